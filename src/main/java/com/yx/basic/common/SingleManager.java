/*
 * Keeps one object per class in a map owned by a lazily created singleton, and offers typed
 * getters and setters around it. The first access builds the instance and registers the built-in
 * helpers; init then adds a network monitor and runs initAction once. Putting an object under a
 * class that already holds a Destroyable destroys the old one first. release destroys every
 * Destroyable entry and drops the instance, so the next access builds a fresh set.
 */
package com.yx.basic.common;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.yx.basic.base.BaseApplication;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;

import lifecycle.Destroyable;

import app.feature2.TradePermissions;

import kotlin.jvm.functions.Function0;

import java.util.HashMap;
import java.util.Map;

import app.navigation.GotoHandler;

import kotlin.Unit;

import app.model.OptStockManager;

import tip.TipTools;

import app.util.AppUtils;

@Keep
public class SingleManager implements Destroyable {
  private static final String TAG = "SingleManager";
  /**
   * Volatile so the double-checked creation in getInstance publishes a fully built instance.
   */
  private static volatile SingleManager sInstance;

  private Map<Class, Object> mSingleMap = new HashMap<>();

  /**
   * Runs once, after the next instance is created, and is then cleared. To run again after
   * release, it must be set again before the next access.
   */
  public static Function0<Unit> initAction;

  private SingleManager() {

    // 初始化本地版的单例，需要进行销毁处理
    putSingleObj(new ThreadPoolMgr());
    putSingleObj(new ThreadHandler());
    putSingleObj(new com.google.gson.Gson());
    putSingleObj(new RxBus());
    putSingleObj(new SnapshotTools());
    putSingleObj(new SnowflakeIdTools());
    putSingleObj(new ChannelHolder());
    putSingleObj(new UserManager());
  }

  /**
   * 获取工具类
   */
  @Nullable
  public static TextProvider getBuildConfigTools() {
    return getSingle(TextProvider.class);
  }

  /**
   * 获取功能模块策略
   */
  public static TradePermissions getFeatureStrategy() {
    return getSingle(TradePermissions.class);
  }

  /**
   * 获取需要自己设置的工具单例
   */
  public static GotoHandler getGotoNativeTools() {
    return getSingle(GotoHandler.class);
  }

  public static com.google.gson.Gson getGson() {
    return getSingle(com.google.gson.Gson.class);
  }

  public static ThreadHandler getHandlerTools() {
    return getSingle(ThreadHandler.class);
  }

  private static SingleManager getInstance() {
    if (null == sInstance) {
      synchronized (SingleManager.class) {
        if (null == sInstance) {
          Logger2.info(TAG, "createInstance "
              + AppUtils.getCurrentProcessName(BaseApplication.getContext()));
          // sInstance is assigned before init so code run by initAction can reach the same
          // instance; the class lock is reentrant for SingleManager's own synchronized methods.
          sInstance = new SingleManager();
          sInstance.init();
        }
      }
    }
    return sInstance;
  }

  public static OptStockManager getOptStockManager() {
    return getSingle(OptStockManager.class);
  }

  public static RxBus getRxBus() {
    return getSingle(RxBus.class);
  }

  public static ChannelHolder getSchemeRecord() {
    return getSingle(ChannelHolder.class);
  }

  /**
   * 单例都需要包装，不允许其他地方引用
   *
   * @param clazz
   * @param <T>
   * @return
   */
  public static synchronized <T> T getSingle(Class<T> clazz) {
    if (getInstance().mSingleMap != null) {
      // Lookup is by exact key. An object put through putSingle is stored under its runtime class,
      // so a subclass instance is not found through its superclass. Returns null once destroy has
      // cleared the map.
      return (T) getInstance().mSingleMap.get(clazz);
    } else {
      return null;
    }
  }

  public static SnapshotTools getSnapshotTools() {
    return getSingle(SnapshotTools.class);
  }

  public static SnowflakeIdTools getSnowflakeIdTools() {
    return getSingle(SnowflakeIdTools.class);
  }

  public static ThreadPoolMgr getThreadPool() {
    return getSingle(ThreadPoolMgr.class);
  }

  public static TipTools getTipTools() {
    return getSingle(TipTools.class);
  }

  /**
   * 获取UserInfo对象
   *
   * @return
   */
  public static UserInfo getUserInfo() {
    // Throws NullPointerException if no UserManager is registered.
    return getUserManager().getCurrentUser();
  }

  /**
   * 获取用户管理器对象
   *
   * @return
   */
  public static UserManager getUserManager() {
    return getSingle(UserManager.class);
  }

  private void init() {
    putSingleObj(new NetworkMonitor());

    if (initAction != null) {
      initAction.invoke();
    }
    // Cleared so a later instance does not run the same action again.
    initAction = null;
  }

  /**
   * 单例都需要包装，不允许其他地方引用
   *
   * @param tools
   */
  public static synchronized void putBuildConfigTools(TextProvider tools) {
    getInstance().putSingleObj(TextProvider.class, tools);
  }

  public static synchronized void putFeatureStrategy(TradePermissions tools) {
    getInstance().putSingleObj(TradePermissions.class, tools);
  }

  public static synchronized void putGotoNativeTools(GotoHandler tools) {
    getInstance().putSingleObj(GotoHandler.class, tools);
  }

  public static synchronized void putSingle(Object object) {
    getInstance().putSingleObj(object);
  }

  private void putSingleObj(Object object) {
    putSingleObj(object.getClass(), object);
  }

  public static synchronized void putTipTools(TipTools tools) {
    getInstance().putSingleObj(TipTools.class, tools);
  }

  public static synchronized void release() {
    Logger2.info(TAG, "release");
    // QuoteModelHelper is released even when no instance exists.
    QuoteModelHelper.release();
    if (null != sInstance) {
      sInstance.destroy();
      sInstance = null;
    }
  }

  @Override
  public void destroy() {
    Map<Class, Object> singleMap = mSingleMap;
    // The field is set to null before iterating, so lookups made from a single's destroy return
    // null instead of reading the map being torn down.
    mSingleMap = null;
    for (Map.Entry<Class, Object> entry : singleMap.entrySet()) {
      Object single = entry.getValue();
      if (null != single && single instanceof Destroyable) {
        ((Destroyable) single).destroy();
      }
    }
    singleMap.clear();
  }

  private void putSingleObj(Class cls, Object object) {
    Object oldSingle = mSingleMap.get(cls);
    // Replacing an entry destroys the old value first when it is Destroyable.
    if (null != oldSingle && oldSingle instanceof Destroyable) {
      ((Destroyable) oldSingle).destroy();
    }
    mSingleMap.put(cls, object);
  }
}

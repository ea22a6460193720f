/*
 * Routes activity results to per-call listeners instead of per-activity onActivityResult code.
 * startActivityForResult stores a listener under a generated request code, and
 * dispatchActivityResult later pops that code's listener and invokes it. The manager itself lives
 * in SingleManager and is created lazily by the first start call. Each pending call holds a slot,
 * keyed by activity class and request code, until its result arrives or the launch throws.
 */
package com.yx.basic.base;

import android.content.Intent;
import android.util.SparseArray;

import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger2;

import java.util.HashMap;
import java.util.Map;

import lifecycle.Destroyable;

/**
 * ActivityResult的统一管理。打破每个Activity需要实现自己的onActivityResult，
 * 而是使用本管理器所提供的方法，实现统一的Activity Result的管理
 *
 */

final class ActivityResultManager implements Destroyable {

  /**
   * Request codes come from a fixed block of 256 values, 65280 up to 65535, and only codes in this
   * block are looked up on dispatch.
   */
  private static int requestCodeMin = 255 * 256;
  private static int requestCodeMax = 255 * 256 + 255;

  /**
   * Keyed by the activity's class, not its instance, so two live instances of one activity class
   * share one table of pending codes.
   */
  private Map<Class<? extends BaseActivity>, SparseArray<ActivityResultListener>> listenerMap = new HashMap<>();

  /**
   * 本管理器的使用方法，和Activity.startActivityForResult()存在差异，需要提供一个额外的ActivityResultListener对象
   * 一旦OnActivityResult被调用，则本ActivityResultListener就会被调用
   *
   * @param activity
   * @param intent
   * @param listener
   */
  public static <T extends BaseActivity> void startActivityForResult(T activity, Intent intent, ActivityResultListener listener) {
    // Registered through putSingle, which keys by runtime class, so later
    // getSingle(ActivityResultManager.class) calls find this same object.
    ActivityResultManager arm = SingleManager.getSingle(ActivityResultManager.class);
    if (arm == null) {
      arm = new ActivityResultManager();
      SingleManager.putSingle(arm);
    }

    // 使用本管理器的功能，调用通用Activity的 startActivityForResult() 方法
    int requestCode = arm.pushListener(activity, listener);
    Logger2.info("ActivityResultMgr", "startActivityForResult requestCode = " + requestCode);
    // If the launch throws, the listener is removed so its code becomes free again, and the
    // exception still reaches the caller.
    try {
      activity.startActivityForResult(intent, requestCode);
    } catch (RuntimeException e) {
      arm.popListener(activity, requestCode);
      throw e;
    }
  }

  /**
   * 根据Activity和requestCode，查找并删除对应的ActivityResultListener对象
   *
   * @param activity
   * @param requestCode
   * @return
   */
  private ActivityResultListener popListener(BaseActivity activity, int requestCode) {
    ActivityResultListener listener = null;

    // Codes outside the block return null without touching the map, so dispatch reports them as
    // not handled.
    if (requestCode >= requestCodeMin && requestCode <= requestCodeMax) {
      try {
        Logger2.debug("ActivityResultMgr", "popActivitResultListener " + activity.getClass() + " , requestCode = " + requestCode);

        SparseArray<ActivityResultListener> listenerArr = listenerMap.get(activity.getClass());
        if (listenerArr != null) {
          listener = listenerArr.get(requestCode);
          // Removing on lookup makes each listener fire at most once; a second result with the
          // same code finds nothing.
          listenerArr.remove(requestCode);
        }
      } catch (Throwable t) {
        Logger2.error("ActivityResultMgr", t);
      }
    }
    return listener;
  }

  /**
   * 将Activity和ActivityResultListener放入本类进行管理，返回requestCode
   *
   * @param activity
   * @param listener
   * @return
   */
  private int pushListener(BaseActivity activity, ActivityResultListener listener) {
    // Picks the lowest free code. For a class with no table yet, a table is created and the call
    // gets 65280; with 65280 and 65281 taken, the next call gets 65282. If all 256 are taken, no
    // free code is found, the code stays 65280, and put replaces that slot's listener.
    int requestCode = requestCodeMin;
    try {
      SparseArray<ActivityResultListener> listenerArr = listenerMap.get(activity.getClass());
      if (listenerArr != null) {
        for (int i = requestCodeMin; i <= requestCodeMax; i++) {
          if (listenerArr.get(i) == null) {
            requestCode = i;
            break;
          }
        }
      } else {
        listenerArr = new SparseArray<>();
        listenerMap.put(activity.getClass(), listenerArr);
      }

      Logger2.debug("ActivityResultMgr", "pushActivitResultListener:" + activity.getClass() + ", requestCode = " + requestCode + ", listenerArrSize = " + listenerArr.size());
      listenerArr.put(requestCode, listener);
    } catch (Throwable t) {
      Logger2.error("ActivityResultMgr", t);
    }
    return requestCode;
  }

  /**
   * 当Activity提供方法调用时，调用本方法并获得返回结果
   *
   * @param <T>
   * @param activity
   * @param requestCode
   * @param resultCode
   * @param data
   * @return
   */
  public static <T extends BaseActivity> boolean dispatchActivityResult(T activity, int requestCode, int resultCode, Intent data) {
    Logger2.info("ActivityResultMgr", "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);

    // Stays false when the manager was never created, the code is outside the block, or no
    // listener is stored, letting the caller handle the result itself.
    boolean isDispatched = false;
    ActivityResultManager arm = SingleManager.getSingle(ActivityResultManager.class);
    if (arm != null) {
      ActivityResultListener listener = arm.popListener(activity, requestCode);
      if (listener != null) {
        listener.onActivityResult(activity, requestCode, resultCode, data);
        isDispatched = true;
      }
    }
    return isDispatched;
  }

  @Override
  public void destroy() {
    // Called from SingleManager when it is torn down or when this object is replaced; pending
    // listeners are dropped without being called.
    listenerMap.clear();
  }
}

/*
 * Holds the single main-process instance that connects the quote library to the app. It creates
 * the HTTP loader, a background Handler thread for TCP callbacks, a ConductRepository fed with app
 * identity and push delivery, and a QuoteManager over that repository. It also owns a
 * TcpUrlManager that picks the server node. Node fetches end in connectToNode, which hands the
 * chosen node to the repository. The static methods stop, restart or reconnect the repository, or
 * release everything, and they work only when an instance already exists.
 */
package com.yx.basic.model.quote;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.widget.Toast;

import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.ConnEnvHelper;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.QuoteLog;
import com.yx.quote.conduct.ConductRepository;
import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.packet.PushMessageInPacket;
import com.yx.quote.domainmodel.manager.CodeUtils;
import com.yx.quote.domainmodel.manager.QuoteManager;

import app.feature2.TradeFeature;
import app.setting.GlobalSettingManager;
import app.util.AppUtils;
import app.util.ObjectUtil;
import app.util.PrefsHolder;

public class QuoteModelHelper {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile QuoteModelHelper instance;

    private final boolean debugMode = false;

    private final String tcpServerUrl = "tcp://10.10.10.10:20000";

    private TcpUrlManager tcpUrlManager;


    private QuoteHttpLoader httpLoader;

    private ConductRepository repository;


    protected Handler handler;
    private HandlerThread backgroundThread;

    private Context context;

    private long userId;
    private String userToken;

    private QuoteManager quoteManager;

    private QuoteModelHelper() {
        httpLoader = new QuoteHttpLoaderImpl();
        Logger2.i("QuoteModelHelper", "create");
        QuoteLog.initLogImpl(new QuoteLogImpl());
        context = BaseApplication.getAppContext();

        // tcp 回调处理线程
        backgroundThread = new HandlerThread("domainmodel_bg_thread" + System.currentTimeMillis());
        // The thread must be started before getLooper is read, because an unstarted HandlerThread
        // yields no looper for the Handler below.
        backgroundThread.start();


        handler = new Handler(backgroundThread.getLooper());

        // Passes switchServer as the callback the repository uses to ask for a new node, and an
        // adapter the repository queries for identity, language, visibility and push delivery.
        repository = new ConductRepository(context, handler, httpLoader, this::switchServer, new ConductRepository.ConductAdapter() {
            @Override
            public int getAppType() {
                return AppGlobal.getDefaultCode();
            }

            @Override
            public long getAppVersionCode() {
                return AppUtils.getVersionCode(context);
            }

            @Override
            public String getDeviceId() {
                return AppUtils.getDeviceId(context);
            }

            @Override
            public int getLangType() {
                return AppGlobal.getLanguageType();
            }

            @Override
            public long getUserId() {
                // Caches the id it reports, so reconnectIfUserChanged can later compare it with
                // the current user.
                userId = SingleManager.getUserInfo().getXUid();
                return userId;
            }

            @Override
            public String getUserToken() {
                userToken = SingleManager.getUserInfo().getUserQuotaInfo();
                return userToken;
            }

            @Override
            public boolean isAppVisible() {
                return BaseApplication.isForeground();
            }

            @Override
            public void receivedPushMsg(PushMessageInPacket pushMessage) {
                SingleManager.getRxBus().post(pushMessage);
            }

            @Override
            public void showToast(String msg) {
                // Toasts appear only in non-release builds, and only when the stored preference
                // switch is on.
                if (!AppGlobal.isRelease() && PrefsHolder.getInstance().getBoolean("key_tcp_connecting_toast_switch")) {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            }
        });

        quoteManager = new QuoteManager();
        quoteManager.setRepository(repository);
        quoteManager.setLogOpen(Logger2.isLogOpen());

        // Runs last, so the repository that connectToNode needs is already built when a fetched
        // node arrives.
        initTcpUrlManager();

    }

    private synchronized void fetchTcpNodes() {
        // The callback's result flag is passed on to connectToNode, which connects to whatever
        // node the manager holds at that moment.
        tcpUrlManager.fetchNodes(GlobalSettingManager.getInstance().getQuoteInfoCenter(), availableSuccess -> connectToNode(availableSuccess));
    }


    public static void applyHkIndexDelay() {
        // Forces the helper to exist before the delay flag is pushed into QuoteManager.
        QuoteModelHelper.getInstance();
        QuoteManager.setOpenHKIndexDelay(isHkIndexDelayEnabled());
    }

    public static synchronized void restartTcpServer() {
        Logger2.i("QuoteModelHelper", "reStartTcpServer sInstance = " + instance);
        if (instance != null && instance.repository != null) {
            instance.repository.reConnectServer();
        }
    }

    /**
     * 判断是否切换了用户，必要的情况下重连tcp
     */
    public static void reconnectIfUserChanged() {
        // Acts only while a repository exists and is running. If the cached user id and token
        // still match the current user, nothing happens. Otherwise all watches are ended, the
        // connection is stopped, and then it is started again.
        if ((instance != null && instance.repository != null) && !instance.repository.isStop()) {
            if ((instance.userId == SingleManager.getUserInfo().getXUid()) && ObjectUtil.isEqual(instance.userToken, SingleManager.getUserInfo().getUserQuotaInfo())) {
                return;
            }
            QuoteModelHelper.getQuoteManager().endWatchAll();
            stopTcpServer();
            //重连tcp
            restartTcpServer();
        }


    }

    /**
     * Stops the connection before the repository and manager are dropped. The thread quits last,
     * so work already due on it can still finish. Failures are only logged.
     */
    private void destroy() {
        Logger2.i("QuoteModelHelper", "destory");
        try {
            stopTcpServer();
            repository = null;
            if (quoteManager != null) {
                quoteManager.release();
                quoteManager = null;
            }
            backgroundThread.quitSafely();
        } catch (Exception e) {
            Logger2.e("QuoteModelHelper", e.getMessage());
        }

    }

    private void connectToNode(boolean availableSuccess) {
        synchronized (this) {
            // The node can be one saved earlier or one taken from global settings, even after a
            // failed query. When it is null, no connection is attempted.
            TcpUrlManager.TcpNode node = tcpUrlManager.getNode();
            if (node != null) {
                repository.connectServer(node.getUrl(), node.getSource());
            }
        }
    }


    private void switchServer() {
        Logger2.i("QuoteModelHelper", "switchServer launch quoteSiteChoose");
        fetchTcpNodes();
    }

    public static QuoteModelHelper getInstance() {
        if (null == instance) {
            // Outside the main process, creation fails only when a non-empty process name is
            // found. An empty name lets creation go ahead.
            if (!AppUtils.isMainProcess(BaseApplication.getAppContext())) {
                String processName = AppUtils.getCurrentProcessName(BaseApplication.getAppContext());
                if (!TextUtils.isEmpty(processName)) {
                    throw new RuntimeException("当前进程(" + processName + ")不是主进程，不能创建DomainHelper实例");
                }
            }
            synchronized (QuoteModelHelper.class) {
                if (null == instance) {
                    Logger2.i("QuoteModelHelper", "get");
                    instance = new QuoteModelHelper();
                }
            }
        }
        return instance;
    }

    public static synchronized void release() {
        Logger2.i("QuoteModelHelper", "release");
        if (null != instance) {
            instance.destroy();
            instance = null;
        }
    }

    public static QuoteHttpLoader getHttpLoader() {
        return getInstance().httpLoader;
    }

    public static synchronized void stopTcpServer() {
        Logger2.i("QuoteModelHelper", "stopTcpServer sInstance = " + instance);
        if (instance != null && instance.repository != null) {
            instance.repository.stop();
        }
    }

    /**
     * 判断港股指数是否延时
     */
    public static boolean isHkIndexDelayEnabled() {
        return SingleManager.getFeatureStrategy().isEnabled(TradeFeature.MARKET_HK_INDEX_DELAY);
    }

    public static QuoteManager getQuoteManager() {
        return getInstance().quoteManager;
    }

    public static boolean isHkIndex(String securityCode, String securityType) {
        return isHkIndexDelayEnabled() && CodeUtils.isHKIndex(securityCode, securityType);
    }

    public synchronized void initTcpUrlManager() {
        // A new manager replaces any earlier one. The connection environment value is passed as
        // the manager's key suffix, so saved nodes are kept per environment.
        tcpUrlManager = new TcpUrlManager(context, ConnEnvHelper.getConnEnv());
        fetchTcpNodes();
    }


}

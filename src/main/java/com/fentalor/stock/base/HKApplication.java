/*
 * Application entry point that sets up process-wide services. A static block gives SingleManager a
 * callback that registers the feature strategy and the quote network config. onCreate installs an
 * RxJava error handler before the base class starts and runs refresh, locale, skin, language and
 * drawing setup only in the main process. In every process it registers activity lifecycle
 * callbacks and loads the Google services config. initSDK and initSingles extend the base hooks
 * with account, network and crash-report setup and with extra SingleManager singletons.
 */
package com.fentalor.stock.base;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.system.ErrnoException;
import android.text.TextUtils;

import account.AccountTypeConfig;
import app.biometric.ActivityLifecycleTracker;
import app.feature.FeatureStrategyImpl;
import app.feature.QuoteNetConfig;
import app.feature2.TradeFeature;
import app.feature2.TradePermissions;
import app.language.LanguageManager;
import app.loadmore.LoadMoreFooter;
import app.model.OptStockManager;
import app.nav.GotoIntentResolver;
import app.net.RequestException;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import kotlin.Unit;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import app.skin.AppSkinInflater;
import app.skin2.CompatSkinInflater;
import app.skin2.ConstraintSkinInflater;
import app.skin2.MaterialSkinInflater;
import app.skin2.SkinViewInflater;
import skin.SkinManager;
import app.startup.BuildConfigProvider;
import app.startup.DialogProvider;
import app.startup.QuoteSessionController;
import app.util.AppUtils;
import app.util.CountryAreaUtil;
import app.util.FileUtil;
import app.util.LocaleManager;
import app.util.LocaleUtils;
import app.util.SkinModeSettingsKt;

import com.google.gson.Gson;
import com.fentalor.stock.common.secure.SecureManager;
import com.fentalor.stock.module.debug.DebugActivity;
import com.fentalor.stock.module.push.api.bean.GoogleServiceConfig;
import com.fentalor.stock.module.quote.view.drawLine.DrawColorProvider;
import com.fentalor.stock.utils.EventBuffer;
import com.fentalor.stock.utils.TradeConfigManager;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.views.RefreshHeaderView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.model.http.engine.exception.NetworkNotConnectedException;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.network.util.ConfigManager;

import draw.DrawManager;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.cert.CertPathValidatorException;

import javax.net.ssl.SSLHandshakeException;

public class HKApplication  extends BaseApplication {

    static {
        // This is assigned when the class loads, before any instance exists, so the action is
        // already in place whenever the base code first invokes it. initSkinAndLanguage reads the
        // feature strategy that this action stores.
        SingleManager.initAction = HKApplication::registerFeatures;
    }

    private void initHook() {

    }


    @Override
    public void onCreate() {
        initHook();
        // The handler is set before super.onCreate, so any RxJava error raised while the base
        // class initializes already goes to handleRxError.
        RxJavaPlugins.setErrorHandler(this::handleRxError);
        super.onCreate();
        // Refresh defaults, locale, skin, language and drawing setup run only in the main process.
        // The registrations after this block run in every process.
        if (AppUtils.isMainProcess(this)) {
            Logger2.info("HKApplication", "ExampleHKApplication init " + AppUtils.getCurrentProcessName(this));
            /**
             * 初始化基础的一些配置
             */
            initSmartRefresh();
            LocaleUtils.initLocale(this);
            initSkinAndLanguage();
            Logger2.info("HKApplication", "channel:" + AppGlobal.getChannel());
            Logger2.info("HKApplication", "buildModel:" + AppGlobal.getBuildMode());
            syncLanguageSetting();
            initAnalytics();
        }

        registerActivityLifecycleCallbacks(SecureManager.INSTANCE);
        // The lifecycle tracker is added only when the SHIFU account type's code equals 50, while
        // SecureManager is registered in every case.
        if (50 == AccountTypeConfig.SHIFU.getCode()){
            registerActivityLifecycleCallbacks(ActivityLifecycleTracker.INSTANCE);
        }
        loadGoogleServices();
        SecureManager.INSTANCE.resetBackgroundTime();
    }


    private void initSmartRefresh() {
        // These are static defaults, so every SmartRefreshLayout created afterwards gets a
        // RefreshHeaderView header and a LoadMoreFooter footer with title text size 20.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, refreshLayout) -> createHeader(context, refreshLayout));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, refreshLayout) -> createFooter(context, refreshLayout));
    }

    private static RefreshHeader createHeader(Context context, RefreshLayout refreshLayout) {
        return new RefreshHeaderView(context);
    }

    private static RefreshFooter createFooter(Context context, RefreshLayout refreshLayout) {
        return new LoadMoreFooter(context).setTitleTextSize(20);
    }


    private void syncLanguageSetting() {
        UserInfo userInfo = SingleManager.getUserInfo();
        // Only a logged-out user has the global language type copied in. A null user info or a
        // logged-in user keeps its stored value.
        if (userInfo != null && !userInfo.isLogin()) {
            userInfo.setLanguageHk(AppGlobal.getLanguageType());
        }
    }

    private void initAnalytics() {
        DrawManager.Companion.getInstance().init(this);
        DrawManager.Companion.getInstance().setConfig(new DrawColorProvider());

    }

    private static Unit registerFeatures() {
        SingleManager.putFeatureStrategy(new FeatureStrategyImpl());
        ConfigManager.getsInstance().setConfig(new QuoteNetConfig());
        return null;
    }

    /**
     * Every error is logged first, but it is reported only when it has a non-null cause that is
     * not a network error. For example, an exception wrapping a SocketTimeoutException is only
     * logged, one wrapping an IllegalStateException is also posted to CrashReport, and one with no
     * cause is only logged.
     */
    private void handleRxError(Throwable e) throws Throwable {
        Logger2.error("RxJava", "RxJava Error", e);
        if (e.getCause() != null && !isNetworkError(e.getCause())) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Timeouts, socket and connectivity failures, certificate path and SSL handshake failures,
     * errno errors and RequestException count as network errors. Only the direct type of the given
     * throwable is checked, not its own causes.
     */
    private boolean isNetworkError(Throwable throwable) {
        return throwable instanceof SocketTimeoutException
                || throwable instanceof SocketException
                || throwable instanceof NetworkNotConnectedException
                || ((throwable instanceof CertPathValidatorException
                || throwable instanceof ErrnoException
                || throwable instanceof SSLHandshakeException)
                || throwable instanceof RequestException);
    }

    @Override
    public void initSDK() {
        // The base initSDK and this whole method are timed separately, and both times are logged
        // in milliseconds.
        long sdkInitStart = System.currentTimeMillis();
        Logger2.info("HKApplication", "initSDK start processName:"
                + AppUtils.getCurrentProcessName(this));
        super.initSDK();
        long superTime = System.currentTimeMillis() - sdkInitStart;
        Logger2.info("HKApplication", "initSDK super time--->" + superTime + "ms");

        QuoteModelHelper.applyHkIndexDelay();
        AccountHelper.ensureGuestLogin();
        AccountHelper.queryPublicIp();
        CountryAreaUtil.requestIfStale();
        initBugly();
        Logger2.info("HKApplication", "initSDK time--->" + (System.currentTimeMillis() - sdkInitStart) + "ms");
    }

    @Override
    public void initSingles() {
        super.initSingles();
        SingleManager.putSingle(new OptStockManager());
        SingleManager.putGotoNativeTools(new GotoIntentResolver());
        SingleManager.putSingle(new QuoteSessionController());
        SingleManager.putTipTools(new DialogProvider());
        SingleManager.putSingle(new EventBuffer());
        SingleManager.putBuildConfigTools(new BuildConfigProvider());
    }

    /**
     * Any failure while setting up the crash reporter is caught and logged, so startup continues
     * without it. The elapsed time is logged in both cases.
     */
    private void initBugly() {
        long startTime = System.currentTimeMillis();
        try {
            Context context = getApplicationContext();
            // 获取当前包名
            String packageName = context.getPackageName();
            // 获取当前进程名
            String processName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : AppUtils.getCurrentProcessName(BaseApplication.getApp());
            // 设置是否为上报进程

            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            // The upload flag is true only when the process name equals the package name or could
            // not be found (null). For example, a process whose name is the package name followed
            // by :push gets false.
            strategy.setUploadProcess(processName == null || processName.equals(packageName));
            // 设置设备ID
            String deviceId = AppUtils.getDeviceId(this);
            strategy.setDeviceID(deviceId);
            // 初始化Bugly
            if (AppGlobal.isRelease()) {
                // Release builds start reporting with the debug flag false and mark the device as
                // not for development, while other builds turn both on.
                CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID_RELEASE", false, strategy);
                CrashReport.setIsDevelopmentDevice(this, false);
            } else {
                CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID_DEBUG", true, strategy);
                CrashReport.setIsDevelopmentDevice(this, true);
            }
            CrashReport.setAppChannel(this, AppGlobal.getChannel());
            if (AppGlobal.isDebug()) {
                CrashReport.setAppVersion(this, DebugActivity.getAppVersionName(this));
            }
            // The user id is set only in the main process. getXUid is called on the user info
            // directly, so it must be present here.
            if (AppUtils.isMainProcess(this)) {
                CrashReport.setUserId(this, String.valueOf(SingleManager.getUserInfo().getXUid()));
            }

        } catch (Throwable e) {
            Logger2.error("HKApplication", "Bugly init failed", e);
        }
        Logger2.info("HKApplication", "init bugly time--->" + (System.currentTimeMillis() - startTime) + "ms");
    }
    /**
     * Loads the night or white skin depending on isModeOne, adding the inflaters in the order
     * shown, then picks the locale and language type. Worked cases: auto language with account
     * code zh_CN gives langType 1, and langType 3 with SETTING_LANG_EN restricted gives en_US. Any
     * other stored combination falls back to zh_HK with langType 2. The locale, the user language
     * and the locale index are written only when the chosen locale differs from LanguageManager's
     * current one.
     */
    private void initSkinAndLanguage() {
        /**
         * 使用 skin 皮肤范例
         */
        String skinName = SkinModeSettingsKt.isModeOne() ? "night.skin" : "white.skin";
        SkinManager.init(this)
                .attach(this)
                .addInflater(new SkinViewInflater())
                .addInflater(new CompatSkinInflater())
                .addInflater(new MaterialSkinInflater())
                .addInflater(new ConstraintSkinInflater())
                .addInflater(new AppSkinInflater())
                .loadSkin(skinName);

        /**
         * 初始化语言信息
         */
        TradePermissions featureStrategy = SingleManager.getFeatureStrategy();
        boolean disableEN = featureStrategy.isRestricted(TradeFeature.SETTING_LANG_EN);
        boolean disableCN = featureStrategy.isRestricted(TradeFeature.SETTING_LANG_SIMPLE);
        boolean isAutoLang = LocaleManager.requireInstance().isAutoLanguage();
        int langType = AppGlobal.getLanguageType();
        String locale = "zh_HK";
        if (isAutoLang) {
            // Auto language is switched off on first use, so later starts take the
            // stored-language-type branches below.
            LocaleManager.requireInstance().setAutoLanguage(false);
            locale = SingleManager.getFeatureStrategy().getAccountCode();
            switch (locale) {
                case "zh_HK":
                    langType = 2;
                    break;
                case "zh_CN":
                    langType = 1;
                    break;
                case "en_US":
                    langType = 3;
                    break;
                // An unrecognized account code still sets langType 2, but that code stays as the
                // locale passed on below.
                default:
                    langType = 2;
                    break;
            }
        } else if (langType == 3 && disableEN) {
            locale = "en_US";
        } else if (langType == 1 && disableCN) {
            locale = "zh_CN";
        } else {
            // This branch is also reached when langType is 3 or 1 but the matching restriction is
            // false, so those users move to zh_HK with type 2.
            langType = 2;
        }
        // The comparison is by value, and TextUtils.equals also accepts a null current locale.
        // When the two locales match, nothing is rewritten.
        if (!TextUtils.equals(locale, LanguageManager.getInstance().getLocale())) {
            LanguageManager
                    .getInstance()
                    .setLocale(locale);
            SingleManager.getUserInfo().setLanguageHk(langType);
            LocaleUtils.setLanguageIndex(this, langType);
        }

    }

    @Override
    public int getVersionCode() {
        return 2003006000;
    }

    @Override
    public String getVersionName() {
        return "2.3.6";
    }

    /**
     * Reads the asset text, decrypts it with TradeConfigManager and parses it with Gson. A missing
     * file, a decryption failure or malformed JSON is caught and only printed.
     */
    public void loadGoogleServices() {
        try {
            String configPath = "fcm/google-services.json";
            String data = FileUtil.readAssetFile(configPath, this);
            String configStr = TradeConfigManager.INSTANCE.decryptConfigText(data);
            Gson gson = new Gson();
            GoogleServiceConfig config = gson.fromJson(configStr, GoogleServiceConfig.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

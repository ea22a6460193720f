package com.yx.basic.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.AppLifecycleTracker;
import com.yx.basic.utils.log.Logger2;

import app.setting.GlobalSettingManager;
import app.util.LocaleUtils;
import app.util.PrefsHolder;

import java.util.List;
import java.util.Locale;

/**
 * Application base. onCreate loads the server settings and puts the singletons in place
 * (initSingles); the SDKs and first requests (initSDK) wait until the privacy agreement is
 * accepted, at once on later launches or through onPrivacyAgreed on the first.
 */
public abstract class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";
    private static final String KEY_PRIVACY_AGREED = "key_user_privacy_agreement_agree";
    private static final String KEY_LAUNCHED = "key_app_launched";

    private static volatile BaseApplication sInstance;
    private static volatile boolean sInitialized;
    private static ContextWrapper sContextWrapper;
    private static Locale sWrapperLocale;

    private AppLifecycleTracker lifecycleTracker;
    private boolean firstLaunch;
    private boolean loginPageShowing;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    public static Application getApp() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    /**
     * A context whose resources follow the language chosen in the app. It is rebuilt whenever
     * that language changes; null before the application exists.
     */
    public static synchronized ContextWrapper getContextWrapper() {
        if (sInstance == null) {
            return null;
        }
        Locale locale = LocaleUtils.getSelectedLocale(sInstance);
        if (sContextWrapper == null || !locale.equals(sWrapperLocale)) {
            sContextWrapper = new ContextWrapper(LocaleUtils.wrapContext(sInstance));
            sWrapperLocale = locale;
        }
        return sContextWrapper;
    }

    /**
     * The most recently created activity that is still alive, or null.
     */
    public static Activity getTopActivity() {
        if (sInstance == null || sInstance.lifecycleTracker == null) {
            return null;
        }
        List<Activity> activities = sInstance.lifecycleTracker.getActivities();
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * The resumed activity, or null while none is resumed.
     */
    public static Activity getCurrentActivity() {
        return sInstance == null || sInstance.lifecycleTracker == null ? null
                : sInstance.lifecycleTracker.getCurrentActivity();
    }

    public static Context getTopContext() {
        Activity top = getTopActivity();
        return top != null ? top : sInstance;
    }

    public static boolean isForeground() {
        return sInstance != null && sInstance.lifecycleTracker != null
                && sInstance.lifecycleTracker.isForeground();
    }

    /**
     * True once initSDK has run.
     */
    public static boolean isInitialized() {
        return sInitialized;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        lifecycleTracker = new AppLifecycleTracker(this);
        AppGlobal.initDirs(this);
        firstLaunch = !PrefsHolder.getInstance().getBooleanOrFalse(KEY_LAUNCHED);
        if (firstLaunch) {
            PrefsHolder.getInstance().putBoolean2(KEY_LAUNCHED, true);
        }
        GlobalSettingManager.getInstance().refreshSetting();
        initSingles();
        if (PrefsHolder.getInstance().getBooleanOrFalse(KEY_PRIVACY_AGREED)) {
            initSDK();
        }
    }

    /**
     * Runs initSDK once the user has accepted the privacy agreement.
     */
    public void onPrivacyAgreed() {
        if (!sInitialized) {
            initSDK();
        }
    }

    /**
     * Puts the app's singletons into SingleManager. Subclasses add theirs after super.
     */
    public void initSingles() {
        Logger2.info(TAG, "initSingles connEnv=" + AppGlobal.getConnEnv());
    }

    /**
     * Starts the SDKs and the first requests. Subclasses add theirs after super.
     */
    public void initSDK() {
        sInitialized = true;
        Logger2.info(TAG, "initSDK version " + getVersionName() + "(" + getVersionCode() + ")");
    }

    /**
     * True during the first run of the app after installation.
     */
    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public void setLoginPageShowing(boolean showing) {
        this.loginPageShowing = showing;
    }

    public List<Activity> getActivities() {
        return lifecycleTracker.getActivities();
    }

    public abstract int getVersionCode();

    public abstract String getVersionName();
}

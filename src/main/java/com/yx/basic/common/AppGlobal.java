/*
 * Holds process-wide app settings as static state: directory paths built by initDirs, plus build
 * mode, connection environment, channel and build time read lazily from the running package's
 * manifest meta-data and cached in volatile fields. Each lazy getter reads only while its field is
 * empty, so a missing or failed lookup is tried again on the next call. isRelease and isDebug
 * depend on getBuildMode, and getConnEnv depends on isRelease. The log switch, the ratels switch
 * and the channel are kept in PrefsHolder so they survive restarts, and initDirs is where the
 * saved log switch is applied to Logger2.
 */
package com.yx.basic.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.yx.basic.base.BaseApplication;
import com.yx.basic.utils.log.Logger2;

import app.util.LocaleManager;
import app.util.ObjectUtil;
import app.util.PrefsHolder;

import java.io.File;

public class AppGlobal {
    public static String cacheDir;
    public static String filesDir;
    public static String appDir;
    public static String pictureDir;
    public static String downloadDir;
    public static String externalPictureDir;
    public static String externalDownloadDir;
    public static String webviewCacheDir;
    public static String cameraCacheDir;
    public static String cameraDir;

    public static final String picturesDirName = Environment.DIRECTORY_PICTURES;
    public static final String downloadsDirName = Environment.DIRECTORY_DOWNLOADS;

    /**
     * Starts true and is replaced by the saved preference in initDirs, or by setLogOpen.
     */
    private static boolean logOpen = true ;

    /**
     * Empty or null means not loaded yet, as checked with ObjectUtil.isEmptyText; concurrent first
     * calls may each read the meta-data, and each writes the same value.
     */
    private static volatile String buildMode;
    private static volatile String channel = "";
    private static volatile String connEnv;
    private static volatile String apkChannel = "";
    private static volatile String buildTime;

    /**
     * 是否是生产环境
     */
    public static boolean isRelease() {
        return "release".equals(getBuildMode());
    }

    /**
     * 获取APP环境，sit/prd
     */
    public static String getConnEnv() {
        if (ObjectUtil.isEmptyText(connEnv)) {
            try {
                PackageManager pm = BaseApplication.getContext().getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(BaseApplication.getContext().getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle metaData = appInfo.metaData;
                // A missing meta-data bundle throws here; the catch below logs it and the fallback
                // then applies.
                connEnv = metaData.getString("app_conn_env_default");
            } catch (Exception e) {
                Logger2.e("Global",  e);
            }
            // Release builds always use "prd", whatever the manifest says; other builds keep the
            // manifest value or fall back to "sit", so connEnv is never empty after this block and
            // later calls skip the lookup.
            if (isRelease()) {
                connEnv = "prd";
            } else if (TextUtils.isEmpty(connEnv)) {
                connEnv = "sit";
            }
        }
        return connEnv;
    }

    /**
     * Every path here ends with a separator, so subpaths are built by plain concatenation. For
     * example, files dir "/x/files" gives appDir "/x/files/fentalor/".
     */
    public static void initDirs(Context context) {
        // All directory setup shares one try, so a failure partway leaves the later paths unset,
        // but the log switch after the catch is still applied.
        try {
            filesDir = context.getFilesDir().getAbsolutePath();
            if (!filesDir.endsWith(File.separator))
                filesDir += File.separator;

            cacheDir = context.getCacheDir().getAbsolutePath();
            if (!cacheDir.endsWith(File.separator))
                cacheDir += File.separator;

            appDir = filesDir + "fentalor" + File.separator;

            // getExternalFilesDir returns null when shared storage is unavailable, which selects
            // the internal fallback below.
            File f = context.getExternalFilesDir(null);
            if (f != null) {
                String sdPath = f.getAbsolutePath();
                if (!sdPath.endsWith(File.separator))
                    sdPath += File.separator;
                sdPath += "fentalor" + File.separator;
                // For example, external files dir "/e/files" gives "/e/files/fentalor/Pictures/"
                // and "/e/files/fentalor/Download/".
                externalPictureDir = sdPath + picturesDirName + File.separator;
                externalDownloadDir = sdPath + downloadsDirName + File.separator;
            } else {
                externalPictureDir = appDir + picturesDirName + File.separator;
                externalDownloadDir = appDir + downloadsDirName + File.separator;
            }
            // pictureDir and downloadDir are the same strings as the external ones, even when
            // those fall back to internal storage.
            pictureDir = externalPictureDir;
            new File(pictureDir).mkdirs();

            downloadDir = externalDownloadDir;
            new File(downloadDir).mkdirs();

            Logger2.info("Global","APP_DIR:" + appDir);
            Logger2.info("Global","PICTURE_DIR:" + externalPictureDir);
            Logger2.info("Global","DOWNLOAD_DIR:" + externalDownloadDir);

            webviewCacheDir = appDir + "webview_cache" + File.separator;
            // webviewCacheDir and cameraCacheDir are only computed; the mkdirs calls create
            // picture, download, app and camera dirs but not these two.
            cameraCacheDir = webviewCacheDir + "camera" + File.separator;
            cameraDir = appDir + "camera" + File.separator;

            new File(appDir).mkdirs();
            new File(cameraDir).mkdirs();
        } catch (Exception e) {
            Logger2.e("Global",  e);
        }

        // A saved switch wins; with none saved, logging is on in every build except release.
        logOpen = PrefsHolder.getInstance().getBoolean("key_log_open", !isRelease());
        Logger2.setLogOpen(logOpen);
    }

    public static void setRatelsOpen(boolean isRateOpen){
        // Stored only; isRatelsOpen reads it back with a default of false.
        PrefsHolder.getInstance().putBoolean2("key_ratels_open", isRateOpen);
    }

    public static String getBuildTime() {
        if (ObjectUtil.isEmptyText(buildTime)) {
            try {
                PackageManager pm = BaseApplication.getContext().getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(BaseApplication.getContext().getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle metaData = appInfo.metaData;
                // Stays null if the key is absent, so the lookup repeats on every call.
                buildTime = metaData.getString("yxstock_build_time");
            } catch (Exception e) {
                Logger2.e("Global",  e);
            }
        }
        return buildTime;
    }

    /**
     * 是否为debug
     */
    public static boolean isDebug(){
        return "debug".equals(getBuildMode());
    }

    public static int getLanguageType(){
        return LocaleManager.requireInstance().getLanguageType();
    }

    public static void setLanguageType(int languageType){
        // Values other than 1, 2 and 3 are ignored without any message.
        if (languageType == 1 || languageType == 2 || languageType == 3) {
            LocaleManager.requireInstance().setLanguageType(languageType);
        }
    }

    public static boolean isLogOpen(){
        return logOpen;
    }
    /**
     * 获取默认码
     */
    public static int getDefaultCode(){
        return 50;
    }

    /**
     * 获取编译模式
     * @return 编译模式
     */
    public static String getBuildMode() {
        // Stays null when the key is absent; isRelease and isDebug then both return false and the
        // lookup repeats on each call.
        if (ObjectUtil.isEmptyText(buildMode)) {
            try {
                PackageManager pm = BaseApplication.getContext().getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(BaseApplication.getContext().getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle metaData = appInfo.metaData;
                buildMode = metaData.getString("yxstock_build_mode");
            } catch (Exception e) {
                Logger2.e("Global",  e);
            }
            Logger2.v("Global","getBuildModel " + buildMode);
        }
        return buildMode;
    }

    /**
     * 获取当前渠道
     */
    public static String getChannel() {
        // A saved channel takes priority; only when none is saved is the APK meta-data value used
        // and stored, so a stored channel is kept even if later APK meta-data differs. An empty
        // APK value is never saved.
        if (ObjectUtil.isEmptyText(channel)) {
            channel = PrefsHolder.getInstance().getString("key_channel_id");
            if (ObjectUtil.isEmptyText(channel)) {
                channel = getApkChannel();
                if (ObjectUtil.isNotEmptyText(channel)) {
                    PrefsHolder.getInstance().putString2("key_channel_id", channel);
                }
            }
            Logger2.v("Global","getChannel " + channel);
        }
        return channel;
    }

    /**
     * app在打包的时候填写的渠道号
     */
    public static String getApkChannel() {
        // Read straight from meta-data each time it is empty, never from preferences, unlike
        // getChannel.
        if (ObjectUtil.isEmptyText(apkChannel)) {
            try {
                PackageManager pm = BaseApplication.getContext().getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(BaseApplication.getContext().getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle metaData = appInfo.metaData;
                apkChannel = metaData.getString("yxstock_channel_value");
            } catch (Exception e) {
                Logger2.e("Global",  e);
            }
            Logger2.v("Global","getApkChannel " + apkChannel);
        }
        return apkChannel;
    }
    
    public static boolean isRatelsOpen() {
	return PrefsHolder.getInstance().getBoolean("key_ratels_open", false);
   	 }
    public static void setLogOpen(boolean logOpen){
        // Updates the in-memory flag, the logger and the saved preference, so initDirs applies the
        // same choice on the next launch.
        AppGlobal.logOpen = logOpen ;
        Logger2.setLogOpen(logOpen);
        PrefsHolder.getInstance().putBoolean2("key_log_open", AppGlobal.logOpen);
    }
}

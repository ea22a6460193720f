/*
 * Debug screen that shows build, connection-environment, user and device details and offers
 * switches for developer flags. Each switch's state is read from SettingsStore, PrefsHolder or
 * AppGlobal on every resume, and its static listener writes a change straight back to the same
 * place. onClick matches the tapped view's id to show info dialogs, copy user details, clear the
 * language cache, open the H5 test list, or trigger a test crash. In non-release builds the
 * environment dialog can switch to "sit" or "uat", which also logs the user out silently.
 */
package com.fentalor.stock.module.debug;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import app.dialog.DialogUtils;
import app.util.AppUtils;
import app.util.CommonUtils;
import app.util.NetworkUtils;
import app.util.PrefsHolder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.utils.TradeDisplayUtils;
import com.fentalor.stock.views.CommonNextItemSwitchView;
import com.fentalor.stock.views.CommonNextItemView;
import com.tencent.bugly.crashreport.CrashReport;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.ConnEnvHelper;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.manager.QuoteManager;

import config.MessageCenter;

import i18n.LanguageCache;


public class DebugActivity extends BaseActivity {

    private CommonNextItemView versionInfo;
    private CommonNextItemView connectEnv;
    private CommonNextItemView userId;
    private CommonNextItemView clearLanguage;
    private CommonNextItemView googleApi;
    private CommonNextItemSwitchView infoAlgorithmSwitch;
    private CommonNextItemSwitchView tcpToastSwitch;
    private CommonNextItemSwitchView captchaSwitch;
    private CommonNextItemSwitchView logSwitch;
    private CommonNextItemSwitchView ratelsSwitch;
    private CommonNextItemSwitchView globalSettingSwitch;
    private CommonNextItemSwitchView leakCanarySwitch;
    private CommonNextItemSwitchView proxySwitch;
    private CommonNextItemSwitchView quoteSwitch;


    /**
     * Appends ".378" to the app name in debug builds, e.g. "App" becomes "App.378". An exception
     * while checking the build type is logged and gives "". getAppName runs outside the try block,
     * so its exceptions still propagate.
     */
    public static String getAppVersionName(Context context) {

        String appName = AppUtils.getAppName(context);
        try {
            if (AppGlobal.isDebug()) {
                return appName + ".378";
            } else {
                return appName;
            }
        } catch (Exception e) {
            Logger2.error("DebugActivity", e);
            return "";
        }
    }


    /**
     * Most switch states are not set here. refreshSwitches sets them from onResume, which runs
     * after this method, so values are re-read each time the screen comes back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);


        versionInfo = findViewById(R.id.version_info);
        connectEnv = findViewById(R.id.connect_env);
        userId = findViewById(R.id.user_id);
        clearLanguage = findViewById(R.id.clear_language);
        clearLanguage.setMessage(TradeDisplayUtils.getLanguageText(AppGlobal.getLanguageType()));
        googleApi = findViewById(R.id.google_api);


        infoAlgorithmSwitch = findViewById(R.id.info_show_algrorithm_switch);
        infoAlgorithmSwitch.setSwitchCheckedListener(DebugActivity::onInfoAlgorithmChanged);

        tcpToastSwitch = findViewById(R.id.tcp_connecting_toast_switch);
        tcpToastSwitch.setSwitchCheckedListener(DebugActivity::onTcpToastChanged);

        captchaSwitch = findViewById(R.id.captcha_switch);
        captchaSwitch.setSwitchCheckedListener(DebugActivity::onCaptchaChanged);

        logSwitch = findViewById(R.id.log_switch);
        logSwitch.setSwitchCheckedListener(DebugActivity::onLogChanged);

        ratelsSwitch = findViewById(R.id.ratels_switch);
        ratelsSwitch.setSwitchCheckedListener(DebugActivity::onRatelsChanged);

        globalSettingSwitch = findViewById(R.id.global_setting_switch);
        globalSettingSwitch.setSwitchCheckedListener(DebugActivity::onGlobalSettingChanged);

        leakCanarySwitch = findViewById(R.id.leak_canary_switch);
        // Only the row is hidden in release builds. Its listener is still attached, and
        // refreshSwitches still sets its state.
        if (AppGlobal.isRelease()) {
            leakCanarySwitch.setVisibility(View.GONE);
        }
        leakCanarySwitch.setSwitchCheckedListener(DebugActivity::onLeakCanaryChanged);

        quoteSwitch = findViewById(R.id.quote_switch);
        quoteSwitch.setSwitchCheckedListener(DebugActivity::onQuoteMergeChanged);

        proxySwitch = findViewById(R.id.proxy_switch);
        // Proxy is the only switch whose state is set here and not in refreshSwitches, so it is
        // not re-read on resume. When unset, it defaults to whether the build is a debug build.
        proxySwitch.setSwitchChecked(PrefsHolder.getInstance().getBoolean("KEY_PROXY", AppGlobal.isDebug()));
        proxySwitch.setSwitchCheckedListener(DebugActivity::onProxyChanged);

        View featureConfig = findViewById(R.id.feature_config);
        featureConfig.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSwitches();
    }

    /**
     * Re-reads every displayed value and flag. Captcha and leak canary default to true when never
     * stored, and the other stored flags default to false.
     */
    private void refreshSwitches() {
        versionInfo.setMessage(getAppVersionName(this));
        userId.setMessage(String.valueOf(SingleManager.getUserInfo().getXUid()));
        connectEnv.setMessage(ConnEnvHelper.getCurrentEnvName());
        googleApi.setMessage(String.valueOf(isGoogleApiAvailable()));

        infoAlgorithmSwitch.setSwitchChecked(SettingsStore.getSettings().getBooleanOrFalse("key_information_show_algrorithm_switch"));

        tcpToastSwitch.setSwitchChecked(SettingsStore.getSettings().getBooleanOrFalse("key_tcp_connecting_toast_switch"));

        captchaSwitch.setSwitchChecked(SettingsStore.getSettings().getBoolean("key_fill_captcha", true));

        logSwitch.setSwitchChecked(AppGlobal.isLogOpen());

        ratelsSwitch.setSwitchChecked(AppGlobal.isRatelsOpen());

        globalSettingSwitch.setSwitchChecked(PrefsHolder.getInstance().getBooleanOrFalse("key_global_setting_open"));

        leakCanarySwitch.setSwitchChecked(SettingsStore.getSettings().getBoolean("key_leak_canary", true));

        quoteSwitch.setSwitchChecked(SettingsStore.getSettings().getBooleanOrFalse("key_quote_merge"));
        // Pushes the stored quote-merge flag into QuoteManager each time the screen is shown, not
        // only when the switch is toggled.
        QuoteManager.mergeQuoteIgnoreTime(quoteSwitch.isSwitchChecked());

    }


    /**
     * The preference listeners touch no views, so they can be static method references. Each one
     * stores the new state at once under the same key that refreshSwitches reads.
     */
    private static void onCaptchaChanged(CompoundButton button, boolean isChecked) {
        SettingsStore.getSettings().putBoolean2("key_fill_captcha", isChecked);
    }

    private static void onTcpToastChanged(CompoundButton button, boolean isChecked) {
        SettingsStore.getSettings().putBoolean2("key_tcp_connecting_toast_switch", isChecked);
    }

    private static void onInfoAlgorithmChanged(CompoundButton button, boolean isChecked) {
        SettingsStore.getSettings().putBoolean2("key_information_show_algrorithm_switch", isChecked);
    }


    /**
     * The log and ratels flags live in AppGlobal, not in a preferences store, and refreshSwitches
     * reads them back from AppGlobal.
     */
    private static void onLogChanged(CompoundButton button, boolean isChecked) {
        AppGlobal.setLogOpen(isChecked);
    }

    private static void onRatelsChanged(CompoundButton button, boolean isChecked) {
        AppGlobal.setRatelsOpen(isChecked);
    }

    private static void onGlobalSettingChanged(CompoundButton button, boolean isChecked) {
        PrefsHolder.getInstance().putBoolean2("key_global_setting_open", isChecked);
    }


    private static void onLeakCanaryChanged(CompoundButton button, boolean isChecked) {
        SettingsStore.getSettings().putBoolean2("key_leak_canary", isChecked);
    }

    private static void onQuoteMergeChanged(CompoundButton button, boolean isChecked) {
        SettingsStore.getSettings().putBoolean2("key_quote_merge", isChecked);
        QuoteManager.mergeQuoteIgnoreTime(isChecked);
    }

    private static void onProxyChanged(CompoundButton button, boolean isChecked) {
        PrefsHolder.getInstance().putBoolean2("KEY_PROXY", isChecked);
    }

    /**
     * Dispatches on the tapped view's id. Ids not listed here are ignored.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.version_info) {
            // Multi-line version report: display name, grouped flavor code, build mode and time,
            // install and apk channels, and a fixed build number and branch text.
            String buildInfo = "当前版本:" + getAppVersionName(this) +
                    "\nVersionCode:" + CommonUtils.formatGrouped( AppUtils.getAppFlavorCode(this)) +
                    "\n编译模式:" + AppGlobal.getBuildMode() +
                    "\n编译时间:" + AppGlobal.getBuildTime() +
                    "\n安装渠道:" + AppGlobal.getChannel() +
                    "\napk渠道:" + AppGlobal.getApkChannel() +
                    "\nJekins构建编号:" + 378 +
                    "\n代码分支:" + "release-2.3.6";

            DialogUtils.showAlertDialog(this, "版本信息", buildInfo, null, 19);

        } else if (v.getId() == R.id.connect_env) {

            String message = "当前环境" + ":" + ConnEnvHelper.getCurrentEnvName();

            // Carrier and APN names are added only when the device is not on Wi-Fi.
            if (!NetworkUtils.isWifi(this)) {
                message += "\n" + "运营商" + ":" + NetworkUtils.getOperatorName(this)
                        + "\n" + "接入点(APN)" + ":" + NetworkUtils.getApnName(this);
            }

            message += "\n\n" + "域名地址"
                    + "\n" + "行情资讯:" + ServerUrls.getQuoteCenterUrl()
                    + "\n" + "交易中心" + ":" + ServerUrls.getTradeCenterUrl()
                    + "\n" + "H5页面" + ":" + ServerUrls.getApiBaseUrl();
            // Release builds get a plain confirm label, and showEnvDialog returns early for them,
            // so only non-release builds can switch environment.
            String confirmText = AppGlobal.isRelease() ? "确定" : "切换环境";
            DialogUtils.showFullDialog(this, "连接环境信息", message
                    , confirmText, this::showEnvDialog, "取消", null, 0, true, 19
            );

        } else if (v.getId() == R.id.user_id) {
            UserInfo userInfo = SingleManager.getUserInfo();

            // Includes the login token and push channel info. The copy button passes this same
            // text to copyUserInfo.
            String message = "用户类型: " + (userInfo.isLogin() ? "登录用户" : "游客")
                    + "\n用户ID: " + userInfo.getXUid()
                    + "\nTOKEN: " + userInfo.getToken()

                    + "\nPushInfo: " + MessageCenter.getInstance().getChannelInfo();

            DialogUtils.showFullDialog(this, "用户信息", message,
                    "复制用户信息", () -> this.copyUserInfo(message),
                    "取消", null, 0, true, 19
            );

        } else if (v.getId() == R.id.clear_language) {
            // Confirming runs clearCache, which ends the process, so the app must be started
            // again.
            DialogUtils.showDialogWithCancel(this, "确认清除本地多语言，需要重启应用？", getString(R.string.ok), DebugActivity::clearCache, getString(R.string.cancel), null);
        } else if (v.getId() == R.id.google_api) {
            if (isGoogleApiAvailable()) {
                DialogUtils.showErrorToast("该手机支持 google api");
            } else {
                DialogUtils.showErrorToast("该手机不支持 google api");
            }
        } else if (v.getId() == R.id.h5_test) {
            startActivity(new Intent(this, WebTestActivity.class));
        } else if (v.getId() == R.id.feature_config) {
            startActivity(new Intent(this, FeatureSettingTestActivity.class));
        } else if (v.getId() == R.id.bugly_test) {
            CrashReport.testJavaCrash();
        }
    }

    /**
     * Checks the release build again because it runs as a dialog callback. The list order (sit,
     * then uat) must match the indexes handled in onEnvSelected.
     */
    private void showEnvDialog() {
        if (AppGlobal.isRelease()) {
            return;
        }
        String sit = ConnEnvHelper.envDisplayName("sit");
        String uat = ConnEnvHelper.envDisplayName("uat");
        DialogUtils.showListPicker(this, "切换环境", new String[]{sit, uat}
                , this::onEnvSelected);
    }

    /**
     * Index 0 selects "sit" and 1 selects "uat". Any other index returns before the logout. After
     * a switch the row shows the picked name at once, without waiting for the next resume.
     */
    private void onEnvSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        switch (which) {
            case 0:
                ConnEnvHelper.setConnEnv("sit");
                break;
            case 1:
                ConnEnvHelper.setConnEnv("uat");
                break;
            default:
                return;
        }

        AccountHelper.logoutSilently();
        connectEnv.setMessage(text.toString());
    }

    /**
     * Always false, so the google_api row shows "false" and tapping it always reports no support.
     */
    public boolean isGoogleApiAvailable() {
        return false;
    }



    /**
     * Copies the text as a plain clip with a null label, then confirms with a toast.
     */
    private void copyUserInfo(String message) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, message);
        clipboardManager.setPrimaryClip(clipData);
        DialogUtils.showErrorToast("已复制用户信息到剪贴板");
    }

    private static void clearCache() {
        // Clears the cached language strings, then the next line terminates the process.
        LanguageCache.getInstance().clear();
        System.exit(0);
        DialogUtils.showSimpleToastRes(R.string.clear_cache_success);
    }
}

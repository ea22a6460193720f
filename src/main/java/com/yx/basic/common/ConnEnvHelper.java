/*
 * Picks the backend connection environment. Release builds are pinned to "prd" and ignore writes.
 * Other builds persist the choice in prefs, and changing it reloads the global settings and
 * re-initialises the quote TCP URL manager, in that order. Display names map the "prd", "sit" and
 * "uat" codes, and any other code maps to the unknown label.
 */
package com.yx.basic.common;

import com.yx.basic.model.quote.QuoteModelHelper;

import app.setting.GlobalSettingManager;

import app.util.PrefsHolder;

public class ConnEnvHelper {
    
    public static void setConnEnv(String env) {
        if (AppGlobal.isRelease()) {
            return;
        }
        // 持久化
        PrefsHolder.getInstance().putString2("key_app_conn_env", env);
        //重新加载网络配置
        GlobalSettingManager.getInstance().refreshSetting();
        GlobalSettingManager.getInstance().release();
        QuoteModelHelper.getInstance().initTcpUrlManager();
    }

    public static String getConnEnv() {
        if (AppGlobal.isRelease()) {
            return "prd";
        }
        // With no stored value, the build's own environment from AppGlobal is the default.
        return PrefsHolder.getInstance().getStringOrDefault("key_app_conn_env", AppGlobal.getConnEnv());
    }

    public static String envDisplayName(String env) {
        String displayName = "";
        // env must be non-null, because a switch on a null String throws NullPointerException.
        switch (env) {
            case "prd":
                displayName = "生产环境";
                break;
            case "sit":
                displayName = "测试环境";
                break;
            case "uat":
                displayName = "UAT环境";
                break;
            default:
                displayName = "未知环境";
                break;
        }
        return displayName;
    }

    public static String getCurrentEnvName() {
        return envDisplayName(getConnEnv());
    }
}

/*
 * Holds the app-wide GlobalSetting as a lazily created singleton and exposes its parameter and
 * server-URL values through getters. refreshSetting swaps in a cached JSON copy from preferences
 * when the cache is allowed, parses and has every required section. Otherwise it fills the
 * existing object from its bundled defaults. Either path ends by re-registering the server URLs,
 * and the getters read whichever setting is current at the time of the call.
 */
package app.setting;

import app.util.GsonHolder;
import app.util.ObjectUtil;
import app.util.PrefsHolder;

import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.ConnEnvHelper;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.model.setting.api.entity.GlobalSetting;
import com.yx.basic.utils.log.Logger2;

import java.util.List;

public class GlobalSettingManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile GlobalSettingManager instance;
    /**
     * Replaced wholesale by a valid cache read; the default path fills this same object in place
     * instead.
     */
    private GlobalSetting setting;
    private String tag = "GlobalSettingManager";
    private GlobalSettingManager() {
        setting = new GlobalSetting();
    }

    public static GlobalSettingManager getInstance() {
        // The first check skips the lock once the instance exists; the second, under the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (GlobalSettingManager.class) {
                if (instance == null) {
                    instance = new GlobalSettingManager();
                }
            }
        }
        return instance;
    }

    public void release() {
    }

    public int getDelayQuoteRealtimeFreq() {
        // Each getter dereferences getParamConfig() or getServerUrls() directly; readCachedSetting
        // only installs settings where both are present.
        return setting.getParamConfig().getDelay_quote_realtime_freq();
    }

    public int getTimesharingFreq() {
        return setting.getParamConfig().getTimesharing_freq();
    }

    public int getSelfstockFreq() {
        return setting.getParamConfig().getSelfstock_freq();
    }

    public List<GlobalSetting.IpBean> getTcpConnectIps() {
        return setting.getTcpConnectIps();
    }

    public boolean isAppUpgradeFromGooglePlay() {
        // Flags are stored as ints: only the value 1 reads as true, so 0 or any other number gives
        // false.
        return setting.getParamConfig().getApp_upgrade_from_googleplay() == 1;
    }

    public int getCurrencyFreq() {
        return setting.getParamConfig().getCurrency_freq();
    }

    public GlobalSetting.UrlBean getJyCenter() {
        return setting.getServerUrls().getJyCenter();
    }

    public int getRankFreq() {
        return setting.getParamConfig().getRank_freq();
    }

    public String getQuotesBmpUpgradePrice() {
        return setting.getParamConfig().getQuotes_bmp_upgrade_price();
    }

    public GlobalSetting.UrlBean getWebCenterInner() {
        return setting.getServerUrls().getWebCenterInner();
    }

    public GlobalSetting.UrlBean getJyCenterInner() {
        return setting.getServerUrls().getJyCenterInner();
    }


    public int getTrendFreq() {
        return setting.getParamConfig().getTrend_freq();
    }

    public int getMarketRankFreq() {
        return setting.getParamConfig().getMarket_rank_freq();
    }

    public int getDelayTimesharingFreq() {
        return setting.getParamConfig().getDelay_timesharing_freq();
    }

    public GlobalSetting.UrlBean getQuoteInfoCenter() {
        return setting.getServerUrls().getQuoteInfoCenter();
    }

    public int getDelayKlineFreq() {
        return setting.getParamConfig().getDelay_kline_freq();
    }

    public void refreshSetting() {
        // Defaults load only when no usable cache was installed: cache disabled, missing,
        // unparsable or incomplete.
        if (!readCachedSetting()) {
            loadDefaultSetting();
        }
    }

    public void resetHttpDomain(String source) {
        Logger2.d(tag, "resetHttpDomain From " + source);
        // The source string only affects the log; the URL registration is the same for cache and
        // default.
        ServerUrls.registerUrls();
    }




    public int getQuotesResendFreq() {
        return setting.getParamConfig().getQuotes_resend_freq();
    }

    public int getMarketStatusFreq() {
        return setting.getParamConfig().getMarket_status_freq();
    }



    public int getOptStocksMaxNum() {
        return setting.getParamConfig().getOpt_stocks_maxNum();
    }

    public boolean isWebviewCacheEnable() {
        return setting.getParamConfig().getWebview_cache_enable() == 1;
    }


    public GlobalSetting.UrlBean getWjCenter() {
        return setting.getServerUrls().getWjCenter();
    }

    private boolean readCachedSetting() {
        // Release builds always consult the cache; other builds do so only when the preference
        // key_global_setting_open is true.
        if (AppGlobal.isRelease() || PrefsHolder.getInstance().getBoolean("key_global_setting_open")) {
            try {
                // The key is suffixed with the current connection environment, so each environment
                // keeps its own cached copy.
                String cache = PrefsHolder.getInstance().getString("global_setting_" + ConnEnvHelper.getConnEnv(), null);
                Logger2.d(tag, " read setting from Cache: " + cache);
                if (ObjectUtil.isNull(cache)) {
                    return false;
                }

                GlobalSetting setting = GsonHolder.getGson().fromJson(cache, GlobalSetting.class);
                // Example: a parsed setting with a param config but no WebCenter URL gives isNull
                // true, so the cache is ignored and defaults load instead.
                boolean isNull = setting == null ||
                        setting.getParamConfig() == null ||
                        setting.getServerUrls() == null ||
                        setting.getServerUrls().getJyCenter() == null ||
                        setting.getServerUrls().getJyCenterInner() == null ||
                        setting.getServerUrls().getQuoteInfoCenter()==null ||
                        setting.getServerUrls().getWjCenter()==null ||
                        setting.getServerUrls().getWebCenter()==null||
                        setting.getServerUrls().getWebCenterInner()==null;
                if (!isNull) {
                    // 确保 setting 值完整有效才赋值，否则直接走包里默认setting
                    this.setting = setting;
                    resetHttpDomain("Cache");
                    return true;
                }
            } catch (Exception e) {
                Logger2.e(tag, e);
            }
            return false;
        } else {
            return false;
        }
    }

    private void loadDefaultSetting() {
        Logger2.d(tag, " from default");
        setting.readDefaultSetting();
        Logger2.d(tag, "resetHttpDomain from default");
        resetHttpDomain("Default");
    }
}

package chart;

import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.yx.basic.common.EncryptedPrefs;

import indicator.IndicatorSettings;

/**
 * The quote charts' settings: the switches kept in the settings store (price line, cost line,
 * corporate actions, drawing shape ...), the chosen main indicator (IndicatorSettings' channel),
 * sub indicator and option sub indicator, and the price adjustment type (IndicatorSettings'
 * adjust config) that K-line and chip requests take.
 */
public final class ChartSettings {
    private static final String KEY_SUB_INDICATOR = "key_kline_sub_indicator";
    private static final String KEY_OPTION_SUB_INDICATOR = "key_kline_option_sub_indicator";
    private static volatile ChartSettings instance;

    private String subIndicator;
    private String optionSubIndicator;

    private ChartSettings() {
        subIndicator = getStore().getString(KEY_SUB_INDICATOR, "");
        optionSubIndicator = getStore().getString(KEY_OPTION_SUB_INDICATOR, "");
    }

    public static ChartSettings getInstance() {
        if (instance == null) {
            synchronized (ChartSettings.class) {
                if (instance == null) {
                    instance = new ChartSettings();
                }
            }
        }
        return instance;
    }

    public static EncryptedPrefs getStore() {
        return SettingsStore.getSettings();
    }

    public static EncryptedPrefs getPrefs() {
        return getStore();
    }

    /** The adjustment type (0 none, then forward, backward) for K-line and chip requests. */
    public static int getAdjustType() {
        return IndicatorSettings.getAdjustConfig().getAdjustType();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getStore().getBoolean(key, defaultValue);
    }

    public String getMainIndicator() {
        return IndicatorSettings.getInstance().getChannel();
    }

    public void setMainIndicator(String indicator) {
        IndicatorSettings.getInstance().setDefaultIndicator(indicator);
    }

    public String getSubIndicator() {
        return subIndicator;
    }

    public void setSubIndicator(String indicator) {
        subIndicator = indicator;
    }

    public String getOptionSubIndicator() {
        return optionSubIndicator;
    }

    public void setOptionSubIndicator(String indicator) {
        optionSubIndicator = indicator;
    }

    public void save() {
        IndicatorSettings.getInstance().save();
        getStore().putString(KEY_SUB_INDICATOR, subIndicator);
        getStore().putString(KEY_OPTION_SUB_INDICATOR, optionSubIndicator);
    }
}

package settings;

import com.yx.basic.common.EncryptedPrefs;

import app.util.PrefsHolder;
import indicator.IndicatorSettings;

/**
 * The chart choices of the stock page: the main-chart indicator (the one IndicatorSettings
 * keeps), the sub-chart indicator, and for US options the option sub-chart ("iv" or empty). The
 * chart switches (price line, cost line, company actions, shape) are read from getPrefs().
 */
public final class ChartSettings {
    private static final String KEY_SUB_INDICATOR = "key_kline_sub_indicator";
    private static final String KEY_OPTION_SUB_INDICATOR = "key_kline_option_sub_indicator";
    private static final ChartSettings INSTANCE = new ChartSettings();

    private String subIndicator;
    /** null until one is chosen; callers then fall back to "iv". */
    private String optionSubIndicator;

    private ChartSettings() {
        EncryptedPrefs prefs = getPrefs();
        subIndicator = prefs.getStringOrDefault(KEY_SUB_INDICATOR, "mavol");
        optionSubIndicator = prefs.getStringOrDefault(KEY_OPTION_SUB_INDICATOR, null);
    }

    public static ChartSettings getInstance() {
        return INSTANCE;
    }

    public static EncryptedPrefs getPrefs() {
        return PrefsHolder.getInstance();
    }

    public String getMainIndicator() {
        return IndicatorSettings.getInstance().getChannel();
    }

    public void setMainIndicator(String mainIndicator) {
        IndicatorSettings.getInstance().setDefaultIndicator(mainIndicator);
    }

    public String getSubIndicator() {
        return subIndicator;
    }

    public void setSubIndicator(String subIndicator) {
        this.subIndicator = subIndicator;
    }

    public String getOptionSubIndicator() {
        return optionSubIndicator;
    }

    public void setOptionSubIndicator(String optionSubIndicator) {
        this.optionSubIndicator = optionSubIndicator;
    }

    public void save() {
        IndicatorSettings.getInstance().save();
        getPrefs().putString2(KEY_SUB_INDICATOR, subIndicator);
        getPrefs().putString2(KEY_OPTION_SUB_INDICATOR, optionSubIndicator);
    }
}

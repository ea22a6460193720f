/*
 * Holds the K-line settings as process-wide singletons. Each indicator's config object is created
 * lazily on its first accessor call and then reused, so every caller sees the same instance and
 * its changes. The main-chart indicator name and the price-adjustment index are read from
 * PrefsHolder when their holders are built. They are written back only when save() is called, so
 * setters alone change memory only. Two fixed lists name the main-chart and sub-chart indicator
 * types.
 */
package indicator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.indicator.config.CoreConfigArbr;
import app.indicator.config.CoreConfigBoll;
import app.indicator.config.CoreConfigCR;
import app.indicator.config.CoreConfigDMA;
import app.indicator.config.CoreConfigEMA;
import app.indicator.config.CoreConfigEMV;
import app.indicator.config.CoreConfigKdj;
import app.indicator.config.CoreConfigMA;
import app.indicator.config.CoreConfigMAVol;
import app.indicator.config.CoreConfigMacd;
import app.indicator.config.CoreConfigRsi;
import app.indicator.config.CoreConfigSar;
import app.indicator.config.CoreConfigWR;
import app.util.PrefsHolder;

/**
 * The K-line indicator settings: one config object per indicator (loaded once, shared by the
 * charts and the settings screen), the main-chart indicator in use and the price adjustment.
 */
public final class IndicatorSettings {
    /**
     * The main indicator and the adjustment are stored under separate preference keys.
     */
    private static final String KEY_MAIN_INDICATOR = "key_kline_main_indicator";
    private static final String KEY_ADJUST_TYPE = "key_kline_adjust_type";

    /** 主图指标（叠加在 K 线上） */
    private static final List<String> MAIN_TYPES =
            Collections.unmodifiableList(Arrays.asList("ma", "ema", "boll", "sar", "zaldavex_channel"));
    /** 副图指标 */
    private static final List<String> TECH_TYPES =
            Collections.unmodifiableList(Arrays.asList("mavol", "macd", "kdj", "rsi", "dma", "cr", "wr", "emv", "arbr"));

    /**
     * Loading this class runs both constructors that read PrefsHolder, so PrefsHolder must be
     * usable on first access.
     */
    private static final IndicatorSettings INSTANCE = new IndicatorSettings();
    private static final TypeLists TYPE_LISTS = new TypeLists();
    private static final AdjustConfig ADJUST_CONFIG = new AdjustConfig();

    /**
     * Each config stays null until its accessor runs; the synchronized accessors keep two threads
     * from building two instances.
     */
    private static CoreConfigMA ma;
    private static CoreConfigEMA ema;
    private static CoreConfigBoll boll;
    private static CoreConfigSar sar;
    private static CoreConfigMAVol mavol;
    private static CoreConfigMacd macd;
    private static CoreConfigKdj kdj;
    private static CoreConfigRsi rsi;
    private static CoreConfigDMA dma;
    private static CoreConfigCR cr;
    private static CoreConfigWR wr;
    private static CoreConfigEMV emv;
    private static CoreConfigArbr arbr;

    /**
     * The current main-chart indicator name, "ma" when nothing is stored.
     */
    private String channel;

    private IndicatorSettings() {
        channel = PrefsHolder.getInstance().getStringOrDefault(KEY_MAIN_INDICATOR, "ma");
    }

    public static IndicatorSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the config on the first call and returns the same object afterwards, so edits made
     * through it reach every indicator.
     */
    public static synchronized CoreConfigMA ma() {
        if (ma == null) ma = new CoreConfigMA();
        return ma;
    }

    public static synchronized CoreConfigEMA ema() {
        if (ema == null) ema = new CoreConfigEMA();
        return ema;
    }

    public static synchronized CoreConfigBoll boll() {
        if (boll == null) boll = new CoreConfigBoll();
        return boll;
    }

    public static synchronized CoreConfigSar sar() {
        if (sar == null) sar = new CoreConfigSar();
        return sar;
    }

    public static synchronized CoreConfigMAVol mavol() {
        if (mavol == null) mavol = new CoreConfigMAVol();
        return mavol;
    }

    public static synchronized CoreConfigMacd macd() {
        if (macd == null) macd = new CoreConfigMacd();
        return macd;
    }

    public static synchronized CoreConfigKdj kdj() {
        if (kdj == null) kdj = new CoreConfigKdj();
        return kdj;
    }

    public static synchronized CoreConfigRsi rsi() {
        if (rsi == null) rsi = new CoreConfigRsi();
        return rsi;
    }

    public static synchronized CoreConfigDMA dma() {
        if (dma == null) dma = new CoreConfigDMA();
        return dma;
    }

    public static synchronized CoreConfigCR cr() {
        if (cr == null) cr = new CoreConfigCR();
        return cr;
    }

    public static synchronized CoreConfigWR wr() {
        if (wr == null) wr = new CoreConfigWR();
        return wr;
    }

    public static synchronized CoreConfigEMV emv() {
        if (emv == null) emv = new CoreConfigEMV();
        return emv;
    }

    public static synchronized CoreConfigArbr arbr() {
        if (arbr == null) arbr = new CoreConfigArbr();
        return arbr;
    }

    public static TypeLists getTypeLists() {
        return TYPE_LISTS;
    }

    public static AdjustConfig getAdjustConfig() {
        return ADJUST_CONFIG;
    }

    /** 主图指标名 */
    public List<String> getIndicatorList() {
        // This is the same unmodifiable list that TypeLists.getMainTypes() returns, so adding to
        // it throws UnsupportedOperationException.
        return MAIN_TYPES;
    }

    /** 当前使用的主图指标 */
    public String getChannel() {
        return channel;
    }

    /**
     * This changes memory only; without save(), the next start reads the old stored value.
     */
    public void setDefaultIndicator(String indicator) {
        channel = indicator;
    }

    public void save() {
        PrefsHolder.getInstance().putString2(KEY_MAIN_INDICATOR, channel);
    }

    /**
     * The private constructor keeps TYPE_LISTS the only instance.
     */
    public static final class TypeLists {
        private TypeLists() {
        }

        public List<String> getMainTypes() {
            return MAIN_TYPES;
        }

        public List<String> getTechTypes() {
            return TECH_TYPES;
        }
    }

    /**
     * 复权方式：复权选项的序号，0 为第一项
     */
    public static final class AdjustConfig {
        /**
         * The index of the selected adjustment option, 0 when nothing is stored.
         */
        private int adjustType;

        private AdjustConfig() {
            adjustType = PrefsHolder.getInstance().getInt(KEY_ADJUST_TYPE, 0);
        }

        public int getAdjustType() {
            return adjustType;
        }

        /**
         * No range check is made; save() writes whatever value is held.
         */
        public void setAdjustType(int adjustType) {
            this.adjustType = adjustType;
        }

        /**
         * Writes the held value under KEY_ADJUST_TYPE, where the constructor reads it back.
         */
        public void save() {
            PrefsHolder.getInstance().putInt2(KEY_ADJUST_TYPE, adjustType);
        }
    }
}

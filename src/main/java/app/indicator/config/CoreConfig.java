package app.indicator.config;

import app.util.PrefsHolder;

/**
 * Base of the technical-indicator settings. Each indicator keeps its values as JSON in the shared
 * preferences under its name; they are loaded on construction and written back by save() when a
 * setter changed something (dirty).
 */
public abstract class CoreConfig {
    protected static final String TAG = "CoreConfig";
    private static final String KEY_PREFIX = "key_tech_config_";

    private final String name;
    protected boolean dirty;

    protected CoreConfig(String name) {
        this.name = name;
        initDefaults();
        loadJson(PrefsHolder.getInstance().getString(KEY_PREFIX + name));
        dirty = false;
    }

    /** 指标名，如 ma、macd */
    public String getName() {
        return name;
    }

    protected abstract void initDefaults();

    protected abstract void loadJson(String json);

    public abstract String toJson();

    /**
     * Writes the values when they changed since loading or the last save.
     */
    public void save() {
        if (!dirty) return;
        PrefsHolder.getInstance().putString2(KEY_PREFIX + name, toJson());
        dirty = false;
    }

    /**
     * Back to the defaults; they are stored on the next save().
     */
    public void restoreDefault() {
        initDefaults();
        dirty = true;
    }

    /** Keeps a loaded value within the range the settings screen allows. */
    protected static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}

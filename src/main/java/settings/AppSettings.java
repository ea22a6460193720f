package settings;

import app.util.PrefsHolder;

/**
 * App-wide settings kept in PrefsHolder. getCode() is the configured code, null until one is saved
 * (TradeDialogs.getConfigCode then falls back to its default).
 */
public final class AppSettings {
    private static final String KEY_CODE = "key_app_settings_code";
    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public String getCode() {
        return PrefsHolder.getInstance().getStringOrDefault(KEY_CODE, null);
    }
}

package app.language;

import android.text.TextUtils;

import java.util.Locale;

import app.util.PrefsHolder;

/**
 * Keeps the app's chosen locale as a language tag such as "zh_HK", "zh_CN" or "en_US" (stored, so
 * it survives restarts) and makes it the default locale when it is set.
 */
public class LanguageManager {

    private static final String KEY_APP_LOCALE = "key_app_locale";
    private static final LanguageManager INSTANCE = new LanguageManager();

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    /**
     * The stored locale tag, or an empty string before one was set.
     */
    public String getLocale() {
        return PrefsHolder.getInstance().getString(KEY_APP_LOCALE, "");
    }

    public void setLocale(String locale) {
        PrefsHolder.getInstance().putString(KEY_APP_LOCALE, locale);
        if (!TextUtils.isEmpty(locale)) {
            Locale.setDefault(toLocale(locale));
        }
    }

    public void setLanguage(String locale) {
        setLocale(locale);
    }

    private static Locale toLocale(String tag) {
        String[] parts = tag.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}

package i18n;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.yx.basic.base.BaseApplication;

/**
 * The stored language choice (app.util.LocaleManager's settings). Clearing it makes the next start
 * follow the system language again.
 */
public class LanguageCache {
    private static final LanguageCache INSTANCE = new LanguageCache();

    public static LanguageCache getInstance() {
        return INSTANCE;
    }

    public void clear() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getAppContext());
        prefs.edit().remove("key_app_lang_type").remove("key_app_auto_lang").commit();
    }
}

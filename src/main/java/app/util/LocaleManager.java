/*
 * Holds the app language choice: a numeric type and an auto-language flag stored in the default
 * SharedPreferences, plus an in-memory Locale that starts as English and is not stored.
 * getInstance lazily creates a shared instance with double-checked locking on a volatile field,
 * keeping the first caller's Context. requireInstance throws until that first call.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleManager {
    private static volatile LocaleManager INSTANCE;
    private final SharedPreferences sharedPreferences;

    private Context context;

    private Locale locale = Locale.ENGLISH;

    public static LocaleManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LocaleManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocaleManager(context);
                }
            }
        }
        return INSTANCE;
    }

    public static LocaleManager requireInstance(){
        if (INSTANCE == null) throw new RuntimeException("must first call init method");
        return INSTANCE;
    }

    public LocaleManager(Context context) {
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getLanguageType() {
        // Returns 2 until a type has been stored.
        return sharedPreferences.getInt("key_app_lang_type", getDefaultLanguageType());
    }

    private int getDefaultLanguageType() {
        return 2;
    }

    public void setAutoLanguage(boolean isAuto) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_app_auto_lang", isAuto);
        // apply writes to disk later, but the in-memory preferences change at once, so the getter
        // sees the new value.
        editor.apply();
    }

    public boolean isAutoLanguage() {
        return sharedPreferences.getBoolean("key_app_auto_lang",true);
    }

    public void setLocale(Locale locale){
        this.locale=locale;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLanguageType(int selectedLanguage) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("key_app_lang_type", selectedLanguage);
        editor.apply();
    }
}

package converter;

import android.icu.text.Transliterator;
import android.os.Build;

import com.yx.basic.base.BaseApplication;

import java.util.Locale;

import app.util.LocaleUtils;

/**
 * Converts simplified Chinese text into traditional characters while the app's language is traditional Chinese
 * (LocaleUtils' Taiwan or Hong Kong choice); other languages get the text as it is.
 */
public final class TextConverter {
    private static final TextConverter INSTANCE = new TextConverter();
    private Transliterator toTraditional;

    private TextConverter() {
    }

    public static TextConverter getInstance() {
        return INSTANCE;
    }

    public String convert(String text) {
        if (text == null || text.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        Locale locale = LocaleUtils.getSelectedLocale(BaseApplication.getAppContext());
        String country = locale.getCountry();
        if (!"zh".equals(locale.getLanguage()) || !("TW".equals(country) || "HK".equals(country) || "MO".equals(country))) {
            return text;
        }
        synchronized (this) {
            if (toTraditional == null) {
                toTraditional = Transliterator.getInstance("Hans-Hant");
            }
            return toTraditional.transliterate(text);
        }
    }
}

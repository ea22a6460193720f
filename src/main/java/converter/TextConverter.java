package converter;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Converts the app's own texts, written in simplified Chinese, into traditional characters while the app shows
 * traditional Chinese (its locale is zh-TW/HK/MO or the Hant script; see app.util.LocaleUtils). Other languages,
 * and systems before API 29 (no ICU transliterator), get the text unchanged.
 */
public class TextConverter {

    private static final TextConverter INSTANCE = new TextConverter();

    private Transliterator toTraditional;

    public static TextConverter getInstance() {
        return INSTANCE;
    }

    public CharSequence convert(CharSequence text) {
        if (TextUtils.isEmpty(text) || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !isTraditional(Locale.getDefault())) {
            return text;
        }
        if (toTraditional == null) {
            toTraditional = Transliterator.getInstance("Hans-Hant");
        }
        return toTraditional.transliterate(text.toString());
    }

    private static boolean isTraditional(Locale locale) {
        String country = locale.getCountry();
        return "zh".equals(locale.getLanguage()) && ("Hant".equals(locale.getScript())
                || "TW".equals(country) || "HK".equals(country) || "MO".equals(country));
    }
}

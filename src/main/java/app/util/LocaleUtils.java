/*
 * Applies the app's chosen language to Android resources. The system locale is first saved into
 * LocaleManager, and then LocaleManager's language type picks the locale: 1 is simplified Chinese,
 * 2 traditional Chinese, 0 follows the saved system locale, and anything else is English.
 * wrapContext returns a context built with that locale, while updateAppResources rewrites the
 * application-wide resources configuration. initLocale runs save, wrap and update in that order so
 * the saved locale exists before type 0 reads it. Most paths also change the JVM default locale
 * through Locale.setDefault.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

import com.yx.basic.common.AppGlobal;

public class LocaleUtils {


    public static void initLocale(Context context) {
        saveSystemLocale(context);
        // The returned context is discarded here; the call is made for its side effects, since
        // ensureLocaleCountry may refresh resources and createLocaleContext sets
        // Locale.setDefault.
        wrapContext(context);
        updateAppResources(context);
    }


    // 0: follow system, 1: simplified Chinese, 2: traditional Chinese, others: English
    public static Locale getSelectedLocale(Context context) {
        Locale selected = null;
        switch (LocaleManager.getInstance(context).getLanguageType()) {
            // Locale.CHINA is zh_CN, TAIWAN is zh_TW, and ENGLISH is "en" with an empty country.
            case 1:
                selected = Locale.CHINA;
                break;
            case 2:
                selected = Locale.TAIWAN;
                break;
            case 0:
                // This path also records 1, 2 or 3 through AppGlobal.setLanguageType inside
                // getDefaultLocale.
                selected = getDefaultLocale(context);
                break;
            default:
                selected = Locale.ENGLISH;
        }
        return selected;
    }

    public static Context wrapContext(Context context) {
        // Refreshes application resources first if the default country differs from the selected
        // one, then builds a context that carries the selected locale.
        ensureLocaleCountry(context);
        Locale selected = getSelectedLocale(context);
        return createLocaleContext(context, selected);
    }

    public static void saveSystemLocale(Context context) {
        Locale currentLocale = Locale.getDefault();
        if (Build.VERSION.SDK_INT >= 24) {
            // On API 24 and up, the first entry of the default LocaleList is saved instead of
            // Locale.getDefault.
            currentLocale = LocaleList.getDefault().get(0);
        }
        LocaleManager.getInstance(context).setLocale(currentLocale);
    }

    private static Context createLocaleContext(Context context, Locale newLocale) {
        Locale.setDefault(newLocale);
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                // The configuration is copied so that setLocale and fontScale do not change the
                // original resources' configuration. The scaledDensity assignment, however,
                // changes the shared DisplayMetrics.
                Configuration configuration = new Configuration(resources.getConfiguration());

                // set fontScale to limit font size
                configuration.fontScale = 1;
                resources.getDisplayMetrics().scaledDensity = resources.getDisplayMetrics().density;

                configuration.setLocale(newLocale);
                if (Build.VERSION.SDK_INT >= 24) {
                    configuration.setLocales(new LocaleList(newLocale));
                }


                context = context.createConfigurationContext(configuration);
            }
        }
        return context;
    }

    public static void setLanguageIndex(Context context, int appType) {
        // appType is handed to AppGlobal.setLanguageType before resources are refreshed.
        AppGlobal.setLanguageType(appType);
        updateAppResources(context);
    }

    public static void updateAppResources(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            Resources resources = context.getApplicationContext().getResources();
            if (resources == null) {
                return;
            }
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();

            // The chained assignment sets both the configuration's locale field and the local
            // variable in one step.
            Locale locale = configuration.locale = getSelectedLocale(context);
            if (Build.VERSION.SDK_INT >= 24) {
                LocaleList localeList = new LocaleList(locale);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
                context.getApplicationContext().createConfigurationContext(configuration);
                Locale.setDefault(locale);
            }
            // updateConfiguration changes the application resources in place; the context returned
            // by createConfigurationContext above is not kept.
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }

    public static Locale getDefaultLocale(Context context) {
        Locale defaultLocale = LocaleManager.getInstance(context).getLocale();
        // Chinese with country CN gives simplified (type 1). Chinese with any other country, such
        // as zh_HK, or with no country gives TAIWAN (type 2). Any other language gives English
        // (type 3).
        if (TextUtils.equals(defaultLocale.getLanguage(), Locale.CHINESE.getLanguage())) {
            if (TextUtils.equals(defaultLocale.getCountry(), Locale.CHINA.getCountry())) {
                AppGlobal.setLanguageType(1);
                return Locale.CHINA;
            } else {
                AppGlobal.setLanguageType(2);
                return Locale.TAIWAN;
            }
        } else {
            AppGlobal.setLanguageType(3);
            return Locale.ENGLISH;
        }
    }

    private static void ensureLocaleCountry(Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            Locale currentLocale = LocaleList.getDefault().get(0);
            Locale shouldSetLocale = getSelectedLocale(context);
            // Only the countries are compared. For example, a default of en_US against the
            // selected ENGLISH (empty country) differs, so resources are refreshed. Below API 24
            // nothing is done.
            if (!TextUtils.equals(currentLocale.getCountry(), shouldSetLocale.getCountry())) updateAppResources(context);
        }
    }


}

/*
 * Applies the app's UI language. onAttach wraps an activity's base context with the language
 * stored under SharedKeys.CURRENT_LANGUAGE (as long as none is stored, the device's language
 * stays); setLocale switches a context's resources, and the default locale, to a language code
 * and sets the layout direction with it (right to left for Persian).
 */
package com.welvanor.essentialword;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {

    public static Context onAttach(Context context) {
        String language = Utils.loadPreferencesStr(context, SharedKeys.CURRENT_LANGUAGE);
        if (language.isEmpty()) {
            return context;
        }
        return setLocale(context, language);
    }

    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    /**
     * The device's language code, whatever language the app shows.
     */
    public static String getLanguage(Context context) {
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }
}

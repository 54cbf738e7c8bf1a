/*
 * Switches the app's language at run time: the Locale becomes the JVM default and is written into
 * the Resources configuration, so resources looked up afterwards resolve for that language.
 */
package com.obvelix.three.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Switches the app's resources to language, e.g. "en".
     */
    public static void changeAppLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}

package com.calvidor.workouts.refactoring.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Keeps the system's locale apart from the language the app is set to, so that "follow system"
 * can go back to it.
 */
public class LocaleHelper {
    private static Locale systemLocale;

    /**
     * Call at process start, before the app changes its own locale.
     */
    public static void init(Context context) {
        systemLocale = getConfigurationLocale(context.getResources().getConfiguration());
    }

    public static Locale getConfigurationLocale(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    /**
     * The system's locale changed (the configuration the system hands the application).
     */
    public static void updateDefaultLocale(Locale locale) {
        systemLocale = locale;
    }

    public static Locale getSystemLocale(Context context) {
        if (systemLocale == null) {
            return getConfigurationLocale(Resources.getSystem().getConfiguration());
        }
        return systemLocale;
    }

    /**
     * Applies the locale to the default locale and to the resources of the context and its
     * application.
     */
    public static void setAppLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        if (context.getApplicationContext() != null) {
            update(context.getApplicationContext().getResources(), locale);
        }
    }

    private static void update(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static Locale getCurrentLocale(Context context) {
        return getConfigurationLocale(context.getResources().getConfiguration());
    }
}

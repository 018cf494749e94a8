package com.calvidor.workouts.refactoring.presentation.helper;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class ContextLocalizer {

    /**
     * A context like the given one whose resources are in the locale.
     */
    public static Context createLocalizedContext(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}

package com.calvidor.workouts.refactoring.presentation.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class ContextLocalizer {

    /**
     * A context like the given one whose resources are in the locale. Before API 17, which has no
     * configuration contexts, the given context's own resources take the locale.
     */
    public static Context localize(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.locale = locale;
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
            return context;
        }
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}

package com.calvidor.workouts.refactoring.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class LocaleHelperTest {

    @Test
    public void appLanguageChangesWhileTheSystemLocaleIsKept() {
        Context app = RuntimeEnvironment.getApplication();
        LocaleHelper.init(app);

        LocaleHelper.setAppLocale(app, Locale.FRANCE);

        assertEquals(Locale.FRANCE, LocaleHelper.getCurrentLocale(app));
        assertEquals(Locale.US, LocaleHelper.getSystemLocale(app));

        LocaleHelper.updateDefaultLocale(Locale.GERMANY);
        assertEquals(Locale.GERMANY, LocaleHelper.getSystemLocale(app));
    }
}

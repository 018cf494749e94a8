/*
 * Covers language choice. Picking German from the settings' language screen restarts the home
 * screen in German. Picking the follow-system row clears the saved locale and returns to English
 * from the test qualifier. A system locale change while the app is in the background reopens the
 * home screen only on the first return. The choose helper runs the whole pick-and-save path and
 * returns the restarted MainActivity, so a test can chain choices and keep checking the new
 * screens. Shown text is gathered by walking each activity's decor view.
 */
package com.calvidor.workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvidor.workouts.activity.MainActivity;
import com.calvidor.workouts.activity.SettingActivity;
import com.calvidor.workouts.activity.WelcomeActivity;
import com.calvidor.workouts.refactoring.data.language.LanguageInfo;
import com.calvidor.workouts.refactoring.presentation.ui.activity.LanguageSettingActivity;
import com.calvidor.workouts.ui.SMTitleView;
import com.daltedex.business.utils.SharePreUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w400dp-h3000dp")
public class LanguageTest {

    /**
     * Same depth-first text walk as in the other tests, but it returns the list so a call can be
     * used inline.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Opens the language screen from the settings, picks a row and saves; the app restarts its home screen. */
    private static MainActivity choose(SettingActivity settings, int row, List<String> rows) {
        settings.findViewById(R.id.setting_language_option).performClick();
        LanguageSettingActivity screen = Robolectric.buildActivity(LanguageSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().visible().get();
        SMTitleView title = screen.findViewById(R.id.titleView_language);
        RecyclerView list = screen.findViewById(R.id.recyclerView_language_list);
        List<String> offered = new ArrayList<>();
        // Reads the label of every adapter position but the last from the laid-out child views, so
        // the expected rows must name exactly the offered languages in order.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            offered.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_language_setting)).getText().toString());
        }
        assertEquals(rows, offered);
        // The title view's second child holds the screen title, compared with the language string
        // resolved in the title's own context.
        assertEquals(title.getContext().getString(R.string.language), ((TextView) title.getChildAt(1)).getText().toString());
        // The row index follows the expected rows list: in the first test 2 is Deutsch and 0 is
        // the follow-system row.
        list.getChildAt(row).performClick();
        // The title's third child acts as save; saving must start MainActivity with
        // FLAG_ACTIVITY_CLEAR_TASK, and the new home screen is built from that same intent.
        title.getChildAt(2).performClick();
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        return Robolectric.buildActivity(MainActivity.class, restart).setup().visible().get();
    }

    @Test
    public void chosenLanguageRestartsTheAppInItAndFollowSystemClearsIt() {
        SettingActivity settings = SettingsTest.openSettings().get();
        MainActivity home = choose(settings, 2, Arrays.asList("Follow system", "English", "Deutsch"));
        List<String> shown = texts(home.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Training", "Verlauf", "Erfolge", "Bauchtraining",
                "Starte heute dein erstes Training!", "Woche")));

        home.findViewById(R.id.toolbar_setting).performClick();
        // Settings is opened from the German home screen, so its own rows and, in the next choose
        // call, the language rows are checked in German.
        SettingActivity einstellungen = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        shown = texts(einstellungen.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Einstellungen", "Sprache", "Mit Freunden teilen", "Bewerte uns")));

        // Row 0 is the follow-system option; afterwards no locale is stored and the home screen
        // falls back to English.
        home = choose(einstellungen, 0, Arrays.asList("Systemsprache verwenden", "English", "Deutsch"));
        assertNull(AppStateManager.getInstance().loadLocale());
        shown = texts(home.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Workout", "Track", "Achievement", "Abs Workout")));
    }

    /**
     * Drains every pending activity start on the application and reports whether any targeted
     * MainActivity; draining empties the queue, so the next call sees only newer starts.
     */
    private static boolean homeReopened() {
        boolean reopened = false;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            reopened |= started.getComponent() != null && started.getComponent().getClassName().equals(MainActivity.class.getName());
        }
        return reopened;
    }

    /** The system language changes while the app is in the background: the home screen opens again once, not on each return. */
    @Test
    public void aLanguageChangeInTheBackgroundReopensTheHomeScreenOnce() {
        // Saves a de-DE choice before any screen starts, so a language is already stored when the
        // system locale changes.
        AppStateManager.getInstance().saveLocale(new Gson().fromJson("{\"language\":\"de\",\"country\":\"DE\"}", LanguageInfo.class));
        SharePreUtils.getInstance().putBoolean("NEED_SHOW_GUIDE", false);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                shadowOf(welcome.get()).getNextStartedActivity()).setup();
        // Both screens are stopped, so the configuration change below arrives while the app is in
        // the background.
        welcome.pause().stop();
        home.pause().stop();
        Configuration french = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        french.setLocale(Locale.FRANCE);
        RuntimeEnvironment.getApplication().onConfigurationChanged(french);
        // Called only to drop the starts queued so far, such as the welcome screen's start of
        // home; its result is ignored.
        homeReopened();

        // The first return after the change must start MainActivity again, while a later stop and
        // restart must start nothing.
        home.restart();
        assertTrue(homeReopened());
        home.pause().stop().restart();
        assertFalse(homeReopened());
    }
}

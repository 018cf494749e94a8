/*
 * Drives the app from the welcome screen to the home screen with the guide turned off. It then
 * checks the bottom tab titles, the program list on the first tab, and switching between the three
 * tab fragments. Text is gathered by walking the view tree. The visible fragment is the one the
 * fragment manager reports as not hidden. The tall screen qualifier gives the list room to lay out
 * rows for all eight checked programs.
 */
package com.calvidor.workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvidor.workouts.activity.MainActivity;
import com.calvidor.workouts.activity.WelcomeActivity;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.fragment.AchievementFragment;
import com.calvidor.workouts.fragment.TrackFragment;
import com.calvidor.workouts.fragment.WorkoutFragment;
import com.calvidor.workouts.model.ProgrameModel;
import com.daltedex.business.utils.SharePreUtils;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class HomeTest {

    /**
     * Depth-first walk collecting each TextView's text in child order; a view that is neither a
     * TextView nor a ViewGroup adds nothing.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the class of the last non-hidden fragment in the manager's list, or null when every
     * fragment is hidden.
     */
    private static Class<?> shown(MainActivity main) {
        Class<?> shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                shown = fragment.getClass();
            }
        }
        return shown;
    }

    @Test
    public void tabsSwitchAndWorkoutTabListsPrograms() {
        // With the guide flag off, the welcome screen's next started activity is the home screen
        // rather than the guide.
        SharePreUtils.getInstance().putBoolean("NEED_SHOW_GUIDE", false);
        Intent home = Shadows.shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();

        CommonTabLayout tabs = main.findViewById(R.id.bottomBar);
        List<String> tabTitles = new ArrayList<>();
        texts(tabs, tabTitles);
        assertEquals(List.of("Workout", "Track", "Achievement"), tabTitles);
        assertEquals(WorkoutFragment.class, shown(main));

        View list = main.findViewById(R.id.program_recyclerview);
        List<String> shownTexts = new ArrayList<>();
        texts(list, shownTexts);
        // subList(1, 9) covers indexes 1 to 8, since the end is exclusive, so index 0 is not
        // checked; each name must be nonempty and appear among the list's texts.
        for (ProgrameModel program : SMDataHelper.getInstance().getProgrameDatas().subList(1, 9)) {
            String name = SMDataHelper.getSMName(program.get_id(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
            assertTrue(name + " in " + shownTexts, !name.isEmpty() && shownTexts.contains(name));
        }

        tabs.getChildAt(1).performClick();
        // Runs queued main-looper work so the fragment switch posted by the click has happened
        // before the check.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(TrackFragment.class, shown(main));
        tabs.getChildAt(2).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(AchievementFragment.class, shown(main));
    }
}

/*
 * Follows a first finished workout through the whole badge flow. The done screen opens the share
 * screen for the first-day badge at once. Closing the done screen leads to the main screen, where
 * a marker on the achievement tab clears when the tab is opened. The days counter reads one of
 * nine. Tapping the badge clears its new tag and reopens the same share screen.
 */
package com.calvidor.workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvidor.workouts.activity.ExerciseDoneActivity;
import com.calvidor.workouts.activity.MainActivity;
import com.calvidor.workouts.activity.ShareAchievementActivity;
import com.calvidor.workouts.model.SMAchievement;
import com.calvidor.workouts.utils.WorkoutUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Runs on a very tall screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class AchievementTest {

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void firstFinishedWorkoutUnlocksTheFirstDayBadge() {
        // the player's end: the done screen for the program just played
        Intent finished = new Intent(RuntimeEnvironment.getApplication(), ExerciseDoneActivity.class)
                .putExtra("CURRENT_PROGRAM", WorkoutUtils.getProgrameModel("abs_workout"));
        // setup runs the done screen's creation, and that alone starts the share screen.
        ExerciseDoneActivity done = Robolectric.buildActivity(ExerciseDoneActivity.class, finished).setup().get();

        // Takes the first activity the done screen started, which must be the badge screen.
        Intent unlocked = Shadows.shadowOf(done).getNextStartedActivity();
        assertEquals(ShareAchievementActivity.class.getName(), unlocked.getComponent().getClassName());
        assertEquals("DAYS1", ((SMAchievement) unlocked.getSerializableExtra("CURRENT_ACHIEVEMENT")).getP_id());
        ShareAchievementActivity badge = Robolectric.buildActivity(ShareAchievementActivity.class, unlocked).setup().get();
        assertEquals("Total days", text(badge, R.id.share_type));
        assertEquals("First day of training", text(badge, R.id.share_text));
        // The count goes straight into the sentence, so one day reads "1 days".
        assertEquals("I have trained on 1 days!", text(badge, R.id.share_content));

        done.findViewById(R.id.btn_close_program).performClick();
        // The close button's started intent must open the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(done).getNextStartedActivity())
                .setup().visible().get();
        // Index 2 is the third bottom-bar entry, and its child 1 is the marker view.
        ViewGroup achievementTab = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(2);
        View marker = achievementTab.getChildAt(1);
        assertTrue(marker.isShown());
        achievementTab.performClick();
        // Idling the main looper lets any posted work from the tab click run before the marker is
        // checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(marker.isShown());

        // One of nine day badges is earned.
        assertEquals("1/9 finished", text(main, R.id.days_tv));
        View newTag = main.findViewById(R.id.days1_tag);
        assertTrue(newTag.isShown());
        main.findViewById(R.id.DAYS1).performClick();
        // The new tag hides on the badge click itself, before the share screen opens.
        assertFalse(newTag.isShown());
        Intent again = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ShareAchievementActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("DAYS1", ((SMAchievement) again.getSerializableExtra("CURRENT_ACHIEVEMENT")).getP_id());
    }
}

/*
 * Walks the plan from the home screen through the WorkoutTestSupport helpers. It opens the plan
 * for fullbody_fat and checks its title, tries a locked day, plays day one to the done screen and
 * then opens day two. The plan activity stays alive under the player, so the same instance is
 * checked after the workout ends.
 */
package com.calvidor.workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calvidor.workouts.activity.ExerciseDoneActivity;
import com.calvidor.workouts.activity.MainActivity;
import com.calvidor.workouts.activity.ThirtyDaysActivity;
import com.calvidor.workouts.activity.WorkoutPlayActivity;
import com.calvidor.workouts.activity.WorkoutPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The 28-day plan: a locked day refuses, a played day opens the next. */
@RunWith(RobolectricTestRunner.class)
public class ThirtyDaysPlanTest extends WorkoutTestSupport {

    @Test
    public void planRefusesLockedDayAndOpensDayTwoOnceDayOneIsPlayed() {
        MainActivity main = home();
        tap(main, R.id.btn_start, programName("fullbody_fat"));
        ThirtyDaysActivity plan = open(main, ThirtyDaysActivity.class);
        View bar = plan.findViewById(R.id.toolbar);
        // The plan's toolbar shows the program's name rather than the app name.
        assertTrue(shows(bar, programName("fullbody_fat")));
        assertFalse(shows(bar, plan.getString(R.string.app_name)));
        // Before day one is played, the second day of Week 1 answers with the not-available toast
        // and opens nothing.
        tap(plan, R.id.button2, "Week 1");
        assertEquals(plan.getString(R.string.challenge_not_available_toast), ShadowToast.getTextOfLatestToast());

        tap(plan, R.id.button1, "Week 1");
        WorkoutPreviewActivity day1 = open(plan, WorkoutPreviewActivity.class);
        assertEquals("fullbody_day1", day1.programId);
        WorkoutPlayActivity play = go(day1);
        // A long idle so the whole day-one workout runs out before the done screen is expected.
        idle(300_000);
        open(play, ExerciseDoneActivity.class);
        idle(300);
        // Once day one is done its image in Week 1 is shown, and the second day now opens its own
        // preview.
        assertTrue(find(plan.getWindow().getDecorView(), R.id.button1_img, "Week 1").isShown());
        tap(plan, R.id.button2, "Week 1");
        WorkoutPreviewActivity day2 = open(plan, WorkoutPreviewActivity.class);
        assertEquals("fullbody_day2", day2.programId);
    }
}

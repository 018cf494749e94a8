/*
 * Walks the first-start guide: pick a goal, set the reminder box, press Next, then finish or skip
 * the profile step, and land on the home screen. The guide opens the profile step for a result.
 * guideAtProfileStep covers the goal page, profileStep runs the picker activity and feeds its
 * result back into the guide, and logged checks the recorded choices in the log. The first test
 * also checks that each program of the goal gets a saved reminder with exactly one future alarm,
 * and that a later launch goes straight to the home screen.
 */
package com.calvidor.workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.calvidor.workouts.activity.GuideActivity;
import com.calvidor.workouts.activity.MainActivity;
import com.calvidor.workouts.activity.WelcomeActivity;
import com.calvidor.workouts.alarm.AlarmReceiver;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.SMReminder;
import com.calvidor.workouts.model.TargetModel;
import com.daltedex.dmp.ui.DmpPickerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /** The remote flag that turns on the guide's profile step, as a run sets it. */
    @BeforeClass
    public static void profileStepOn() {
        // Set before any test class activity is built, so the guide sees the profile step enabled
        // from its first read.
        System.setProperty("ezalter.dmp_collect_enable", "2");
    }

    /**
     * Pops the next activity start recorded for the given activity, or null if none is queued.
     */
    private static Intent next(android.app.Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private static void tapGoal(GuideActivity guide, int position) {
        RecyclerView goals = guide.findViewById(R.id.guide_program_recyclerview);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the position must already be on screen.
        goals.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.guide_card).performClick();
    }

    /** From the launcher's first start: a goal, then Next opens the profile step. */
    private static GuideActivity guideAtProfileStep(boolean reminders) {
        Intent toGuide = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().visible().get();
        Button nextButton = guide.findViewById(R.id.next);
        // Two taps on the same card leave the page in a state where Next neither finishes the
        // guide nor starts an activity, as the asserts below require.
        tapGoal(guide, 1);
        tapGoal(guide, 1);
        nextButton.performClick();
        assertFalse(guide.isFinishing());
        assertNull(next(guide));

        // Choosing card 0 must then select exactly the lose-weight goal's program ids.
        tapGoal(guide, 0);
        assertEquals(TargetModel.LOSE_WEIGHT.getProgramId(), guide.getSelectedPrograms());
        ((CheckBox) guide.findViewById(R.id.isChecked)).setChecked(reminders);
        nextButton.performClick();
        return guide;
    }

    /** Opens the profile step the guide started, lets the user act on it, and hands its result back. */
    private static void profileStep(GuideActivity guide, java.util.function.Consumer<DmpPickerActivity> user) {
        // The guide must have started the picker for a result; its intent is reused both to build
        // the picker and to route the result back.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(DmpPickerActivity.class.getName(), started.intent.getComponent().getClassName());
        DmpPickerActivity picker = Robolectric.buildActivity(DmpPickerActivity.class, started.intent).setup().get();
        user.accept(picker);
        assertTrue(picker.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(picker);
        // Delivers the picker's result code and data to the guide, as the system would once the
        // picker finishes.
        Shadows.shadowOf(guide).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Turns a wheel of the date picker as a user would: the value moves, then the wheel reports it. */
    private static void turn(ViewGroup wheels, int index, int value) {
        NumberPicker wheel = (NumberPicker) wheels.getChildAt(index);
        // setValue alone does not notify the value-change listener, so the listener is called by
        // hand with the old and new values.
        int old = wheel.getValue();
        wheel.setValue(value);
        Shadows.shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    private static boolean logged(String message) {
        // Matches whole messages exactly, and only under the "bbase" tag.
        return ShadowLog.getLogsForTag("bbase").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void goalReminderAndProfileThenHomeAndTheGuideIsDone() {
        Context app = RuntimeEnvironment.getApplication();
        GuideActivity guide = guideAtProfileStep(true);
        profileStep(guide, picker -> {
            android.view.View nextStep = picker.findViewById(com.daltedex.dmp.R.id.btn_next);
            picker.findViewById(com.daltedex.dmp.R.id.img_female).performClick();
            // After choosing female, the next step stays disabled until a birth date is set on the
            // wheels.
            assertFalse(nextStep.isEnabled());
            ViewGroup wheels = picker.findViewById(com.daltedex.dmp.R.id.picker_container);
            // Wheels 0, 1 and 2 take year, month and day, which the log then shows as 1990-2-28.
            turn(wheels, 0, 1990);
            turn(wheels, 1, 2);
            turn(wheels, 2, 28);
            nextStep.performClick();
        });
        assertTrue(logged("dmp gender FEMALE"));
        assertTrue(logged("dmp birthday 1990-2-28"));

        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());
        List<SMReminder> saved = SMDataHelper.getInstance().getDb().query(SMReminder.class);
        // One saved reminder per program id of the goal, since the reminder box was ticked.
        assertEquals(TargetModel.LOSE_WEIGHT.getProgramId().size(), saved.size());
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (SMReminder reminder : saved) {
            // Counts scheduled alarms whose saved intent targets AlarmReceiver and carries this
            // reminder's id as a string extra; each reminder needs exactly one.
            long armed = alarms.getScheduledAlarms().stream()
                    .map(a -> Shadows.shadowOf(a.operation).getSavedIntent())
                    .filter(i -> new ComponentName(app, AlarmReceiver.class).equals(i.getComponent())
                            && ("" + reminder.get_id()).equals(i.getStringExtra("id")))
                    .count();
            assertEquals(1, armed);
            assertTrue(reminder.getNextalarm() > System.currentTimeMillis());
        }

        // A new welcome screen now starts MainActivity directly with start_from_welcome set, which
        // shows the guide counts as done.
        Intent again = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("start_from_welcome", false));
    }

    @Test
    public void skippingTheProfileStepStillOpensHome() {
        GuideActivity guide = guideAtProfileStep(false);
        profileStep(guide, picker -> picker.findViewById(com.daltedex.dmp.R.id.btn_skip).performClick());
        assertTrue(logged("usage profile_guide_skip"));
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());
    }
}

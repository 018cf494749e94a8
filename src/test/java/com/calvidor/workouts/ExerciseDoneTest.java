/*
 * Drives the done screen of a finished program through three steps. The weight dialog first
 * rejects empty input with a toast and stays open, then accepts weight and height and shows the
 * weight. The reminder time is chosen in a time picker. Repeat finishes the screen after one
 * reminder and one matching alarm exist, and the player opens at the program's first action.
 */
package com.calvidor.workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.calvidor.workouts.activity.ExerciseDoneActivity;
import com.calvidor.workouts.activity.WorkoutPlayActivity;
import com.calvidor.workouts.alarm.AlarmReceiver;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.SMReminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The done screen: weight entry, the reminder with its alarm, Repeat. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseDoneTest extends WorkoutTestSupport {

    @Test
    public void doneScreenTakesWeightSavesReminderAndRepeats() {
        // The program is looked up by id in the loaded program list. get throws if no such program
        // exists.
        Context app = RuntimeEnvironment.getApplication();
        // the player's end: the done screen for the program just played
        Intent finished = new Intent(app, ExerciseDoneActivity.class).putExtra("CURRENT_PROGRAM", SMDataHelper.getInstance()
                .getProgrameDatas().stream().filter(p -> p.get_id().equals("explosive_training")).findFirst().get());
        // visible attaches the window, so the dialogs and clicks below act on shown views.
        ExerciseDoneActivity done = Robolectric.buildActivity(ExerciseDoneActivity.class, finished).setup().visible().get();

        done.findViewById(R.id.setting_weight_view).performClick();
        Dialog weight = ShadowDialog.getLatestDialog();
        weight.findViewById(R.id.btnSave).performClick();
        // Saving with both fields empty shows the input error and keeps the dialog open.
        assertEquals(app.getString(R.string.input_error), ShadowToast.getTextOfLatestToast());
        assertTrue(weight.isShowing());
        ((EditText) weight.findViewById(R.id.edit_weight)).setText("70");
        ((EditText) weight.findViewById(R.id.edit_height)).setText("175");
        weight.findViewById(R.id.btnSave).performClick();
        // Waits briefly so the dialog's close can finish before it is checked.
        idle(300);
        assertFalse(weight.isShowing());
        // A weight of 70 is shown with one decimal place and a KG suffix.
        assertEquals("70.0KG", text(done, R.id.current_weight_tv));

        tap(done, R.id.workout_reminder_tv, text(done, R.id.workout_reminder_tv));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 23:59 is set on the picker and confirmed with its positive button, then checked as the
        // label text.
        picker.updateTime(23, 59);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("23:59", text(done, R.id.workout_reminder_tv));
        tap(done, R.id.rippleShare, "REPEAT");
        List<SMReminder> reminders = SMDataHelper.getInstance().getDb().query(SMReminder.class);
        // By the time Repeat has been tapped, exactly one reminder is stored, for this program.
        assertEquals(1, reminders.size());
        assertEquals("explosive_training", reminders.get(0).getP_id());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ComponentName receiver = new ComponentName(app, AlarmReceiver.class);
        // Exactly one scheduled alarm must target AlarmReceiver with an "id" extra equal to the
        // reminder's id as text.
        assertEquals(1, Shadows.shadowOf(alarms).getScheduledAlarms().stream()
                .map(alarm -> Shadows.shadowOf(alarm.operation).getSavedIntent())
                .filter(i -> receiver.equals(i.getComponent()) && ("" + reminders.get(0).get_id()).equals(i.getStringExtra("id")))
                .count());
        // Repeat ends the done screen and starts the player again.
        assertTrue(done.isFinishing());
        WorkoutPlayActivity again = open(done, WorkoutPlayActivity.class);
        // The player starts on the first of five actions with its ready view shown.
        assertEquals("1/5 Burpees", text(again, R.id.tv_current_action));
        assertTrue(again.findViewById(R.id.tv_ready).isShown());
    }
}

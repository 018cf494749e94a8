/*
 * Tests the reminder editor and the reminder list in settings. Reminders with days are saved and
 * armed at their next time, and one without a day is refused with a message. Deleting from the
 * list or from the editor cancels the alarm, and switching a row off and on removes and re-adds
 * it. To make times predictable the wall clock is left alone and the default time zone is shifted
 * so local time has a chosen value. next() computes each expected trigger time, and
 * reminderAlarmTimes() reads the armed times back sorted. The static helpers are also used by
 * ReminderAlarmTest.
 */
package com.calvidor.workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calvidor.workouts.activity.AddReminderActivity;
import com.calvidor.workouts.activity.SettingActivity;
import com.calvidor.workouts.alarm.AlarmReceiver;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.SMReminder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ReminderTest {
    private static final long DAY = 86_400_000L;
    private final TimeZone systemZone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    @After
    public void restoreZone() {
        TimeZone.setDefault(systemZone);
    }

    /** The clock stays; the time zone moves so that the local time of day is the one given. */
    static void localTimeIs(int hour, int minute, int second) {
        // The offset is the wanted time of day minus now in ms, wrapped into 0..DAY; for example,
        // at 10:00:00 UTC with 12:00:00 wanted it is 7,200,000 (UTC+2). Anything over half a day
        // is moved down by a day, so 23 h becomes -1 h and the offset stays within ±12 h.
        long offset = Math.floorMod((hour * 3600L + minute * 60L + second) * 1000L - System.currentTimeMillis(), DAY);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "test"));
    }

    static int today() {
        // Calendar numbers Sunday as 1, so subtracting 1 gives the 0 Sunday to 6 Saturday
        // numbering that fill uses.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AddReminderActivity openEditor(ActivityController<SettingActivity> settings) {
        settings.get().findViewById(R.id.add_tag).performClick();
        Intent editor = shadowOf(settings.get()).getNextStartedActivity();
        AddReminderActivity activity = Robolectric.buildActivity(AddReminderActivity.class, editor).setup().visible().get();
        // A hidden delete button shows the editor opened for a new reminder.
        assertEquals(View.GONE, activity.findViewById(R.id.reminder_delete_btn).getVisibility());
        return activity;
    }

    /** Leaves only the days ticked (0 Sunday to 6 Saturday), picks the time and saves. */
    static void fill(AddReminderActivity editor, int hour, int minute, Integer... days) {
        ListView list = editor.findViewById(R.id.list);
        for (int day = 0; day < 7; day++) {
            View row = list.getChildAt(day);
            // Clicks a row only when its checkbox differs from the wanted state, so the ticked
            // days end up exactly as given whatever the editor preselected; passing no days
            // unticks them all.
            if (((CheckBox) row.findViewById(R.id.day_box)).isChecked() != Arrays.asList(days).contains(day)) {
                row.performClick();
            }
        }
        editor.findViewById(R.id.reminder_time_con).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the confirmed time is applied before the save button is pressed.
        idle();
        editor.findViewById(R.id.btnRight).performClick();
        idle();
    }

    /** The next time after now at hour:minute on one of the days. */
    private static long next(int hour, int minute, Integer... days) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // Starts at today's hour:minute:00 and steps a day at a time until the time is strictly
        // after now and falls on a listed day; with no days the loop never ends, so every caller
        // passes at least one.
        while (at.getTimeInMillis() <= System.currentTimeMillis()
                || !Arrays.asList(days).contains(at.get(Calendar.DAY_OF_WEEK) - 1)) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        return at.getTimeInMillis();
    }

    static List<ScheduledAlarm> alarmsFor(ShadowAlarmManager alarms, Class<?> receiver) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Matches on the component of the intent saved in each alarm's pending intent.
            if (new ComponentName(RuntimeEnvironment.getApplication(), receiver)
                    .equals(shadowOf(alarm.operation).getSavedIntent().getComponent())) {
                found.add(alarm);
            }
        }
        return found;
    }

    private List<Long> reminderAlarmTimes() {
        List<Long> times = new ArrayList<>();
        for (ScheduledAlarm alarm : alarmsFor(alarms, AlarmReceiver.class)) {
            times.add(alarm.triggerAtTime);
        }
        // Sorted so that comparisons do not depend on the order in which alarms were scheduled.
        Collections.sort(times);
        return times;
    }

    @Test
    public void remindersWithDaysAreArmedOneWithoutADayIsRefusedAndDeleteCancelsItsAlarm() {
        // At 12:00 local time, an 11:00 reminder for today has already passed.
        localTimeIs(12, 0, 0);
        ActivityController<SettingActivity> settings = SettingsTest.openSettings();
        AddReminderActivity first = openEditor(settings);
        fill(first, 7, 30, 1, 3);
        assertTrue(first.isFinishing());
        AddReminderActivity second = openEditor(settings);
        fill(second, 11, 0, today());
        assertTrue(second.isFinishing());
        AddReminderActivity refused = openEditor(settings);
        // No days are ticked, so the save must be refused and the editor stays open.
        fill(refused, 8, 0);
        assertFalse(refused.isFinishing());
        assertEquals(app.getString(R.string.alert_select_day),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        settings.pause().resume();

        assertEquals(2, SMDataHelper.getInstance().getDb().query(SMReminder.class).size());
        // today's only day, its time passed, is armed a week on
        assertEquals(Arrays.asList(next(7, 30, 1, 3), next(11, 0, today())), reminderAlarmTimes());

        ListView list = settings.get().findViewById(R.id.reminder_container);
        // Long-pressing row 1 and confirming deletes the 7:30 reminder, as the remaining alarm
        // time shows.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(next(11, 0, today())), reminderAlarmTimes());
        assertEquals(1, SMDataHelper.getInstance().getDb().query(SMReminder.class).size());

        // a row switched off, then the row above it deleted: the deleted reminder stays deleted
        fill(openEditor(settings), 9, 0, 2);
        settings.pause().resume();
        idle();
        ((CompoundButton) list.getChildAt(2).findViewById(R.id.switch_btn)).performClick();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        List<SMReminder> left = SMDataHelper.getInstance().getDb().query(SMReminder.class);
        assertEquals(1, left.size());
        // The remaining 9:00 reminder must still be off and have no alarm.
        assertFalse(left.get(0).isOpen());
        assertTrue(reminderAlarmTimes().isEmpty());

        // switched on again, then deleted from its editor: its alarm goes too
        ((CompoundButton) list.getChildAt(1).findViewById(R.id.switch_btn)).performClick();
        // It is now in row 1, and switching it on arms it again for the next Tuesday 9:00.
        assertEquals(Arrays.asList(next(9, 0, 2)), reminderAlarmTimes());
        // A plain click opens that reminder's editor, where the delete button is shown.
        list.getOnItemClickListener().onItemClick(list, list.getChildAt(1), 1, 0);
        AddReminderActivity editor = Robolectric.buildActivity(AddReminderActivity.class,
                shadowOf(settings.get()).getNextStartedActivity()).setup().visible().get();
        editor.findViewById(R.id.reminder_delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
        assertTrue(SMDataHelper.getInstance().getDb().query(SMReminder.class).isEmpty());
        assertTrue(reminderAlarmTimes().isEmpty());
    }
}

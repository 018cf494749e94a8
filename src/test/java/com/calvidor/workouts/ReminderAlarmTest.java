/*
 * Follows one reminder through its alarms. Saving it arms an AlarmReceiver alarm, and firing that
 * alarm posts a notification and arms the next occurrence. The notification's snooze action
 * removes it and arms a NotificationReceiver alarm 30 minutes on, whose firing reposts it with the
 * snooze text. After every alarm is cancelled, a boot broadcast arms the reminder again. Setup
 * reuses the ReminderTest helpers to open the editor, fix the local time and save, and the default
 * time zone they change is put back after the test.
 */
package com.calvidor.workouts;

import static com.calvidor.workouts.ReminderTest.alarmsFor;
import static com.calvidor.workouts.ReminderTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.calvidor.workouts.activity.AddReminderActivity;
import com.calvidor.workouts.alarm.AlarmReceiver;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.SMReminder;
import com.calvidor.workouts.notification.NotificationHelper;
import com.calvidor.workouts.notification.NotificationReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ReminderAlarmTest {
    /**
     * Captured when the test instance is built, before localTimeIs moves the default zone.
     */
    private final TimeZone systemZone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreZone() {
        TimeZone.setDefault(systemZone);
    }

    private String text(RemoteViews views, int id) {
        // Inflates the notification's remote views into a throwaway parent and reads the text of
        // the view with the given id.
        return ((TextView) views.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
    }

    @Test
    public void alarmPostsTheReminderAndReArmsSnoozeRepostsItAndBootReArms() throws Exception {
        AddReminderActivity editor = ReminderTest.openEditor(SettingsTest.openSettings());
        String program = ((TextView) editor.findViewById(R.id.reminder_program)).getText().toString();
        // At 11:59:31 local time, a 12:00 reminder for today is 29 s away.
        ReminderTest.localTimeIs(11, 59, 31);
        ReminderTest.fill(editor, 12, 0, ReminderTest.today());
        SMReminder reminder = SMDataHelper.getInstance().getDb().query(SMReminder.class).get(0);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

        // the alarm goes off (its time is less than 30 s away)
        alarms.fireAlarm(alarmsFor(alarms, AlarmReceiver.class).get(0));
        idle();
        assertEquals(app.getString(R.string.notification_subhead, program),
                text(notifications.getNotification(reminder.get_id()).contentView, R.id.notification_seven_context));
        // After firing, exactly one reminder alarm remains: the next occurrence.
        assertEquals(1, alarmsFor(alarms, AlarmReceiver.class).size());

        // the notification's snooze button
        PendingIntent snooze = PendingIntent.getBroadcast(app, reminder.get_id(),
                new Intent(app, NotificationReceiver.class).setAction(NotificationHelper.ACTION_SNOOZE),
                PendingIntent.FLAG_NO_CREATE);
        snooze.send();
        idle();
        assertNull(notifications.getNotification(reminder.get_id()));
        ScheduledAlarm repeat = alarmsFor(alarms, NotificationReceiver.class).get(0);
        // 30 * 60_000 ms is 30 minutes from now, allowed to differ by up to 10 s.
        assertEquals(System.currentTimeMillis() + 30 * 60_000, repeat.triggerAtTime, 10_000);
        alarms.fireAlarm(repeat);
        idle();
        assertEquals(app.getString(R.string.snooze_notification_content, program),
                text(notifications.getNotification(reminder.get_id()).contentView, R.id.notification_seven_context));

        // a restart of the device drops the alarms; the boot broadcast sets them again
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            app.getSystemService(AlarmManager.class).cancel(alarm.operation);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(1, alarmsFor(alarms, AlarmReceiver.class).size());
        assertTrue(alarmsFor(alarms, AlarmReceiver.class).get(0).triggerAtTime > System.currentTimeMillis());
    }
}

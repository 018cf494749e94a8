/*
 * Checks two things from application start. First, the single pinned launcher shortcut opens the
 * welcome screen through its deep link. Second, the background poller posts notices.
 * titlesAfterAPollingPeriod advances the main looper by one polling period and reads the title of
 * each posted notification from its custom layout. Time is steered by setting the local clock and
 * by swapping the default time zone, which restoreZone undoes after each test.
 */
package com.calvidor.workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvidor.workouts.activity.WelcomeActivity;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.SMRecord;
import com.daltedex.business.BBaseHost;
import com.daltedex.business.utils.SharePreUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ComebackNotificationTest {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86_400_000L;
    private final TimeZone systemZone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @After
    public void restoreZone() {
        // The second test replaces the default zone, so it must be put back for the other tests.
        TimeZone.setDefault(systemZone);
    }

    private List<String> titlesAfterAPollingPeriod() {
        // One polling period of idling lets any delayed poll due in that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BBaseHost.POLLING_PERIOD));
        List<String> titles = new ArrayList<>();
        for (Notification shown : shadowOf(notifications).getAllNotifications()) {
            // Notifications carry a custom layout, so the title is read by applying the
            // RemoteViews into a throwaway FrameLayout.
            TextView title = shown.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notification_seven_title);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    @Test
    public void startPinsTheLauncherShortcut() {
        // No activity is started here, so the shortcut must already exist once the application has
        // been created.
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(app.getString(R.string.app_name), pinned.get(0).getShortLabel().toString());
        assertEquals(WelcomeActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        assertEquals("manworkouts://welcome", pinned.get(0).getIntent().getDataString());
    }

    @Test
    public void pollerPostsTheInactivityNoticeOnceADayAfter2030AndANewBadgeWins() {
        // The welcome screen is opened with the guide flag already cleared.
        SharePreUtils.getInstance().putBoolean("NEED_SHOW_GUIDE", false);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        long active = SharePreUtils.getInstance().getLong("LAST_ACTIVE_TIME", 0);
        // Opening the welcome screen must stamp the last-active time within the last minute.
        assertTrue(active > System.currentTimeMillis() - 60_000);
        welcome.pause().stop();

        // four days later
        SharePreUtils.getInstance().putLong("LAST_ACTIVE_TIME", active - 4 * DAY);
        // At 20:00, four days idle is not yet enough for a notice.
        ReminderTest.localTimeIs(20, 0, 0);
        assertEquals(Arrays.asList(), titlesAfterAPollingPeriod());
        ReminderTest.localTimeIs(21, 0, 0);
        // The title must match exactly: the three-day title, one space, then its suffix.
        String threeDays = app.getString(R.string.notification_three_day_not_alive_title) + " \uD83D\uDC4A";
        assertEquals(Arrays.asList(threeDays), titlesAfterAPollingPeriod());
        notifications.cancelAll();
        // After the shown notice is cancelled, a further poll on the same day posts nothing, so
        // the notice is sent once a day.
        assertEquals(Arrays.asList(), titlesAfterAPollingPeriod());

        // the next evening, with a badge just earned (two workouts done)
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() + (int) DAY, "next day"));
        // Two records for the same program on two different days make up the workouts that earn a
        // new badge.
        for (String day : new String[] {"2024/05/01", "2024/05/02"}) {
            SMRecord record = new SMRecord();
            record.setP_id("abs_workout");
            record.setCurrentDay(day);
            SMDataHelper.getInstance().getDb().save(record);
        }
        // Only the badge notice appears, not the inactivity one. Its title has two spaces before
        // its suffix.
        assertEquals(Arrays.asList(app.getString(R.string.notification_new_achievement_title) + "  \uD83C\uDFC6"),
                titlesAfterAPollingPeriod());
    }
}

/*
 * Checks the feeds SDK as CApplication starts it against the local server: the config it loads,
 * the material ids it keeps in FeedsPrefs and the repeating alarm it schedules. It then sends the
 * alarm's broadcast to VeeuBackgroundActiveReceiver several times and counts the background_active
 * events the server receives, showing that a stored timestamp lets the receiver report at most
 * once per six hours.
 */
package com.daltedex.veeu;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.veeu.base.VeeuBackgroundActiveReceiver;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.usage.UsageManager;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import localserver.LocalServer;
import localserver.VeeuEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VeeuSdkTest {

    /** Points the SDK at the local server before the application (which starts the SDK) is created. */
    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("veeu.server", LocalServer.start().baseUrl());
    }

    @Test
    public void initLoadsConfigStoresMaterialIdsAndSetsTheSixHourAlarm() throws Exception {
        // CApplication started the SDK with its bridge
        Application app = RuntimeEnvironment.getApplication();

        // Values as the local server's config answer holds them; the application already exists
        // here, so the SDK's start has run.
        assertTrue(BiuConfigHolder.getConfig().isAuto_play());
        assertEquals(2916, FeedsPrefs.getInstance().getInt("VeeU_native_quick_feedslisttop"));
        assertEquals(2832, FeedsPrefs.getInstance().getInt("VeeU_native_feedslistother"));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // INTERVAL_HOUR * 6 = 3,600,000 * 6 = 21,600,000 ms.
        assertEquals(AlarmManager.INTERVAL_HOUR * 6, alarm.interval);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.daltedex.veeu.background.active", fired.getAction());
        // A receiver is declared for the alarm's action, so the alarm reaches the SDK when it
        // fires.
        assertFalse(app.getPackageManager().queryBroadcastReceivers(fired, 0).isEmpty());
    }

    @Test
    public void backgroundActiveIsReportedAtMostOnceInSixHours() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The token is copied into each event, which is how this test's reports are told apart
        // from others.
        TokenProvider.holdToken(app, "tok-active");
        Intent alarm = new Intent("com.daltedex.veeu.background.active");

        new VeeuBackgroundActiveReceiver().onReceive(app, alarm);
        long first = FeedsPrefs.getInstance().getLongOrDefault("VEEU_BACKGROUND_ACTIVE", 0L);
        new VeeuBackgroundActiveReceiver().onReceive(app, alarm);
        // A second broadcast inside the window leaves the stored time alone, so no report is made.
        assertEquals(first, FeedsPrefs.getInstance().getLongOrDefault("VEEU_BACKGROUND_ACTIVE", 0L));

        // Moving the stored time back six hours makes the next broadcast due.
        FeedsPrefs.getInstance().putLong("VEEU_BACKGROUND_ACTIVE", first - 6 * 3600 * 1000L);
        new VeeuBackgroundActiveReceiver().onReceive(app, alarm);
        // Allows an equal value, since the new time can fall in the same millisecond as the old
        // one.
        assertTrue(FeedsPrefs.getInstance().getLongOrDefault("VEEU_BACKGROUND_ACTIVE", 0L) >= first);

        // two reports (v1 and v2 log each), not three
        Thread.sleep(300);
        // Uploads the queued events to the local server; the test needs it to report true.
        assertTrue(UsageManager.getUploader().send());
        int reports = 0;
        for (JsonObject e : VeeuEndpoints.events()) {
            if ("tok-active".equals(e.get("auth_token").getAsString())
                    && "background_active".equals(e.get("action_type").getAsString())) reports++;
        }
        // Two reports, each logged in v1 and v2, give 2 × 2 = 4 matching events.
        assertEquals(4, reports);
    }
}

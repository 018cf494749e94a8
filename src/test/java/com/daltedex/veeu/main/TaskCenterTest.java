/*
 * Tests of the task center, opened through VeeuIntentMaker.openTaskCenter. openTaskCenter takes
 * the activity intent the application started, checks that the manifest resolves it to
 * VeeuTaskCenterActivity and builds that activity. Signed-in tests hold a token, register it with
 * the server, and check the task list, the coin count and check-in across two server days. The
 * signed-out test checks that the log-in button writes one more "Activator" log entry and that the
 * page stays signed out.
 */
package com.daltedex.veeu.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.daltedex.veeu.VeeuTestSupport;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.sdk.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import localserver.VeeuEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.daltedex.veeu.VeeuTestSupport.texts;
import static com.daltedex.veeu.VeeuTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        VeeuTestSupport.startServer();
    }

    /** A user the sign-in service holds a token for, and whose account the local server knows. */
    private static void signIn(String token) {
        TokenProvider.holdToken(RuntimeEnvironment.getApplication(), token);
        VeeuEndpoints.addUser(token);
    }

    /** Opens the task center the way the SDK does (its page link), as the manifest resolves it. */
    private static Activity openTaskCenter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VeeuIntentMaker.openTaskCenter(app);
        // The page is started from the application context, so the intent is read from the
        // application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(VeeuTaskCenterActivity.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(VeeuTaskCenterActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheUsersTasksAndPoints() throws Exception {
        signIn("tok-tasks");

        Activity activity = openTaskCenter();
        View root = activity.findViewById(android.R.id.content);
        TextView coins = activity.findViewById(R.id.tv_coins);
        // Tasks and coins appear separately, so the wait covers both before anything is read.
        waitFor(() -> texts(root).contains("Share a video") && coins.getText().length() > 0);

        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("Share a video"));
        assertTrue(shown.contains("Log in"));
        // A newly added user starts at zero coins.
        assertEquals("0", coins.getText().toString());
        assertEquals("Day 1", ((TextView) activity.findViewById(R.id.day1).findViewById(R.id.check_in_day)).getText().toString());
    }

    /** Taps check-in once the page allows it, and waits for the coins it then shows. */
    private static void checkIn(Activity activity, String coinsAfter) throws Exception {
        // Waits until check-in is enabled, taps it, waits for the exact coin text, then checks
        // that the button is disabled again.
        TextView checkIn = activity.findViewById(R.id.check_in);
        waitFor(checkIn::isEnabled);
        checkIn.performClick();
        TextView coins = activity.findViewById(R.id.tv_coins);
        waitFor(() -> coins.getText().toString().equals(coinsAfter));
        assertEquals(coinsAfter, coins.getText().toString());
        assertFalse(checkIn.isEnabled());
    }

    private static boolean dayDone(Activity activity, int day) {
        // A done day is marked by its check_in_logo being enabled.
        return activity.findViewById(day).findViewById(R.id.check_in_logo).isEnabled();
    }

    @Test
    public void checksInOnceADay() throws Exception {
        signIn("tok-checkin");

        Activity activity = openTaskCenter();
        // The first check-in takes the user from 0 to 10 coins and marks day 1.
        checkIn(activity, "10");
        assertTrue(dayDone(activity, R.id.day1));

        // the same day the page, opened again, offers no second check-in
        Activity again = openTaskCenter();
        // The reopened page loads its state anew, so the test waits for day 1 to show as done
        // before checking the button.
        waitFor(() -> dayDone(again, R.id.day1));
        assertFalse(again.findViewById(R.id.check_in).isEnabled());

        // The server moves on a day, so a page opened after this allows the next check-in.
        VeeuEndpoints.nextDay();
        Activity nextDay = openTaskCenter();
        // day 2 pays the 20 coins the page promised for it
        checkIn(nextDay, "30");
        // The reward dialog is the latest dialog and shows the day's coins: 30 - 10 = 20.
        assertEquals("20", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.reward_coins)).getText().toString());
        assertTrue(dayDone(nextDay, R.id.day2));
        // Only the days already checked in show as done; day 3 does not.
        assertFalse(dayDone(nextDay, R.id.day3));
    }

    @Test
    public void signedOutTheLogInButtonAsksTheSignInService() throws Exception {
        // No signIn in this test, so the page is opened as a signed-out user.
        Activity activity = openTaskCenter();
        View loading = activity.findViewById(R.id.task_loading);
        // The loading view must be hidden before the log-in button is checked.
        waitFor(() -> !loading.isShown());
        assertFalse(loading.isShown());

        View logIn = activity.findViewById(R.id.tv_login);
        assertTrue(logIn.isShown());
        // Counting the "Activator" entries before the click makes the check independent of earlier
        // log lines.
        int asked = ShadowLog.getLogsForTag("Activator").size();
        logIn.performClick();
        assertEquals(asked + 1, ShadowLog.getLogsForTag("Activator").size());
        // the sign-in service gave no token: still signed out
        assertTrue(logIn.isShown());
    }
}

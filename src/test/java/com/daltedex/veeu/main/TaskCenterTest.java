package com.daltedex.veeu.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.daltedex.veeu.VeeuTestSupport;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.veeu.LaunchCallback;
import com.daltedex.veeu.UserAccount;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.network.bean.HostUserInfo;
import com.daltedex.veeu.sdk.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** A signed-in user whose token the local server knows, as the host hands the SDK its user. */
    private static void signIn(String token) {
        TokenProvider.holdToken(RuntimeEnvironment.getApplication(), token);
        VeeuEndpoints.addUser(token);
        VeeuSdk.setUserAccount(new UserAccount() {
            @Override public boolean isLoggedIn() { return true; }
            @Override public HostUserInfo getUserInfo() { return null; }
            @Override public void requestLogin(Activity activity, int type, LaunchCallback callback) { }
        });
    }

    /** Opens the task center the way the SDK does (its page link), as the manifest resolves it. */
    private static Activity openTaskCenter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VeeuIntentMaker.openTaskCenter(app);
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
        waitFor(() -> texts(root).contains("Share a video") && coins.getText().length() > 0);

        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("Share a video"));
        assertTrue(shown.contains("Log in"));
        assertEquals("0", coins.getText().toString());
        assertEquals("Day 1", ((TextView) activity.findViewById(R.id.day1).findViewById(R.id.check_in_day)).getText().toString());
    }

    @Test
    public void checkInCommitsAndShowsTheNewPoints() throws Exception {
        signIn("tok-checkin");

        Activity activity = openTaskCenter();
        TextView checkIn = activity.findViewById(R.id.check_in);
        waitFor(checkIn::isEnabled);
        assertTrue(checkIn.isEnabled());

        checkIn.performClick();
        TextView coins = activity.findViewById(R.id.tv_coins);
        waitFor(() -> coins.getText().toString().equals("10"));

        assertEquals("10", coins.getText().toString());
        assertFalse(checkIn.isEnabled());
        assertTrue(activity.findViewById(R.id.day1).findViewById(R.id.check_in_logo).isEnabled());
    }
}

/*
 * Exercises the SDK's API calls with Robolectric against a local HTTP server whose address is set
 * as a system property before the application exists. Callback-style calls report into an
 * AtomicReference through into(), and waitFor polls until every reference is filled. The first
 * test checks that the task list comes back as task-specific bean subclasses, that the point
 * balance belongs to the held token, and that a synchronous post-list call pages through posts.
 * The second test revokes the token and then holds an unknown one. It expects a 400 answer, the
 * matching local broadcast, and, for a revoked token, cleared login state and stored tokens.
 */
package com.daltedex.veeu.network;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.network.bean.RewardBallTaskBean;
import com.daltedex.veeu.network.bean.TaskListBean;
import com.daltedex.veeu.network.bean.VeeuIncentivePointBean;
import com.daltedex.veeu.network.bean.VeeuPostListBean;
import com.daltedex.veeu.network.bean.WatchVideoTaskBean;
import com.daltedex.veeu.network.bean.WatchVideoVipRewardTaskBean;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import localserver.VeeuEndpoints;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.daltedex.veeu.VeeuTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class VeeuApiServiceTest {

    /** Points the SDK at the local server before the application (which starts the SDK) is created. */
    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("veeu.server", LocalServer.start().baseUrl());
    }

    /** Hands an answer's body on, or the HTTP code when there is none. */
    private static <T> Callback<T> into(AtomicReference<Object> result) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Retrofit gives no body for an error answer, so the HTTP code is stored instead,
                // boxed as Integer, and the tests compare it with assertEquals(400, ...).
                result.set(response.body() != null ? response.body() : (Object) response.code());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A transport failure also fills the reference, which ends the waits; a later cast
                // to a bean then fails instead of hanging.
                result.set(t);
            }
        };
    }

    @Test
    public void fetchesTasksPointsAndAPageOfPosts() throws Exception {
        // The held token is what the SDK sends, and addUser gives it an account on the server so
        // both calls succeed.
        TokenProvider.holdToken(RuntimeEnvironment.getApplication(), "tok-api");
        VeeuEndpoints.addUser("tok-api");
        // Three posts are stored in order: "post 0", "post 1" and "post 2".
        for (int i = 0; i < 3; i++) {
            JsonObject post = new JsonObject();
            post.addProperty("title", "post " + i);
            post.addProperty("content_type", "video");
            VeeuEndpoints.addPost(post);
        }

        AtomicReference<Object> tasks = new AtomicReference<>();
        VeeuApiService.getDailyTaskList(into(tasks));
        AtomicReference<Object> point = new AtomicReference<>();
        VeeuApiService.getIncentivePoint(into(point));
        // Both requests run at once, and the test waits until each callback has fired.
        waitFor(() -> tasks.get() != null && point.get() != null);

        List<BaseTaskBean> list = ((TaskListBean) tasks.get()).getTasks();
        HashMap<String, Class<?>> types = new HashMap<>();
        // This maps each task name to its runtime class, so the checks below see which bean type
        // the list's parser chose; a repeated name keeps the last class.
        for (BaseTaskBean task : list) types.put(task.getTask_name(), task.getClass());
        assertEquals(RewardBallTaskBean.class, types.get("watch_video_ball_01"));
        assertEquals(WatchVideoVipRewardTaskBean.class, types.get("vip_reward_01"));
        assertEquals(WatchVideoTaskBean.class, types.get("watch_video_02"));
        // A task with no special type is expected to stay a plain BaseTaskBean.
        assertEquals(BaseTaskBean.class, types.get("daily_checkin_01"));
        assertEquals("tok-api", ((VeeuIncentivePointBean) point.get()).getUser_id());

        // This call is synchronous and returns the bean. With posts 0 to 2 stored, the
        // expectations amount to two posts starting at "post 1", which reach the end of the
        // stream.
        VeeuPostListBean page = VeeuApiService.getPostList(VeeuConstant.FeedsType.values()[0], "", 1, 2, null, null);
        assertEquals(2, page.getDoc_list().size());
        assertEquals("post 1", page.getDoc_list().get(0).getTitle());
        assertTrue(page.isStream_end());
        assertNotNull(page.getSession_id());
    }

    @Test
    public void tokenInvalidAnswerBroadcastsAndClearsTheLogin() throws Exception {
        TokenProvider.holdToken(RuntimeEnvironment.getApplication(), "tok-old");
        SharedPreferences channel = RuntimeEnvironment.getApplication().getSharedPreferences("token_recommendchannel", Context.MODE_PRIVATE);
        // commit() writes at once, so the token copy is on disk before the request whose handling
        // must delete it.
        channel.edit().putString("token", "tok-old").commit();
        // The login flag and user id are seeded so that their removal can be seen.
        FeedsPrefs.getInstance().putBoolean("LOGIN_STATUS", true);
        FeedsPrefs.getInstance().putString("HOST_USER_ID", "u1");
        List<String> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter("INTENT_ACTION_TOKEN_INVALID");
        filter.addAction("INTENT_ACTION_NEED_LOGIN");
        // The receiver records actions in arrival order on the local broadcast manager; the same
        // list serves both halves of the test.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, filter);
        // From here the server rejects tok-old.
        VeeuEndpoints.revokeToken("tok-old");
        // the app is in the background (token-invalid handling runs only then)
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        // IMPORTANCE_CACHED puts the only listed process in the background; setProcesses makes
        // getRunningAppProcesses return just this one.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(List.of(process));

        AtomicReference<Object> point = new AtomicReference<>();
        VeeuApiService.getIncentivePoint(into(point));
        // Both conditions are awaited because the broadcast and the callback may arrive in either
        // order.
        waitFor(() -> point.get() != null && !heard.isEmpty());

        // 400 is the boxed HTTP code stored by into(), since the error answer has no body.
        assertEquals(400, point.get());
        assertTrue(heard.contains("INTENT_ACTION_TOKEN_INVALID"));
        assertFalse(FeedsPrefs.getInstance().getBoolean("LOGIN_STATUS"));
        assertFalse(FeedsPrefs.getInstance().contains("HOST_USER_ID"));
        // the app's bridge logged the user out: its stored tokens are gone
        assertNull(bbase.getToken());
        assertFalse(channel.contains("token"));

        // a token without an account: need login
        Thread.sleep(1300);
        // The list is cleared so that the assertion below covers only the second request's
        // broadcasts.
        heard.clear();
        // tok-guest never gets addUser, so the server holds no account for it.
        TokenProvider.holdToken(RuntimeEnvironment.getApplication(), "tok-guest");
        AtomicReference<Object> tasks = new AtomicReference<>();
        VeeuApiService.getDailyTaskList(into(tasks));
        waitFor(() -> tasks.get() != null && !heard.isEmpty());
        assertEquals(400, tasks.get());
        // Whole-list equality: exactly one broadcast, need-login, and no token-invalid this time.
        assertEquals(List.of("INTENT_ACTION_NEED_LOGIN"), heard);
    }
}

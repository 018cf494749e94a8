/*
 * Plays a video in the feed and follows the reward ball to its reward. The ball is found among the
 * views added to the window manager, where the feed places it as a floating view, not in the
 * content view. As the 10 s video plays, the ball's progress must rise, and the video is restarted
 * until a reward broadcast arrives. The test then expects 5 points both in that broadcast and in
 * the server's balance for the held token.
 */
package com.daltedex.veeu.reward;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.veeu.VeeuTestSupport;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuIncentivePointBean;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.reward.ui.RewardBallView;
import com.daltedex.veeu.sdk.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import localserver.VeeuEndpoints;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.daltedex.veeu.VeeuTestSupport.play;
import static com.daltedex.veeu.VeeuTestSupport.texts;
import static com.daltedex.veeu.VeeuTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class RewardBallTest {

    @BeforeClass
    public static void startServer() throws Exception {
        VeeuTestSupport.startServer();
    }

    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void watchingInTheFeedFillsTheBallAndEarnsItsReward() throws Exception {
        TokenProvider.holdToken(RuntimeEnvironment.getApplication(), "tok-ball");
        VeeuEndpoints.addUser("tok-ball");
        VeeuEndpoints.addPost(VeeuTestSupport.videoPost("Squat form", "http://127.0.0.1:1/squat.mp4"));

        Activity feed = VeeuTestSupport.openFeedFromDebugScreen();
        View root = feed.findViewById(android.R.id.content);
        waitFor(() -> texts(root).contains("Squat form"));
        RewardBallView ball = null;
        // The loop keeps the last RewardBallView among the views the window manager holds, or null
        // if there is none.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(feed.getWindowManager())).getViews()) {
            if (v instanceof RewardBallView) ball = (RewardBallView) v;
        }
        assertNotNull(ball);
        // A set drawable shows the ball was given its image.
        assertNotNull(ball.getDrawable());

        // -1 marks that no reward has arrived, since a reward broadcast gives at least 0;
        // getIntExtra falls back to 0 when "point" is missing.
        AtomicInteger rewarded = new AtomicInteger(-1);
        LocalBroadcastManager.getInstance(feed).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                rewarded.set(intent.getIntExtra("point", 0));
            }
        }, new IntentFilter("INTENT_ACTION_REWARD_BALL"));
        VideoPlayer player = root.findViewById(R.id.video_player);
        play(player);
        // A final copy lets the lambda read the ball, which the loop above reassigned.
        RewardBallView shown = ball;
        // If a round is 60 s, 0.05 of it is 3 s of watching.
        waitFor(() -> shown.getProgress() > 0.05f);
        assertTrue(shown.getProgress() > 0.05f);

        // a round is a minute of watching: the video (10 s long here) is played again as it ends
        for (int i = 0; i < 8 && rewarded.get() < 0; i++) {
            // Each pass waits, in up to two waitFor calls, for the video to stop or the reward to
            // come, then starts it again if there is no reward yet. Eight passes of a 10 s video
            // give 80 s, more than the 60 s round.
            for (int j = 0; j < 2; j++) waitFor(() -> !player.isInPlayingState() || rewarded.get() >= 0);
            if (rewarded.get() < 0) play(player);
        }
        // The reward expected for a full round is 5 points.
        assertEquals(5, rewarded.get());
        AtomicReference<VeeuIncentivePointBean> point = new AtomicReference<>();
        // The balance is read from the server to check that the points were credited there, not
        // only broadcast.
        VeeuApiService.getIncentivePoint(new Callback<VeeuIncentivePointBean>() {
            @Override
            public void onResponse(Call<VeeuIncentivePointBean> call, Response<VeeuIncentivePointBean> response) {
                point.set(response.body());
            }

            @Override
            public void onFailure(Call<VeeuIncentivePointBean> call, Throwable t) {
            }
        });
        waitFor(() -> point.get() != null);
        assertEquals(5, point.get().getCurrent_point());
    }
}

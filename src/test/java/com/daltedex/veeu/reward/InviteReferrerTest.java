/*
 * Follows an invitation code from an install-referrer broadcast to the server. The broadcast is
 * run on the main looper so that the receiver stores the code and source in FeedsPrefs. The test
 * then starts the server, holds a token for a known user, presets the invite watch time just under
 * three minutes and plays a video in the feed. It waits until the server records K7Q2 as the
 * user's inviter and the send-failure flag is still false.
 */
package com.daltedex.veeu.reward;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.veeu.VeeuTestSupport;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.reward.counter.RewardTimer;
import com.daltedex.veeu.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.VeeuEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static com.daltedex.veeu.VeeuTestSupport.texts;
import static com.daltedex.veeu.VeeuTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class InviteReferrerTest {

    /**
     * The store's install referrer of an invitation: its code is kept, and once the signed-in user
     * has watched videos for three minutes it is sent to the server as the user's inviter.
     */
    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void installReferrerCodeReachesTheServerAfterThreeMinutesOfWatching() throws Exception {
        String referrer = "utm_source=friend&utm_campaign=invitation&utm_content=K7Q2";
        // The referrer is percent-encoded, so its '=' and '&' reach the receiver encoded and must
        // be decoded before utm_content can be read as K7Q2.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", Uri.encode(referrer)));
        // Running the main looper delivers the queued broadcast; before that, the prefs read below
        // would not yet be written.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("K7Q2", FeedsPrefs.getInstance().getString("INVITED_REFERRER_CODE"));
        assertEquals("friend", FeedsPrefs.getInstance().getString("UTM_SOURCE"));

        // The server starts only after the referrer is stored, so no upload can happen before the
        // watch time is reached.
        VeeuTestSupport.startServer();
        TokenProvider.holdToken(RuntimeEnvironment.getApplication(), "tok-invite");
        VeeuEndpoints.addUser("tok-invite");
        VeeuEndpoints.addPost(VeeuTestSupport.videoPost("Squat form", "http://127.0.0.1:1/squat.mp4"));
        // two minutes and 59 seconds were watched before
        RewardTimer.getInstance();
        // 179_000 ms is 2 min 59 s, so one more second of playback reaches the 180_000 ms of three
        // minutes.
        RewardTimer.getPlayedTimeStore().put("INVITE_FRIEND_WATCH_VIDEO_TIME", 179_000L);

        Activity feed = VeeuTestSupport.openFeedFromDebugScreen();
        View root = feed.findViewById(android.R.id.content);
        waitFor(() -> texts(root).contains("Squat form"));
        VeeuTestSupport.play(root.findViewById(R.id.video_player));

        // The wait is on the server's side, as the code is sent in the background once the watch
        // time is reached.
        waitFor(() -> VeeuEndpoints.inviterOf("tok-invite") != null);
        assertEquals("K7Q2", VeeuEndpoints.inviterOf("tok-invite"));
        assertFalse(FeedsPrefs.getInstance().getBoolean("INVITED_CODE_SEND_FAIL"));
    }
}

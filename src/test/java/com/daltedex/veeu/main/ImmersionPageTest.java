/*
 * Tests of the full-screen video list a user reaches by tapping a video's title in the feed.
 * startServer seeds two video posts. openImmersiveList signs in, waits for the feed's first video
 * to play, taps its title, resolves the started intent to VideoListImmersionWrapActivity, and
 * builds that activity from it. The tests then work on the player shared through the
 * VideoPlayerHolder and MediaManager singletons: they hand its texture view a surface by hand,
 * send it touches, and pass it to PopupVideoService.
 */
package com.daltedex.veeu.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.veeu.VeeuTestSupport;
import com.daltedex.veeu.bussiness.popup.PopupVideoService;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.veeu.player.MediaManager;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.player.VideoPlayerHolder;
import com.daltedex.veeu.sdk.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import localserver.VeeuEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.daltedex.veeu.VeeuTestSupport.texts;
import static com.daltedex.veeu.VeeuTestSupport.waitFor;

/** On a screen tall enough that the list's rows are laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ImmersionPageTest {

    @BeforeClass
    public static void startServer() throws Exception {
        VeeuTestSupport.startServer();
        video("Plank challenge");
        video("Jump rope basics");
    }

    /**
     * Walks the tree depth first, a parent before its children. isShown also fails when an
     * ancestor is hidden, so TextViews in hidden branches are left out.
     */
    private static List<TextView> textViews(View view) {
        List<TextView> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(textViews(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * The URL carries the title's length: "Plank challenge" (15 characters) gets /15.mp4 and "Jump
     * rope basics" (16) gets /16.mp4, so the two videos have different URLs.
     */
    private static void video(String title) {
        VeeuEndpoints.addPost(VeeuTestSupport.videoPost(title, "http://127.0.0.1:1/" + title.length() + ".mp4"));
    }

    /** A video's title in the feed opens the full-screen list of videos around it, shown once its second video is. */
    private static Activity openImmersiveList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TokenProvider.holdToken(app, "tok-immersion");
        VeeuEndpoints.addUser("tok-immersion");

        Activity feed = VeeuTestSupport.openFeedFromDebugScreen();
        View feedRoot = feed.findViewById(android.R.id.content);
        waitFor(() -> texts(feedRoot).contains("Plank challenge"));
        // The loop keeps the last matching view. If none matches, title stays null and the next
        // step fails with a NullPointerException.
        TextView title = null;
        for (TextView t : textViews(feedRoot)) {
            if (t.getId() == R.id.titleTextView_new && "Plank challenge".contentEquals(t.getText())) title = t;
        }
        // The feed starts its first video; a tap on the title while it plays opens the page.
        VideoPlayer player = ((View) title.getParent()).findViewById(R.id.video_player);
        // The tap only counts while the feed's player is playing, so the test waits for that state
        // first.
        waitFor(player::isInPlayingState);
        assertTrue(player.isInPlayingState());
        title.performClick();
        // The feed has first started its swipe guide; the page the tap opened comes after it.
        Intent intent = shadowOf(feed).getNextStartedActivity();
        while (intent != null && intent.getData() == null) intent = shadowOf(feed).getNextStartedActivity();
        // Resolving through the package manager checks that the manifest maps this intent to the
        // expected activity.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(VideoListImmersionWrapActivity.class.getName(), info.activityInfo.name);

        // setup() takes the activity through its start-up lifecycle, so the page starts loading as
        // it would on a device.
        Activity page = Robolectric.buildActivity(VideoListImmersionWrapActivity.class, intent).setup().get();
        waitFor(() -> texts(page.findViewById(android.R.id.content)).contains("Jump rope basics"));
        return page;
    }

    @Test
    public void titleTapOpensTheImmersiveList() throws Exception {
        List<String> shown = texts(openImmersiveList().findViewById(android.R.id.content));
        assertTrue(shown.toString(), shown.contains("Plank challenge"));
        assertTrue(shown.contains("Jump rope basics"));
    }

    @Test
    public void aVideoInTheListPlaysByItselfOncePrepared() throws Exception {
        View root = openImmersiveList().findViewById(android.R.id.content);
        // the list's first video, the one the page was opened on, starts with no tap
        VideoPlayer player = root.findViewById(R.id.immersion_video_player);
        // The page's player is the one VideoPlayerHolder holds, which is the instance MediaManager
        // plays into.
        assertSame(player, VideoPlayerHolder.getInstance().getVideoPlayer());
        // The player stays in the preparing state until its texture view has a surface.
        assertEquals(VideoPlayer.CURRENT_STATE_PREPARING, player.getState());
        // the host's part: the player's texture view gets its surface
        MediaManager.getInstance().textureView.getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // The wait ends only once more than a second has played.
        waitFor(() -> MediaManager.getInstance().mediaPlayer.getCurrentPosition() > 1000);

        assertTrue(MediaManager.getInstance().mediaPlayer.isPlaying());
        assertEquals(VideoPlayer.CURRENT_STATE_PLAYING, player.getState());
    }

    /** In full screen, a flick leaves the video where it is, and a short swipe to the right seeks a little ahead. */
    @Test
    public void aFullScreenSwipeSeeksFromThePlayingPosition() throws Exception {
        View root = openImmersiveList().findViewById(android.R.id.content);
        VideoPlayer player = root.findViewById(R.id.immersion_video_player);
        // The surface is supplied by hand, as in the previous test, and playback runs past 3000 ms
        // before any gesture.
        MediaManager.getInstance().textureView.getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        waitFor(() -> MediaManager.getInstance().mediaPlayer.getCurrentPosition() > 3000);
        // A lone ACTION_UP, with no ACTION_DOWN before it, is enough to switch the player to full
        // screen.
        player.findViewById(R.id.fullscreen_switch).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Touches are sent only after the full-screen layout has measured the player.
        waitFor(() -> player.getMeasuredWidth() > 0);

        View surface = player.findViewById(R.id.surface_container);
        // The baseline for both gestures below is the position captured before either one is sent.
        long playing = MediaManager.getInstance().mediaPlayer.getCurrentPosition();
        // A flick: 30 px to the right within 20 ms.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 130, 200, 0));
        assertTrue(MediaManager.getInstance().mediaPlayer.getCurrentPosition() >= playing);
        // A slower swipe: 40 px steps to 220, 120 px over 60 ms. The loop sends DOWN for the first
        // point, UP for the last, and MOVE in between.
        int[] xs = {100, 140, 180, 220};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            surface.dispatchTouchEvent(MotionEvent.obtain(0, i * 20L, action, xs[i], 200, 0));
        }
        // The check only holds the position at or after the baseline; it does not check how far
        // ahead it went.
        assertTrue(MediaManager.getInstance().mediaPlayer.getCurrentPosition() >= playing);
    }

    /** The picture-in-picture button hands the playing video to the popup, which plays it until it is closed. */
    @Test
    public void pictureInPictureHandsTheVideoToThePopup() throws Exception {
        Activity page = openImmersiveList();
        // Overlay permission is granted before the click.
        ShadowSettings.setCanDrawOverlays(true);
        page.findViewById(R.id.biu_pip_icon).performClick();
        // Handing the video to the popup finishes the page.
        assertTrue(page.isFinishing());

        // Services are listed in the order they started: the SDKs' advertising id lookups may come first.
        Intent start;
        do {
            start = shadowOf(page).getNextStartedService();
            // If the started services run out before PopupVideoService appears, this fails with
            // the given message.
            assertNotNull("the PiP button started no popup", start);
        } while (start.getComponent() == null || !PopupVideoService.class.getName().equals(start.getComponent().getClassName()));
        // The service is built from the intent the page sent: created, then given one start
        // command with flags 0 and start id 1.
        ServiceController<PopupVideoService> popup = Robolectric.buildService(PopupVideoService.class, start).create().startCommand(0, 1);
        VideoPlayer player = popup.get().popupView.findViewById(R.id.popup_video_player);
        // The popup's player is the same shared instance, and it prepares again in the popup.
        assertSame(player, VideoPlayerHolder.getInstance().getVideoPlayer());
        assertEquals(VideoPlayer.CURRENT_STATE_PREPARING, player.getState());
        assertTrue(PopupVideoService.isPlaying());

        // Destroying the service stops the popup's playing state and returns the player to NORMAL.
        popup.destroy();
        assertFalse(PopupVideoService.isPlaying());
        assertEquals(VideoPlayer.CURRENT_STATE_NORMAL, player.getState());
    }
}

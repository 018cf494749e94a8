/*
 * Robolectric tests that drive the feed against the local server. startServer seeds 14 posts once
 * per class and keeps each post object in posts under its title. openFeed signs a user in with the
 * test's own token, opens the feed from the debug screen and returns its list once the first post
 * is laid out. Tests then read row texts, scroll with drag, click through rows, popups and
 * dialogs, and check the screen as well as what the server recorded: like counts, reports and the
 * copied link.
 */
package com.daltedex.veeu.feeds;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltedex.veeu.VeeuTestSupport;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.veeu.sdk.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.VeeuEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.daltedex.veeu.VeeuTestSupport.row;
import static com.daltedex.veeu.VeeuTestSupport.texts;
import static com.daltedex.veeu.VeeuTestSupport.waitFor;

/** The feed as a user reaches it from the debug screen, on a screen tall enough that each test's rows are laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class FeedListTest {
    /**
     * Keyed by title, holding the same objects handed to addPost, so a test reads fields such as
     * like_count and doc_id back from what the server holds.
     */
    private static final Map<String, JsonObject> posts = new HashMap<>();

    /** 14 posts: the first page (12) and two more; the broken video is dropped by the feed. */
    @BeforeClass
    public static void startServer() throws Exception {
        // The local server is started before any post is added to it.
        VeeuTestSupport.startServer();
        post("Morning stretch", "short_video", 16, 9);
        post("Ten push-ups", "short_video", 9, 16);
        // Width 0 still passes the width >= 0 check, so this post gets a video_url and a ratio of
        // [0, 720]; firstPageShowsPostsOfSeveralKinds checks that it never shows.
        post("Broken video", "short_video", 0, 720);
        // A width of -1 skips the video block, so this news post has neither video_url nor
        // video_ratio.
        post("Why rest days matter", "single_image_news", -1, -1);
        // Ten more posts bring the total to 14, two more than the first page holds.
        for (int i = 1; i <= 10; i++) post("Squat day " + i, "short_video", 16, 9);
    }

    /**
     * Every post starts with like_count 5, so a single like shows as 6. share_url takes
     * posts.size() before this post is put, so the first post gets /p/0, the second /p/1, and so
     * on.
     */
    private static void post(String title, String contentType, int width, int height) {
        JsonObject post = new JsonObject();
        post.addProperty("title", title);
        post.addProperty("content_type", contentType);
        post.addProperty("publisher_name", "Ann");
        post.addProperty("status", 1);
        post.addProperty("like_count", 5);
        post.addProperty("share_url", "https://share.example/p/" + posts.size());
        // Only a negative width leaves out the video fields.
        if (width >= 0) {
            post.addProperty("video_url", "http://127.0.0.1:1/none.mp4");
            JsonArray ratio = new JsonArray();
            ratio.add(width);
            ratio.add(height);
            post.add("video_ratio", ratio);
        }
        VeeuEndpoints.addPost(post);
        posts.put(title, post);
    }

    /**
     * The token is both held for the app and registered with the server, so the feed loads as a
     * signed-in user the server knows. Each test passes a different token.
     */
    private static RecyclerView openFeed(String token) throws Exception {
        TokenProvider.holdToken(RuntimeEnvironment.getApplication(), token);
        VeeuEndpoints.addUser(token);
        RecyclerView list = VeeuTestSupport.openFeedFromDebugScreen().findViewById(R.id.recyclerview);
        waitFor(() -> row(list, "Morning stretch") != null);
        return list;
    }

    /** A finger drawn over the list from one height to another, held still, then lifted. */
    private static void drag(View list, float fromY, float toY) {
        // Every event shares this down time, and each event time is an offset from it.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 20; i++) {
            // For example, from 2500 to 100: i=1 gives 2500 - 2400 * 1 / 10 = 2260, and i=10 gives
            // 100. Math.min caps the fraction at 1, so moves 11 to 20 repeat toY and hold the
            // finger still for 200 ms.
            float y = fromY + (toY - fromY) * Math.min(i, 10) / 10;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The lift comes 20 ms after the last move (i=20, at 400 ms).
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 100, toY, 0));
        // Idling the main looper for a second lets the scroll settle and lets posted callbacks,
        // such as a page request, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void firstPageShowsPostsOfSeveralKinds() throws Exception {
        List<String> shown = texts(openFeed("tok-feed"));

        // Passing the shown texts as the message makes a failure print what the feed did show.
        assertTrue(shown.toString(), shown.contains("Morning stretch"));
        assertTrue(shown.contains("Ten push-ups"));
        assertTrue(shown.contains("Why rest days matter"));
        assertFalse(shown.toString(), shown.contains("Broken video"));
    }

    /** To the end (the last posts), pulled down at the top (the first page again), then to the end once more. */
    @Test
    public void loadMoreRunsAgainAfterARefresh() throws Exception {
        RecyclerView list = openFeed("tok-more");
        // Dragging upward carries the list to its end. 13 is the 14 seeded posts without the
        // broken one.
        drag(list, 2500, 100);
        waitFor(() -> list.getAdapter().getItemCount() == 13 && texts(list).contains("No more posts"));
        assertTrue(texts(list).toString(), texts(list).contains("Squat day 10"));
        assertTrue(texts(list).contains("No more posts"));

        // Two downward drags: together they bring the list back to the top and pull it down there.
        drag(list, 100, 2500);
        drag(list, 100, 2500);
        // The refreshed list holds only the first page again: 12 posts less the broken one gives
        // 11.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(11, list.getAdapter().getItemCount());

        // Reaching 13 again shows that loading more works a second time after the refresh.
        drag(list, 2500, 100);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals(13, list.getAdapter().getItemCount());
        assertTrue(texts(list).toString(), texts(list).contains("Squat day 10"));
    }

    /** The count on screen goes up at once; the server (which holds the post it was given) counts the like. */
    @Test
    public void likeCountsOnScreenAndOnTheServer() throws Exception {
        View row = row(openFeed("tok-like"), "Morning stretch");
        row.findViewById(R.id.ll_love_content).performClick();

        // Read right after the click with no wait: 5 + 1.
        assertEquals("6", ((TextView) row.findViewById(R.id.love_times)).getText().toString());
        JsonObject post = posts.get("Morning stretch");
        // The server's change shows in the shared object, so the test waits for it.
        waitFor(() -> post.get("like_count").getAsInt() == 6);
        assertEquals(6, post.get("like_count").getAsInt());
    }

    @Test
    public void reportWithAReasonRemovesTheRowAndIsKept() throws Exception {
        RecyclerView list = openFeed("tok-report");
        row(list, "Ten push-ups").findViewById(R.id.post_options).performClick();
        // The options button opens a popup window, and the latest one is taken as its menu.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.btn_report).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        // A reason is picked before the dialog's report button is pressed.
        reasons.findViewById(R.id.fraud).performClick();
        reasons.findViewById(R.id.btn_report).performClick();

        // Both conditions are needed: the row leaves the list, and the server records the report.
        waitFor(() -> row(list, "Ten push-ups") == null && !VeeuEndpoints.reports().isEmpty());
        assertNull(row(list, "Ten push-ups"));
        JsonObject report = VeeuEndpoints.reports().get(0);
        // The report names the post by the doc_id held in the post object.
        assertEquals(posts.get("Ten push-ups").get("doc_id"), report.get("doc_id"));
        assertEquals("fraud", report.get("reason").getAsString());
    }

    /** Copy link puts the local server's short link on the clipboard. */
    @Test
    public void copyLinkCopiesAShortLink() throws Exception {
        row(openFeed("tok-share"), "Morning stretch").findViewById(R.id.ll_share_area).performClick();
        // The share button opens a dialog whose copy-link view fills the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(clipboard::hasPrimaryClip);

        String copied = clipboard.getText().toString();
        // The copied text must contain the local server's base URL followed by /s/.
        assertTrue(copied, copied.contains(LocalServer.start().baseUrl() + "/s/"));
    }
}

package com.daltedex.veeu.feeds;

import android.app.Activity;
import android.view.View;

import com.daltedex.veeu.VeeuTestSupport;
import com.calvidor.workouts.refactoring.presentation.ui.activity.VideoTestActivity;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import localserver.VeeuEndpoints;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.daltedex.veeu.VeeuTestSupport.texts;
import static com.daltedex.veeu.VeeuTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class FeedListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        VeeuTestSupport.startServer();
    }

    private static void post(String title, String contentType, int width, int height) {
        JsonObject post = new JsonObject();
        post.addProperty("title", title);
        post.addProperty("content_type", contentType);
        post.addProperty("publisher_name", "Ann");
        post.addProperty("status", 1);
        if (width >= 0) {
            post.addProperty("video_url", "http://127.0.0.1:1/none.mp4");
            JsonArray ratio = new JsonArray();
            ratio.add(width);
            ratio.add(height);
            post.add("video_ratio", ratio);
        }
        VeeuEndpoints.addPost(post);
    }

    /** A screen tall enough for the whole page, so that every row is laid out. */
    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void feedShowsAPageOfPostsFromTheServer() throws Exception {
        TokenProvider.holdToken(RuntimeEnvironment.getApplication(), "tok-feed");
        VeeuEndpoints.addUser("tok-feed");
        post("Morning stretch", "short_video", 16, 9);
        post("Ten push-ups", "short_video", 9, 16);
        post("Broken video", "short_video", 0, 720);
        post("Why rest days matter", "single_image_news", -1, -1);

        Activity activity = Robolectric.buildActivity(VideoTestActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(root).contains("Why rest days matter"));

        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("Morning stretch"));
        assertTrue(shown.toString(), shown.contains("Ten push-ups"));
        assertTrue(shown.toString(), shown.contains("Why rest days matter"));
        assertFalse(shown.toString(), shown.contains("Broken video"));
    }
}

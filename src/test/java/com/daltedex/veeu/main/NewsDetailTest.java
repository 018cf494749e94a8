/*
 * One test follows an article from the feed to its detail page. It seeds two quick_view news
 * posts, opens the feed as a signed-in user and taps the first article's row. It takes the started
 * intent that carries data, checks that it resolves to VeeuNewsDetailActivity and builds that
 * activity from it. It then checks the header and the URL loaded into the WebView, and fires
 * page-finished by hand so the recommendations below can appear.
 */
package com.daltedex.veeu.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltedex.veeu.VeeuTestSupport;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.veeu.sdk.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.VeeuEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.daltedex.veeu.VeeuTestSupport.row;
import static com.daltedex.veeu.VeeuTestSupport.texts;
import static com.daltedex.veeu.VeeuTestSupport.waitFor;

/**
 * Only the test sets the tall-screen qualifier; the server is started once for the class.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @BeforeClass
    public static void startServer() throws Exception {
        VeeuTestSupport.startServer();
    }

    /**
     * Returns the same object added to the server, so the test can compare the loaded URL with its
     * content_url. The URL carries the title's length: 22 for the opened article and 18 for the
     * other, so the two differ.
     */
    private static JsonObject article(String title) {
        JsonObject post = new JsonObject();
        post.addProperty("title", title);
        post.addProperty("content_type", "single_image_news");
        post.addProperty("publisher_name", "Coach Lee");
        post.addProperty("content_url", "https://articles.example/read?id=" + title.length());
        post.addProperty("view_type", "quick_view");
        VeeuEndpoints.addPost(post);
        return post;
    }

    /** An article tapped in the feed opens its page: its title and source on top, its text, then recommendations. */
    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void articleTapOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TokenProvider.holdToken(app, "tok-detail");
        VeeuEndpoints.addUser("tok-detail");
        // Both articles are added inside the test, after the server has started, rather than in
        // startServer.
        JsonObject opened = article("Stretch before you run");
        article("Sleep and recovery");

        Activity feed = VeeuTestSupport.openFeedFromDebugScreen();
        RecyclerView list = feed.findViewById(R.id.recyclerview);
        waitFor(() -> row(list, "Stretch before you run") != null);
        // Clicking the whole row, not just its title, opens the article.
        row(list, "Stretch before you run").performClick();
        // The feed has first started its swipe guide; the page the tap opened comes after it.
        Intent intent = shadowOf(feed).getNextStartedActivity();
        while (intent != null && intent.getData() == null) intent = shadowOf(feed).getNextStartedActivity();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(VeeuNewsDetailActivity.class.getName(), info.activityInfo.name);

        Activity detail = Robolectric.buildActivity(VeeuNewsDetailActivity.class, intent).setup().get();
        View root = detail.findViewById(android.R.id.content);
        assertEquals("Stretch before you run", ((TextView) detail.findViewById(R.id.detail_top_title)).getText().toString());
        assertEquals("Coach Lee", ((TextView) detail.findViewById(R.id.detail_top_source)).getText().toString());
        WebView page = detail.findViewById(R.id.detail_webview);
        // The shadow reports the last URL the page asked the WebView to load.
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(opened.get("content_url").getAsString(), url);

        // The shadow WebView records URLs without loading them, so the client's onPageFinished is
        // called directly. The recommendations are awaited after it.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        waitFor(() -> texts(root).contains("Sleep and recovery"));
        assertTrue(texts(root).toString(), texts(root).contains("Sleep and recovery"));
    }
}

package com.daltedex.veeu.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;

import com.daltedex.veeu.VeeuTestSupport;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.sdk.R;
import com.google.gson.Gson;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.daltedex.veeu.VeeuTestSupport.texts;
import static com.daltedex.veeu.VeeuTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @BeforeClass
    public static void startServer() throws Exception {
        VeeuTestSupport.startServer();
    }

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

    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void articlePageShowsTheArticleAndRecommendations() throws Exception {
        TokenProvider.holdToken(RuntimeEnvironment.getApplication(), "tok-detail");
        VeeuEndpoints.addUser("tok-detail");
        JsonObject opened = article("Stretch before you run");
        article("Sleep and recovery");

        Application app = RuntimeEnvironment.getApplication();
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        VeeuPostBean bean = new Gson().fromJson(opened, VeeuPostBean.class);
        VeeuIntentMaker.openNewsDetail(feed, "feed", new VeeuPicTextItem(bean), VeeuConstant.FeedsType.FOR_YOU);
        Intent intent = shadowOf(feed).getNextStartedActivity();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(VeeuNewsDetailActivity.class.getName(), info.activityInfo.name);

        Activity detail = Robolectric.buildActivity(VeeuNewsDetailActivity.class, intent).setup().get();
        View root = detail.findViewById(android.R.id.content);
        WebView page = detail.findViewById(R.id.detail_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(bean.getContent_url(), url);

        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        waitFor(() -> texts(root).contains("Sleep and recovery"));
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("Sleep and recovery"));
        assertTrue(shown.contains("Facebook"));
    }
}

package com.daltedex.veeu.main.community;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.VeeuEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityCenterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("veeu.server", LocalServer.start().baseUrl());
        System.setProperty("java.vm.name", "Dalvik");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Opened by its page link, the center shows the community's header and its posts. */
    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void showsTheCommunityAndItsPosts() throws Exception {
        TokenProvider.holdToken(RuntimeEnvironment.getApplication(), "tok-community");
        VeeuEndpoints.addUser("tok-community");
        JsonObject post = new JsonObject();
        post.addProperty("title", "Plank week");
        post.addProperty("content_type", "short_video");
        post.addProperty("publisher_name", "Bo");
        post.addProperty("status", 1);
        post.addProperty("video_url", "http://127.0.0.1:1/none.mp4");
        JsonArray ratio = new JsonArray();
        ratio.add(16);
        ratio.add(9);
        post.add("video_ratio", ratio);
        VeeuEndpoints.addPost(post);

        Application app = RuntimeEnvironment.getApplication();
        VeeuIntentMaker.openCommunityCenter("c-17", "Runners", null, 42);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(VeeuCommunityCenterActivity.class.getName(), info.activityInfo.name);

        Activity activity = Robolectric.buildActivity(VeeuCommunityCenterActivity.class, intent).setup().get();
        View root = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(root).contains("Plank week"));

        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("Runners"));
        assertTrue(shown.toString(), shown.contains("42 followers"));
        assertTrue(shown.toString(), shown.contains("Plank week"));
    }
}

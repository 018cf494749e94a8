package com.daltedex.veeu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.calvidor.workouts.activity.TestActivity;
import com.daltedex.veeu.player.MediaManager;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.sdk.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calvidor.workouts.refactoring.presentation.ui.activity.VideoTestActivity;

import org.robolectric.Robolectric;

import localserver.LocalServer;

/** What the SDK's screen tests share: the local server, waiting on the main looper, and the texts a screen shows. */
public final class VeeuTestSupport {

    private VeeuTestSupport() {
    }

    /**
     * Points the SDK at the local server, and lets Retrofit see the device's VM as on a phone, so
     * that it answers on the main thread, where the screens take their answers.
     */
    public static void startServer() throws Exception {
        System.setProperty("veeu.server", LocalServer.start().baseUrl());
        System.setProperty("veeu.shortlink.server", LocalServer.start().baseUrl());
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Runs the main looper, its clock too, until the condition holds (answers arrive there), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The texts of the shown text views under this view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Opens the feed as a user reaches it: the debug screen's "Video feed" button, then the screen that starts. */
    public static Activity openFeedFromDebugScreen() {
        Activity debug = Robolectric.buildActivity(TestActivity.class, new Intent("action_seven_fit_test")).setup().get();
        debug.findViewById(com.calvidor.workouts.R.id.btn_video_test).performClick();
        Intent intent = shadowOf(debug).getNextStartedActivity();
        assertEquals(VideoTestActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoTestActivity.class, intent).setup().get();
    }

    /** The shown row of the list that holds this text, or null. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Taps the player's play button; the host gives the new texture view a surface. */
    public static void play(VideoPlayer player) {
        player.findViewById(R.id.start).performClick();
        MediaManager.getInstance().textureView.getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
    }

    /** A published 16:9 short video post by "Ann", as the local server's docs hold it. */
    public static JsonObject videoPost(String title, String videoUrl) {
        JsonObject post = new JsonObject();
        post.addProperty("title", title);
        post.addProperty("content_type", "short_video");
        post.addProperty("publisher_name", "Ann");
        post.addProperty("status", 1);
        post.addProperty("video_url", videoUrl);
        JsonArray ratio = new JsonArray();
        ratio.add(16);
        ratio.add(9);
        post.add("video_ratio", ratio);
        return post;
    }
}

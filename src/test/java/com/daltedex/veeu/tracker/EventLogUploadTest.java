/*
 * Checks event uploads to the local server. One recordPageResume call is expected to give two
 * events: "show" in log format 1.0.1 and "open_page" in format 2.0.1. Both are stored and leave
 * only when the uploader's send() runs, after which the store no longer holds them. A video click
 * event goes out without any send() call. received() picks the server's events by auth token and
 * action type, so each test reads only its own events.
 */
package com.daltedex.veeu.tracker;

import android.os.Looper;

import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.usage.UsageManager;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import localserver.VeeuEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventLogUploadTest {

    /** Points the SDK at the local server before the application (which starts the SDK) is created. */
    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("veeu.server", LocalServer.start().baseUrl());
    }

    private static List<JsonObject> received(String token, String actionType) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : VeeuEndpoints.events()) {
            // Both the token and the action type must match, so events of the other test or of
            // other kinds are left out.
            if (token.equals(e.get("auth_token").getAsString()) && actionType.equals(e.get("action_type").getAsString())) {
                found.add(e);
            }
        }
        return found;
    }

    @Test
    public void pageEventsOfBothLogsAreKeptAndUploaded() throws Exception {
        TokenProvider.holdToken(RuntimeEnvironment.getApplication(), "tok-page");

        VeeuSdk.recordPageResume("feeds_page");
        // Up to 100 tries of 50 ms, about 5 s, each forcing an upload; the loop stops once
        // open_page is on the server.
        for (int i = 0; i < 100 && received("tok-page", "open_page").isEmpty(); i++) {
            Thread.sleep(50);
            UsageManager.getUploader().send();
        }

        JsonObject show = received("tok-page", "show").get(0);
        assertEquals("feeds_page", show.get("page_name").getAsString());
        assertEquals("onResume", show.get("event_name").getAsString());
        assertEquals("1.0.1", show.get("client_log_version").getAsString());
        JsonObject open = received("tok-page", "open_page").get(0);
        assertEquals("feeds_page", open.get("page_name").getAsString());
        assertEquals("2.0.1", open.get("client_log_version").getAsString());
        // The SDK version is nested in the event's sdkData object, not at the top level.
        assertEquals("1.7.1.0-1811121", open.getAsJsonObject("sdkData").get("sdk_version").getAsString());

        // sent once: the store gave them up
        UsageManager.getUploader().send();
        // Still one: the second send found nothing stored, so nothing was sent twice.
        assertEquals(1, received("tok-page", "show").size());
    }

    @Test
    public void immediateEventsAreSentWithoutTheStore() throws Exception {
        TokenProvider.holdToken(RuntimeEnvironment.getApplication(), "tok-click");

        // The label's parts are split on '#', and the test expects the middle one, doc-7, as
        // video_id and 42 as the client timestamp.
        com.daltedex.veeu.util.EventTracker.reportVideoClickEvent(null, "video_player_start#doc-7#2", 42L);
        // Up to 200 rounds of 50 ms, about 10 s, idling the main looper each time so work the
        // tracker queued there can run.
        for (int i = 0; i < 200 && received("tok-click", "video_click").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        JsonObject click = received("tok-click", "video_click").get(0);
        assertEquals("doc-7", click.get("video_id").getAsString());
        assertEquals(42L, click.get("client_timestamp").getAsLong());
        assertTrue(click.has("event_uuid"));
    }
}

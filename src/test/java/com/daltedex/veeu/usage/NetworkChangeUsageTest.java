/*
 * Sends the system's connectivity-change broadcast after making Robolectric report an active,
 * connected Wi-Fi network. It then waits until the local server has an event with subid
 * path_network_status whose data contains networkstate=WI-FI. networkEventSent() scans every event
 * the server received for that pair.
 */
package com.daltedex.veeu.usage;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltedex.business.func.noah.eden.TokenProvider;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;


import localserver.LocalServer;
import localserver.VeeuEndpoints;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.daltedex.veeu.VeeuTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeUsageTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("veeu.server", LocalServer.start().baseUrl());
    }

    /**
     * Substring matching: data only has to contain "networkstate=" plus the state, among any other
     * fields.
     */
    private static boolean networkEventSent(String state) {
        for (JsonObject event : VeeuEndpoints.events()) {
            if (event.has("subid") && "path_network_status".equals(event.get("subid").getAsString())
                    && event.get("data").getAsString().contains("networkstate=" + state)) return true;
        }
        return false;
    }

    /** The system's network-change broadcast reaches the SDK's receiver, which records the new network for upload. */
    @Test
    public void networkChangeIsRecordedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TokenProvider.holdToken(app, "tok-usage");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are a detailed state of CONNECTED, type Wi-Fi, subtype 0, available, and
        // state CONNECTED; the SDK's receiver reads this as the active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // This is the broadcast that Android sends when connectivity changes.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> networkEventSent("WI-FI"));

        // The message is the full event list, so a failure shows what the server did receive.
        assertTrue(VeeuEndpoints.events().toString(), networkEventSent("WI-FI"));
    }
}

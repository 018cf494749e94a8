package com.daltedex.veeu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookSdk;

import java.io.IOException;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host a test hands VeeuSdk (as the app hands it its bridge): a fixed user token; the SDK's server is
 * the local one.
 */
public class TestHost implements HostCallbacks {
    public final String token;
    public int logouts;

    public TestHost(String token) {
        this.token = token;
    }

    /**
     * Points the SDK at the local server (before its API client is first used) and starts the SDK. The
     * Facebook SDK is started as its init provider does in the app.
     */
    public static TestHost start(Context context, String token) throws IOException {
        FacebookSdk.setApplicationId("0");
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.sdkInitialize(context);
        System.setProperty("veeu.server", LocalServer.start().baseUrl());
        TestHost host = new TestHost(token);
        VeeuSdk.init(context, host);
        return host;
    }

    /** Runs the main looper until the condition holds (answers arrive there), at most 10 s. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Override public String getAppId() { return "te-1"; }
    @Override public int getVersionCode() { return 1; }
    @Override public String getSessionId() { return "s"; }
    @Override public String getUserId() { return token; }
    @Override public void init() { }
    @Override public void showMaterial(Activity activity, String pid, ActionCallback callback) { }
    @Override public Intent createIntent(Context context, String config, String extraData) { return null; }
    @Override public void logout() { logouts++; }
    @Override public void showAd(Activity activity) { }
    @Override public boolean handleEvent(EventListener listener) { return true; }
    @Override public boolean setFlag(String key, boolean flag) { return flag; }
    @Override public String getConfigValue(String key, String defaultValue) { return defaultValue; }
    @Override public boolean isDebug() { return false; }
}

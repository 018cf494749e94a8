package com.daltedex.veeu.usage;

import com.daltedex.veeu.util.Logger;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Keeps the events that are not sent at once in the usage store and uploads them in batches
 * (VeeuApiService.sendLog): on the first record after start, then at most once every
 * UPLOAD_INTERVAL_MS, and whenever getUploader().send() is called. A batch leaves the store only
 * once the server took it.
 */
public class UsageManager {
    static final long UPLOAD_INTERVAL_MS = 10 * 60 * 1000L;
    private static final String TAG = "UsageManager";

    static UsageLogger app;
    private static long lastUpload;
    private static final ExecutorService uploads = Executors.newSingleThreadExecutor();

    public static synchronized void init(UsageLogger logger) {
        app = logger;
    }

    public static boolean isInitialized() {
        return app != null;
    }

    public static boolean isEnabled() {
        return app != null;
    }

    /** Whether the usage parts log what they do (the SDK's log switch). */
    public static boolean isDebug() {
        return Logger.enabled;
    }

    /** Keeps a usage event: its code, sub id and data, with the time it happened. */
    public static void log(String code, String subid, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("subid", subid);
            json.put("data", data);
            json.put("timestamp", System.currentTimeMillis());
        } catch (org.json.JSONException e) {
            return;
        }
        record(subid, json);
    }

    public static void record(String path, JSONObject json) {
        if (app == null) return;
        try {
            app.store.add(json.toString());
        } catch (IOException e) {
            Log.w(TAG, "can't keep the " + path + " event: " + e);
            return;
        }
        synchronized (UsageManager.class) {
            long now = System.currentTimeMillis();
            if (now - lastUpload < UPLOAD_INTERVAL_MS) return;
            lastUpload = now;
        }
        uploads.execute(() -> getUploader().send());
    }

    public static Uploader getUploader() {
        return new Uploader(app.store);
    }

    /** Sends what the store holds now as one batch, and drops it from the store once sent. */
    public static class Uploader {
        private final UploadStore store;

        Uploader(UploadStore store) {
            this.store = store;
        }

        public boolean send() {
            synchronized (Uploader.class) {
                try {
                    ArrayList<UsageData> batch = store.read();
                    boolean sent = new UsageUploader(store, true, "usage", batch, true).send();
                    if (sent) store.removeFirst(batch.size());
                    return sent;
                } catch (IOException e) {
                    Log.w(TAG, "upload failed: " + e);
                    return false;
                }
            }
        }
    }
}

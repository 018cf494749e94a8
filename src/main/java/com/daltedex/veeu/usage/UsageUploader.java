/*
 * Posts a fixed batch of usage records, each a JSON object string, as one JSON array through
 * VeeuApiService.sendLog and reports success as a boolean.
 */
package com.daltedex.veeu.usage;

import android.text.TextUtils;

import com.daltedex.veeu.network.VeeuApiService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UsageUploader {
    private final UploadStore store;
    private final boolean retryable;

    private final String label;

    private final ArrayList<UsageData> logs;
    private final boolean sync;
    UsageUploader(UploadStore store, boolean retryable, String label, ArrayList<UsageData> logs, boolean sync) {
        this.store = store;
        this.retryable = retryable;
        this.label = label;
        this.logs = logs;
        this.sync = sync;
    }

    boolean send() {
        // An empty batch counts as sent without any request.
        if (logs.isEmpty()) return true;
        // Without a key, the store is cleared and the send fails.
        if (TextUtils.isEmpty(store.getKey())) {
            store.clear();
            return false;
        }
        int code = -1;
        try {
            JSONArray array = new JSONArray();
            for (UsageData data : logs) {
                JSONObject item = new JSONObject(data.value);
                array.put(item);
            }
            code = VeeuApiService.sendLog(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code >= 200 && code < 300;
    }
}

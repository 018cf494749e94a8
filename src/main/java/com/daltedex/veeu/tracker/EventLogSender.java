/*
 * Serializes one EventLog to JSON, stamps it with version fields and a fresh event UUID, and
 * either uploads it at once as a one-element array or hands it to UsageManager for recording. A
 * failed upload falls back to UsageManager when that is enabled.
 */
package com.daltedex.veeu.tracker;

import android.text.TextUtils;

import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.usage.UsageManager;
import com.daltedex.veeu.util.Logger;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventLogSender {

    public void sendLog(final String path, final EventLog log, final boolean forceSend) {
        Logger.debug("@LogDataManager", "send log");
        // An empty path or a null log throws when Logger is enabled; otherwise the method just
        // returns and the event is dropped.
        if (TextUtils.isEmpty(path) || log == null) {
            if (Logger.enabled) {
                throw new RuntimeException("Illegal arguments!!");
            }
            return;
        }
        try {
            // The log goes through Gson into org.json so that extra keys can be added; fields Gson
            // skipped as null never reach the payload.
            final JSONObject json = new JSONObject(new Gson().toJson(log));
            json.put("client_log_version", "2.0.1");
            json.put("client_app_version", 1710);
            // A new random UUID is made on each call, so sending the same EventLog twice yields
            // two distinct events.
            json.put("event_uuid", UUID.randomUUID().toString());

            final JSONArray array = new JSONArray();
            array.put(json);

            if (forceSend) {
                VeeuApiService.sendLog(array, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On failure the same stamped JSON is kept through UsageManager under the
                        // original path.
                        FeedsPrefs.getInstance().incrementInt("LOG_UPLOAD_FAILURE");
                        if (UsageManager.isEnabled()) {
                            UsageManager.record(path, json);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // A non-2xx response changes no counter, and the finally block closes
                            // the response whatever happens.
                            if(response.isSuccessful()){
                                FeedsPrefs.getInstance().incrementInt("LOG_UPLOAD_SUCCESS");
                            }
                        } finally {
                            response.close();
                        }
                    }
                });
            } else if (UsageManager.isEnabled()) {
                UsageManager.record(path, json);
            }
            Logger.debugFormat("@LogDataManager", "------start \r\n Path = [%s] \r\n Log JSON = [%s] \r\n ForceSend = [%s] \r\n end------",
                    path, json, forceSend);
        } catch (final JSONException e) {
            if (Logger.enabled) {
                e.printStackTrace();
            }
        }
    }
}

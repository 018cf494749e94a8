/*
 * Posts a long URL as JSON to a shortening server and returns the short link, or an error message,
 * through ShortUrlCallback. Callbacks arrive asynchronously on OkHttp's background thread, and
 * each response or transport error is reported to EventTracker. An empty url returns at once, with
 * no request and no callback.
 */
package com.daltedex.veeu.share;

import android.text.TextUtils;

import com.daltedex.veeu.feeds.model.ConnectionPoolProvider;
import com.daltedex.veeu.util.EventTracker;
import com.daltedex.veeu.util.Logger;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortUrlClient {

    /**
     * Holds the shared timeouts and the pool from ConnectionPoolProvider. Each call builds a new
     * client from it, and every client built this way uses that same pool.
     */
    private static OkHttpClient.Builder clientBuilder;

    static {
        // Each phase may take up to 45 seconds, so the fallback to the full url can come that
        // late.
        clientBuilder = new OkHttpClient.Builder().
                connectTimeout(45, TimeUnit.SECONDS).
                readTimeout(45, TimeUnit.SECONDS).
                writeTimeout(45, TimeUnit.SECONDS).
                connectionPool(ConnectionPoolProvider.getInstance().getConnectionPool());
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface ShortUrlCallback {
        void onFailure(String errorMsg);

        void onSuccess(String shortUrl);
    }

    /**
     * callback must be non-null whenever url is non-empty, since both outcomes call it without a
     * check.
     */
    public static void shortenUrl(String url, ShortUrlCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("api_key", "YOUR_API_KEY");
            params.put("type", "veeu");
            params.put("long_url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params.toString());
        // The server base comes from the system property veeu.shortlink.server when set, and a
        // trailing slash is appended.
        Request.Builder rb = new Request.Builder().post(requestBody).url(System.getProperty("veeu.shortlink.server", "https://shortlink.example") + "/").addHeader("origin", "www.mainsite.example");

        OkHttpClient okHttpClient = clientBuilder.build();
        Call call = okHttpClient.newCall(rb.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                EventTracker.reportLinkShorten("failure", e.getMessage(), System.currentTimeMillis());
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Logged as success for any HTTP response, with the status code as detail; only
                // transport errors are logged as failure.
                EventTracker.reportLinkShorten("success", response.code() + "", System.currentTimeMillis());
                // Only a 200 with a body counts. Any other code goes to onFailure with the code
                // in the message.
                if (response.code() == 200 && response.body() != null) {
                    String json = response.body().string();
                    // A body that parses to null gives the dataBean null failure. Otherwise
                    // getShort_url is passed on as is, even when the field is absent.
                    ShortUrlResponse shortUrlResponse = new Gson().fromJson(json, ShortUrlResponse.class);
                    if (shortUrlResponse != null) {
                        String shortLink = shortUrlResponse.getShort_url();
                        Logger.debug("alex", "shorten, shortLink = [%s]", shortLink);
                        callback.onSuccess(shortLink);
                    } else {
                        callback.onFailure("dataBean null");
                    }
                } else {
                    // Closes the unread body so the connection can return to the pool; in the 200
                    // branch, string() reads the body and closes it.
                    response.close();
                    callback.onFailure("response code:" + response.code());
                }
            }
        });
    }
}

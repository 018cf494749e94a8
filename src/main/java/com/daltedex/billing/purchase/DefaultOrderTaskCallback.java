/*
 * Uploads one purchase record and reports the outcome to the RequestCallback once. The report
 * comes on the calling thread when the request cannot be built, and otherwise later from OkHttp's
 * callback. TaskExecutor drives it through OrderTaskCallback, one call per attempt.
 */
package com.daltedex.billing.purchase;

import com.daltedex.billing.BillingConfigProvider;
import com.daltedex.billing.BillingSdk;
import com.daltedex.billing.bean.BiPurchaseRecord;
import com.daltedex.billing.net.BiException;
import com.daltedex.billing.net.RequestCallback;
import com.daltedex.billing.util.JsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a record as JSON to /billing/record on the billing server, with the provider's token as
 * the auth_token cookie. The server is the system property billing.server, else the provider's
 * getServerAddress (https:// is added to a bare host). Any answer but 2xx is a failure.
 */
class DefaultOrderTaskCallback implements OrderTaskCallback {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client is shared by all uploads, so its connection pool and dispatcher threads are
     * reused from record to record.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public void execute(BiPurchaseRecord record, RequestCallback callback) {
        BillingConfigProvider provider = BillingSdk.getInstance().getProvider();
        String server = System.getProperty("billing.server");
        if (server == null) {
            server = provider.getServerAddress();
        }
        // Only a value without any scheme is prefixed, so a value that already names http or https
        // is kept exactly as given.
        if (!server.contains("://")) {
            server = "https://" + server;
        }
        // A null token still sends the cookie header, with an empty auth_token value.
        String token = provider.getToken();
        Request request;
        try {
            // Gson serialization failures arrive as IOException and an unparsable URL makes the
            // builder throw IllegalArgumentException. Either is reported at once as a failure, and
            // no network call is made.
            request = new Request.Builder().url(server + "/billing/record")
                    .header("Cookie", "auth_token=" + (token == null ? "" : token))
                    .post(RequestBody.create(JSON, JsonUtil.toJson(record))).build();
        } catch (IOException | IllegalArgumentException e) {
            callback.onFailure(new BiException("bad record request", e));
            return;
        }
        // enqueue returns immediately and the callback below runs on OkHttp's dispatcher thread,
        // so RequestCallback implementations cannot assume the main thread.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(new BiException("upload failed", e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read, so the response is closed first to release the
                // connection; the status code is still readable after closing.
                response.close();
                // For example, 201 counts as success, while 304 or 500 fail with "server answered
                // 304" or "server answered 500".
                if (response.isSuccessful()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(new BiException("server answered " + response.code()));
                }
            }
        });
    }
}

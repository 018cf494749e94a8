/*
 * Uploads a local image for sharing and reports back a share URL and hashtag. shareImage checks
 * connectivity, path and token, then uploadImage decodes the file at half size and re-encodes it
 * as PNG. It posts the bytes as multipart form data to the region's campaign endpoint with the
 * token in a cookie. The reply is read asynchronously on an OkHttp thread. The server's url and
 * hashtag are used only when error_code is "0", otherwise a default image URL built from the
 * region's CDN address is reported. Error codes in the 2000s go to onError.
 */
package com.daltedex.colibrow.sharekits.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.colibrow.sharekits.R;
import com.daltedex.colibrow.sharekits.MediaTypes;
import com.daltedex.colibrow.sharekits.daltedex.RegionHelper;
import com.daltedex.colibrow.sharekits.pattern.BiResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploader {
    /**
     * Shared base client, created lazily on first upload and reused afterwards.
     */
    private static OkHttpClient httpClient = null;

    /**
     * Checks run in order, and only the first failure is reported: 2002 for no network (also shows
     * a toast), 2003 for an empty path, 2004 for an empty token. callback is not null-checked.
     */
    public static void shareImage(Context context, String filePath, String token, final BiResultCallback<String, String> callback) {
        if (!RegionHelper.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.no_network), Toast.LENGTH_LONG).show();
            callback.onError(2002);
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            callback.onError(2003);
            return;
        }
        if (TextUtils.isEmpty(token)) {
            callback.onError(2004);
            return;
        }
        uploadImage(context, filePath, token, callback);
    }

    public static void uploadImage(Context context, String filePath, String token, final BiResultCallback<String, String> callback) {
        byte[] bitmapByte;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Sample size 2 halves each dimension, so 4000x3000 decodes to 2000x1500. RGB_565 uses 2
        // bytes per pixel and keeps no alpha.
        options.inSampleSize = 2;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // 2005 means the file could not be decoded as an image.
        if (bitmap == null) {
            callback.onError(2005);
            return;
        }

        int region = RegionHelper.getRegion(context);
        String baseUrl = RegionHelper.getImeCdnUrl(context, region);
        // The CDN base URL is formatted into a resource pattern. If the region has no CDN address,
        // baseUrl is empty or null and is formatted as such.
        final String mDefaultShareImageUrl = String.format(context.getResources().getString(R.string.campaign_default_share_img_url), baseUrl);

        // The endpoint is the campaign URL followed by a path from resources.
        final String url = RegionHelper.getCampaignUrl(context, region) + context.getResources().getString(R.string.default_server_local);
        final String imageUrl = mDefaultShareImageUrl;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. The bitmap is recycled only
        // after its bytes are copied out.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bitmapByte = baos.toByteArray();
        bitmap.recycle();

        final MultipartBody builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", generateFileName()
                        , RequestBody.create(MediaTypes.UPLOAD_FILE, bitmapByte))
                .build();

        // The token travels as an auth_token cookie, not as a form field.
        final Request request = new Request.Builder().url(url).addHeader("Cookie", String.format("auth_token=%s", token))
                .post(builder).build();

        OkHttpClient okHttpClient = getHttpClient();
        // newBuilder derives a client that shares the base client's connection pool and keeps its
        // timeouts, setting the write timeout explicitly.
        OkHttpClient upload_httpClient = okHttpClient.newBuilder().writeTimeout(60, TimeUnit.SECONDS).build();
        upload_httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Network failure maps to code 2001. Like onResponse, this runs on an OkHttp
                // background thread, so UI work inside the callback must be posted to the main
                // thread.
                callback.onError(2001, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The default image URL and a null hashtag are what gets reported unless a valid
                // JSON reply overrides them.
                String mShareImageUrl = imageUrl;
                String hashtagText = null;
                if (response.isSuccessful()) {
                    String responseString = response.body().string();
                    JSONObject jObj = null;
                    try {
                        jObj = new JSONObject(responseString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jObj != null) {
                        String errorCode = null;
                        try {
                            // getString throws on a missing key, so order matters. If "url" is
                            // present but "error_code" is missing, errorCode stays null and the
                            // url is reset below. If the hashtag is missing, hashtagText stays
                            // null even when the url is kept.
                            mShareImageUrl = jObj.getString("url");
                            errorCode = jObj.getString("error_code");
                            hashtagText = "#" + jObj.getString("hashtag");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // {"url":"u","error_code":"1"} falls back to the default URL. A numeric 0
                        // also counts, because getString coerces it to "0".
                        if (errorCode == null || !errorCode.equals("0")) {
                            mShareImageUrl = imageUrl;
                        }
                    }
                } else {
                    // A non-2xx reply is closed and still ends in onSuccess with the default URL
                    // and a null hashtag.
                    response.close();
                }
                // Reached for every HTTP response, successful or not. Only transport failures go
                // to onError.
                callback.onSuccess(mShareImageUrl, hashtagText);
            }
        });
    }

    private static String generateFileName() {
        // The name comes from the current milliseconds, so two uploads in the same millisecond
        // share a name.
        return String.format("7_Fit_%d.png", System.currentTimeMillis());
    }

    private static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }
}

/*
 * Pulls the install referrer that the Play Store broadcasts and stores parts of it in the
 * "feeds_preference" SharedPreferences. onReceive opens the preferences once per receiver
 * instance, filters on the INSTALL_REFERRER action, and hands a non-empty referrer to
 * parseReferrer. parseReferrer URL-decodes it, splits it into key/value pairs and saves the
 * utm_source value. It saves the utm_content value as the invite code only when utm_campaign is
 * exactly "invitation".
 */
package com.daltedex.veeu.reward;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class InvitedBroadcastReceiver extends BroadcastReceiver {

    /**
     * Cached per receiver instance and filled lazily on the first onReceive, so parseReferrer
     * relies on onReceive having set them first.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.d("InvitedReceiver", "action = " + action);

        // Both fields must be non-null before parseReferrer runs, because it writes through editor
        // without checking it.
        if (editor == null || prefs == null) {
            prefs = context.getSharedPreferences("feeds_preference", Context.MODE_PRIVATE);
            editor = prefs.edit();
            editor.apply();
        }

        // Broadcasts with any other action are only logged, so nothing is written to preferences
        // for them.
        if (!TextUtils.isEmpty(action) && "com.android.vending.INSTALL_REFERRER".equals(action)) {
            String referrer = intent.getStringExtra("referrer");
            Log.i("InvitedReceiver", "receive referrer: " + referrer);
            if (TextUtils.isEmpty(referrer)) {
                Log.w("InvitedReceiver", "referrer is null or empty");
                return;
            }

            parseReferrer(referrer);
        }
    }

    private boolean parseReferrer(final String referrer) {
        // Decoding happens before splitting, so an encoded '&' or '=' inside a value also acts as
        // a separator.
        final String referrerDecode = Uri.decode(referrer);
        Log.d("InvitedReceiver", "parseReferrer(), referrerDecode = " + referrerDecode);

        if (TextUtils.isEmpty(referrerDecode)) {
            Log.w("InvitedReceiver", "referrerDecode is null or empty");
            return false;
        }

        Map<String, String> param = new HashMap<>();

        // Only pieces with exactly one '=' are kept, so "flag", "a=b=c" and "key=" (a trailing
        // empty part is dropped by split) are ignored. A repeated key keeps its last value.
        String[] arr = referrerDecode.split("&");
        if (arr != null) {
            for (String s : arr) {
                String[] sub = s.split("=");
                if (sub != null && sub.length == 2) {
                    param.put(sub[0], sub[1]);
                }
            }
        }

        // Example: "utm_source=gp&utm_campaign=invitation&utm_content=AB12" saves UTM_SOURCE "gp"
        // and INVITED_REFERRER_CODE "AB12". The source is written even when absent, and a null
        // string value makes the editor remove that key.
        String actId = param.get("utm_campaign");
        String source = param.get("utm_source");
        String code = param.get("utm_content");

        // save utm source
        editor.putString("UTM_SOURCE", source).apply();

        // Any other campaign, or a missing or empty code, leaves INVITED_REFERRER_CODE untouched
        // and returns false.
        if (TextUtils.equals(actId, "invitation") && !TextUtils.isEmpty(code)) {
            editor.putString("INVITED_REFERRER_CODE", code).apply();
            Log.d("InvitedReceiver", "save success INVITED_REFERRER_CODE = " + code);
            return true;
        }

        return false;
    }
}

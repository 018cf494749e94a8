/*
 * Static wrappers over android.util.Log at four levels; verbose has only the default-tag form and
 * error only the tagged one.
 */
package com.daltedex.billing.util;

import android.util.Log;

/**
 * The SDK's log, through android.util.Log. Calls without a tag use "Billing".
 */
public class LogUtil {
    private static final String TAG = "Billing";

    public static void verbose(String message) {
        Log.v(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    /**
     * Tagged forms pass the caller's tag through, so OrderCache and PurchaseStore entries appear
     * under those names instead of "Billing".
     */
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}

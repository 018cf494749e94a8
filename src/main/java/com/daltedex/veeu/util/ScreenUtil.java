package com.daltedex.veeu.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.os.Build;

import com.daltedex.veeu.base.VeeuConstant;

public class ScreenUtil {

    /**
     * The API host, without a trailing slash: the system property veeu.server when set (runs and tests
     * point it at the local server), else VeeuConstant.baseUrl.
     */
    public static String getBaseUrl() {
        String server = System.getProperty("veeu.server");
        String url = server == null || server.isEmpty() ? VeeuConstant.baseUrl : server;
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** Whether this runs on an emulator image (its build fingerprint, model or product says so). */
    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || "google_sdk".equals(Build.PRODUCT) || Build.PRODUCT.startsWith("sdk");
    }

    /** The screen's size in pixels, e.g. "1080x1920", for debug information. */
    public static String getScreenName() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}

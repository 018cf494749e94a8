package com.daltedex.veeu.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.os.Build;
import android.provider.Settings;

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

    /** The system screen brightness, 0 to 255 (255 when unknown). */
    public static int getSystemBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /** The height of the system navigation bar in pixels, 0 when the system names none. */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}

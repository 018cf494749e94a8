package com.daltedex.veeu.util;

import android.text.TextUtils;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /** The device locale as the server takes it, e.g. "en_US". */
    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    /** The device time zone id, e.g. "Asia/Bangkok". */
    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    /** Today's date in the device time zone, yyyy-MM-dd. */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Whether the device language is written right to left. */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}

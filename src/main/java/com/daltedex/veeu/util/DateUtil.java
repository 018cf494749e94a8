package com.daltedex.veeu.util;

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
}

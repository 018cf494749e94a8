package com.daltedex.veeu.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Log switch set up once at SDK start: a debuggable host app logs from the start, and
 * setEnabled turns logging on or off afterwards.
 */
public class LogUtils {

    public static void init(Context context) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setEnabled(true);
        }
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }
}

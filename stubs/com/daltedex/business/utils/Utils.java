// Stand-in for the business library's Utils (not served): process name and device identifier look-ups.
package com.daltedex.business.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;

public class Utils {

    /** The name of the running process with this pid, or null when none is found. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) return null;
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) return info.processName;
        }
        return null;
    }

    /** The device's Android id. */
    public static String getIdentifier(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

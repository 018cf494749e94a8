// Stand-in for the business library's Utils (not served): process name, device identifier, dp and asset look-ups.
package com.daltedex.business.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;

import com.daltedex.business.bbase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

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

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Whether the app's assets hold this file. */
    public static boolean isFileExistsAssets(String fileName) {
        try {
            String[] names = bbase.app().getAssets().list("");
            return names != null && Arrays.asList(names).contains(fileName);
        } catch (IOException e) {
            return false;
        }
    }

    /** The text of an asset file (UTF-8), or "" when it can't be read. */
    public static String getFromAssets(String fileName) {
        try (InputStream in = bbase.app().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}

/*
 * Writes log lines through android.util.Log. Every level checks the shared enabled flag before
 * formatting anything, so a disabled log does no formatting work. The short and long names of each
 * level forward to one method per level.
 */
package com.daltedex.veeu.util;

import android.util.Log;

/**
 * The SDK's log: lines reach logcat only while enabled is set (VeeuSdk.setLogEnabled). Messages are
 * format strings with %s placeholders.
 */
public class Logger {
    /**
     * Set through LogUtils: init turns it on for a debuggable app, and setEnabled sets it either
     * way. While false, nothing is written.
     */
    public static boolean enabled = false;

    public static void debug(String tag, String format, Object... args) {
        if (enabled) Log.d(tag, format(format, args));
    }

    public static void d(String tag, String format, Object... args) {
        debug(tag, format, args);
    }

    public static void debugFormat(String tag, String format, Object... args) {
        debug(tag, format, args);
    }

    public static void log(String tag, String format, Object... args) {
        debug(tag, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        if (enabled) Log.i(tag, format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        info(tag, format, args);
    }

    public static void warn(String tag, String format, Object... args) {
        if (enabled) Log.w(tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        warn(tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        if (enabled) Log.e(tag, format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        e(tag, format, args);
    }

    public static void warning(String tag, String format, Object... args) {
        warn(tag, format, args);
    }

    public static void v(String tag, String format, Object... args) {
        verbose(tag, format, args);
    }

    public static void verbose(String tag, String format, Object... args) {
        if (enabled) Log.v(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is used as is, so a literal % in a plain message cannot break
        // formatting. With arguments, e.g. ("%s took %s", "load", 12), the result is "load took
        // 12".
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}

/*
 * Shows short toasts through the application context and ignores a null context.
 */
package com.daltedex.veeu.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String text) {
        if (context != null) Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /** A debug toast: a title over one line per value. */
    public static void showInfo(Context context, String title, String... lines) {
        StringBuilder text = new StringBuilder(title);
        // With no lines the title shows alone, e.g. ("Net", "wifi") shows "Net" over "wifi".
        for (String line : lines) text.append('\n').append(line);
        show(context, text.toString());
    }
}

package com.daltedex.veeu.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String text) {
        if (context != null) Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}

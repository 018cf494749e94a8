package com.daltedex.veeu.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/** One view shown in a window of its own above the page (a full-screen banner), until dismissed. */
public class FloatWindowManager {
    private static final FloatWindowManager INSTANCE = new FloatWindowManager();
    private WindowManager windowManager;
    private View contentView;
    private int width = WindowManager.LayoutParams.MATCH_PARENT;
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    /** Takes the window service of the page the view will show over; a view still shown is removed. */
    public void prepare(Context context) {
        dismiss();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void show(Context context) {
        if (windowManager == null || contentView == null || contentView.getParent() != null) return;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(contentView, params);
    }

    public void dismiss() {
        if (windowManager != null && contentView != null && contentView.getParent() != null) {
            windowManager.removeViewImmediate(contentView);
        }
    }
}

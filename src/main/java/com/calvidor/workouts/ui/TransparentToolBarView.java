package com.calvidor.workouts.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A toolbar whose background fades in as the list under it scrolls: clear at the top, the full
 * colour once the list has moved by the offset.
 */
public class TransparentToolBarView extends FrameLayout {

    public interface OnScrollStateListener {
        void onScrollOffset(float fraction);
    }

    private int bgColor = Color.WHITE;
    private int offset = 1;
    private OnScrollStateListener listener;

    public TransparentToolBarView(Context context) {
        this(context, null);
    }

    public TransparentToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChangeTop(0);
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    public void setOnScrollStateListener(OnScrollStateListener listener) {
        this.listener = listener;
    }

    /**
     * The scroll distance, in pixels, over which the background becomes opaque.
     */
    public void setOffset(int offset) {
        this.offset = Math.max(1, offset);
    }

    /**
     * The list's scroll distance from its top, in pixels.
     */
    public void setChangeTop(int top) {
        float fraction = Math.max(0f, Math.min(1f, (float) top / offset));
        setBackgroundColor(Color.argb(Math.round(255 * fraction), Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
        if (listener != null) {
            listener.onScrollOffset(fraction);
        }
    }
}

package com.daltedex.veeu.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * The list player shown in a floating window. The holder keeps it while other players start, and
 * dismisses it when the popup is released: playback stops and the player leaves its window.
 */
public class PopupVideoPlayer extends ListVideoPlayer {

    public PopupVideoPlayer(Context context) {
        super(context);
    }

    public PopupVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dismiss() {
        reset();
        MediaManager.getInstance().stop();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}

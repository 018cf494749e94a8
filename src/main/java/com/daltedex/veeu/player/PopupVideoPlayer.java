package com.daltedex.veeu.player;

import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;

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

    /** The popup's item, set before its video is set up. */
    public void setVideoItem(VeeuVideoItem item) {
        videoItem = item;
    }

    /**
     * The service calls this once the video is set up: the popup plays it in its own window, as it
     * has no activity to go full screen in.
     */
    @Override
    public void enterFullscreen() {
        startPlayVideo();
    }

    public void dismiss() {
        reset();
        MediaManager.getInstance().stop();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}

// Stand-in for the FastVideoView widget: the platform's VideoView, with a() to stop playback and release the player.
package com.warnyul.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FastVideoView extends VideoView {

    public FastVideoView(Context context) {
        super(context);
    }

    public FastVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Stops playback and releases the media player. */
    public void a() {
        stopPlayback();
    }
}

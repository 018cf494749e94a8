package com.daltedex.veeu.player;

import android.content.Context;
import android.graphics.Point;
import android.view.TextureView;

/**
 * The shared video surface. It keeps the video's aspect ratio inside the room its parent gives it
 * (setVideoSize) and remembers whether a frame has been drawn yet (setHasUpdated).
 */
public class MediaResizeTextureView extends TextureView {
    private Point videoSize = new Point(0, 0);
    private boolean hasUpdated;

    public MediaResizeTextureView(Context context) {
        super(context);
    }

    public void setVideoSize(Point size) {
        if (size != null && !size.equals(videoSize)) {
            videoSize = new Point(size);
            requestLayout();
        }
    }

    public void setHasUpdated() {
        hasUpdated = true;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoSize.x, widthMeasureSpec);
        int height = getDefaultSize(videoSize.y, heightMeasureSpec);
        if (videoSize.x > 0 && videoSize.y > 0) {
            if (videoSize.x * height > width * videoSize.y) {
                height = width * videoSize.y / videoSize.x;
            } else {
                width = height * videoSize.x / videoSize.y;
            }
        }
        setMeasuredDimension(width, height);
    }
}

/*
 * Plays a frame animation. create stores the frame ids and rate, and into binds them to a view as
 * a FramePlayer. The player posts one runnable on the main looper. Each run shows the current
 * frame, advances the index and reposts itself after one frame time. start and stop add and remove
 * that single pending post.
 */
package com.daltedex.veeu.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/** Plays a list of drawables as an endless frame animation in an image view. */
public class FrameAnimationUtil {
    private final int[] frames;
    private final int fps;

    private FrameAnimationUtil(int[] frames, int fps) {
        this.frames = frames;
        this.fps = fps;
    }

    public static FrameAnimationUtil create(int[] frames, int fps) {
        return new FrameAnimationUtil(frames, fps);
    }

    /** The player for the view; null without frames or view. */
    public FramePlayer into(ImageView view) {
        if (view == null || frames == null || frames.length == 0 || fps <= 0) return null;
        // Integer division gives the frame time, e.g. 24 fps gives 41 ms. Above 1000 fps the delay
        // is 0.
        return new FramePlayer(view, frames, 1000 / fps);
    }

    public static class FramePlayer {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final ImageView view;
        private final int[] frames;
        private final long frameMillis;
        private int index;
        private final Runnable next = new Runnable() {
            @Override
            public void run() {
                view.setImageResource(frames[index]);
                // Wraps after the last frame, e.g. with 3 frames the index goes 0, 1, 2, 0.
                index = (index + 1) % frames.length;
                handler.postDelayed(this, frameMillis);
            }
        };

        FramePlayer(ImageView view, int[] frames, long frameMillis) {
            this.view = view;
            this.frames = frames;
            this.frameMillis = frameMillis;
        }

        public void start() {
            // Removing first keeps a second start from running two loops at once. The index is not
            // reset, so a restart resumes at the frame where it stopped.
            handler.removeCallbacks(next);
            handler.post(next);
        }

        public void stop() {
            handler.removeCallbacks(next);
        }
    }
}

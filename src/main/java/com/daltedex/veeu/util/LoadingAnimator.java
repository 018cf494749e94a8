package com.daltedex.veeu.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/** Spins a loading icon around its centre until stopped. */
public class LoadingAnimator {
    public static void start(ImageView view) {
        if (view == null) return;
        RotateAnimation spin = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(800);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        view.startAnimation(spin);
    }

    public static void stop(ImageView view) {
        if (view != null) view.clearAnimation();
    }

    /** The loading spinner of a list (the same spin as start). */
    public static void startLoading(ImageView view) {
        start(view);
    }

    /** Puts a pull arrow back upright, without animation. */
    public static void resetRotation(ImageView view) {
        if (view == null) return;
        view.clearAnimation();
        view.setRotation(0f);
    }

    /** Turns a pull arrow to point down ("pull to refresh"). */
    public static void rotateArrowDown(ImageView view) {
        if (view != null) view.animate().rotation(0f).setDuration(150).start();
    }

    /** Turns a pull arrow to point up ("release to refresh"). */
    public static void rotateArrowUp(ImageView view) {
        if (view != null) view.animate().rotation(180f).setDuration(150).start();
    }
}

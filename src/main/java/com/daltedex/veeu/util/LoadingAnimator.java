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
}

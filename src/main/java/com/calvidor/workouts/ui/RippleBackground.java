/*
 * A RelativeLayout that draws three fading rings behind its children while a looping animator
 * runs. startRippling creates the animator, and each of its updates stores the phase and redraws.
 * stopRippling cancels the animator, resets the phase and redraws, and onDraw skips the rings once
 * the animator is null.
 */
package com.calvidor.workouts.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * Draws rings that grow from the centre and fade, behind its children, while rippling.
 */
public class RippleBackground extends RelativeLayout {
    private static final int RINGS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layouts skip onDraw by default, so without this call the rings would never be drawn.
        setWillNotDraw(false);
        paint.setColor(Color.rgb(0xFF, 0x6D, 0x00));
    }

    public void startRippling() {
        // A second start while rippling is ignored, so only one animator ever drives the phase.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopRippling() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Children are drawn after onDraw, so the rings stay beneath them.
        if (animator != null) {
            float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
            for (int i = 0; i < RINGS; i++) {
                // Rings sit a third of a cycle apart: at phase 0.5 they are at t 0.5, 0.833 and
                // 0.167, since 0.5 + 2/3 wraps to 0.167.
                float t = (phase + (float) i / RINGS) % 1f;
                // Alpha falls from 120 at the centre to 0 as a ring reaches the edge at t near 1.
                paint.setAlpha((int) (120 * (1 - t)));
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * t, paint);
            }
        }
        super.onDraw(canvas);
    }
}

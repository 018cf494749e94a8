/*
 * An ImageView that plays a one-shot 800 ms animation on playAnimation: the view scales up and
 * back down while eight yellow rays move outward, shorten and fade. progress doubles as the state,
 * with -1 meaning idle. onDraw checks it before drawing rays over the image.
 */
package com.calvidor.workouts.ui.shine;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A badge image that, on playAnimation, bounces and sends out a ring of short rays.
 */
public class ShineButton extends ImageView {
    private static final int RAYS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no animation is running, so onDraw draws only the image.
     */
    private float progress = -1;

    public ShineButton(Context context) {
        this(context, null);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void playAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                // The scale peaks at 1.3 halfway through, where sin is at pi/2, and is 1 at both
                // ends.
                float scale = 1f + 0.3f * (float) Math.sin(Math.PI * progress);
                setScaleX(scale);
                setScaleY(scale);
                // On the last frame progress is reset, so the rays vanish with the final redraw.
                if (progress >= 1f) {
                    progress = -1;
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // Rays start at half the radius and move out to the full radius, while their length
        // shrinks from 0.2 of the radius to 0. For example, at progress 0.5 with a 100 px radius,
        // a ray runs from 75 to 85 px.
        float inner = radius * (0.5f + 0.5f * progress);
        float outer = inner + radius * 0.2f * (1 - progress);
        paint.setAlpha((int) (255 * (1 - progress)));
        for (int i = 0; i < RAYS; i++) {
            // Eight rays, 45 degrees apart.
            double angle = 2 * Math.PI * i / RAYS;
            canvas.drawLine(cx + inner * (float) Math.cos(angle), cy + inner * (float) Math.sin(angle),
                    cx + outer * (float) Math.cos(angle), cy + outer * (float) Math.sin(angle), paint);
        }
    }
}

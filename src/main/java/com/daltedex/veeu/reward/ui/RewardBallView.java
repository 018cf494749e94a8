package com.daltedex.veeu.reward.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;

import com.daltedex.veeu.sdk.R;

/**
 * The floating reward ball: its image, with a ring around it that fills as a round's progress (0..1)
 * grows, and a text over it.
 */
public class RewardBallView extends AppCompatImageView {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private String text;

    public RewardBallView(Context context) {
        super(context);
        // The ball's resting image (RewardCounter puts it back after each reward's animation).
        setImageResource(R.drawable.watch_reward_1);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.rgb(0xFF, 0x8F, 0x00));
        ring.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /** The text shown over the ball (the coins just won, e.g. "+5"); null shows none. */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextSize(float px) {
        textPaint.setTextSize(px);
        invalidate();
    }

    public void setTextAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ring.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, -90, 360 * progress, false, ring);
        if (text != null) {
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
    }
}

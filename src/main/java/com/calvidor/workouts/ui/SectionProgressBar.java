/*
 * Draws a horizontal bar as grey sections whose lengths follow the gaps between level values. Each
 * section is filled in orange for the part of it that current has passed. The setters only store a
 * value and redraw; onDraw works out all the geometry on each draw.
 */
package com.calvidor.workouts.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar cut into sections at the level values (for example 0, 10, 20, 30, 40 gives four
 * sections), filled up to the current value.
 */
public class SectionProgressBar extends View {
    private static final int FILLED = Color.rgb(0xFF, 0x6D, 0x00);
    private static final int EMPTY = Color.rgb(0xDD, 0xDD, 0xDD);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] levelValues = {0, 100};
    private int current;

    public SectionProgressBar(Context context) {
        this(context, null);
    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ascending values, at least two.
     */
    public void setLevelValues(int[] levelValues) {
        this.levelValues = levelValues;
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // There is one section fewer than there are values. A single value, or a last value not
        // above the first, draws nothing.
        int sections = levelValues.length - 1;
        float min = levelValues[0];
        float range = levelValues[sections] - min;
        if (sections < 1 || range <= 0) {
            return;
        }
        // The gap between sections equals the view height, and it is taken out of the width before
        // the width is shared among sections.
        float gap = getHeight();
        float width = getWidth() - gap * (sections - 1);
        float x = 0;
        for (int i = 0; i < sections; i++) {
            // Example: values 0, 10, 20, 30, 40 on a view 330 px wide and 10 px high give a width
            // of 300, so each section is 75 px, starting at 0, 85, 170 and 255.
            float length = width * (levelValues[i + 1] - levelValues[i]) / range;
            paint.setColor(EMPTY);
            canvas.drawRect(x, 0, x + length, getHeight(), paint);
            // Progress within this section, clamped to 0 and the section's span: a current of 15
            // gives 10 for the first section, 5 for the second and 0 for the rest.
            float done = Math.max(0, Math.min(current, levelValues[i + 1]) - levelValues[i]);
            paint.setColor(FILLED);
            canvas.drawRect(x, 0, x + length * done / (levelValues[i + 1] - levelValues[i]), getHeight(), paint);
            x += length + gap;
        }
    }
}

/*
 * A TextView that draws its text struck through. Each of the three constructors runs the
 * superclass constructor first and then switches on strike-through on the view's own paint.
 */
package com.calvidor.workouts.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class StrikeTextView extends TextView {
    public StrikeTextView(Context context) {
        super(context);
        applyStrikeThrough();
    }

    public StrikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStrikeThrough();
    }

    public StrikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStrikeThrough();
    }

    private void applyStrikeThrough() {
        TextPaint paint = getPaint();
        // setFlags replaces the whole flag set, so afterwards only anti-aliasing and
        // strike-through are on.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}

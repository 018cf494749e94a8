// Stand-in for MPAndroidChart's AxisBase: whether an axis shows, and its label text.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class AxisBase {
    private boolean enabled = true;
    private float textSize = 10f;
    private int textColor = Color.BLACK;
    private Typeface typeface = Typeface.DEFAULT;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** In dp. */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /** The axis line is not drawn by this renderer. */
    public void setDrawAxisLine(boolean draw) {
    }

    public void setAxisLineColor(int color) {
    }

    /** Grid lines are not drawn by this renderer. */
    public void setDrawGridLines(boolean draw) {
    }
}

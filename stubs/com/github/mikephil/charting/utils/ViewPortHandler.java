// Stand-in for MPAndroidChart's ViewPortHandler: the chart's x zoom, taken from a matrix.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

public class ViewPortHandler {
    private float scaleX = 1f;

    /** Takes the x scale of newMatrix: a scale of s shows 1/s of the x values at a time. */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        float[] values = new float[9];
        newMatrix.getValues(values);
        setScaleX(values[Matrix.MSCALE_X]);
        if (invalidate) {
            chart.invalidate();
        }
        return newMatrix;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = Math.max(1f, scaleX);
    }

    public float getScaleX() {
        return scaleX;
    }
}

/*
 * An animation interpolator that joins equally spaced sample values with straight lines.
 * Subclasses supply the values, and there must be at least two. For {0, 0.5, 1} and input 0.75 the
 * segment is 1, the position within it is 0.5, and the result is 0.75.
 */
package com.calvidor.workouts.utils;

import android.view.animation.Interpolator;

abstract class PiecewiseInterpolator implements Interpolator {
    private final float[] values;
    private final float segmentWidth;

    public PiecewiseInterpolator(float[] values) {
        this.values = values;
        segmentWidth = 1f / (this.values.length -1);
    }

    @Override
    public float getInterpolation(float input) {
        // Inputs at or past either end return exactly 0 or 1, not the first or last sample.
        if (input >= 1f) {
            return 1f;
        }

        if (input <= 0f) {
            return 0f;
        }

        final int segment = Math.min((int)((values.length - 1) * input), values.length - 2);
        final float segmentPosition = (input - (segment * segmentWidth)) / segmentWidth;

        return values[segment] + (segmentPosition * (values[segment + 1] - values[segment]));
    }
}

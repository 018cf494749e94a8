// Stand-in for MPAndroidChart's YAxis: the value range of the left or right axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private Float axisMin;
    private Float axisMax;
    private float spaceTop = 10f;
    private float spaceBottom = 10f;

    public void setAxisMinValue(float min) {
        this.axisMin = min;
    }

    public void setAxisMaxValue(float max) {
        this.axisMax = max;
    }

    /** Room above the highest value, in percent of the range, when no maximum is set. */
    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }

    /** Room below the lowest value, in percent of the range, when no minimum is set. */
    public void setSpaceBottom(float percent) {
        this.spaceBottom = percent;
    }

    /** The axis range {min, max} for values between dataMin and dataMax. */
    public float[] range(float dataMin, float dataMax) {
        float span = Math.max(dataMax - dataMin, Math.abs(dataMax) > 0 ? Math.abs(dataMax) : 1f);
        float min = axisMin != null ? axisMin : dataMin - span * spaceBottom / 100f;
        float max = axisMax != null ? axisMax : dataMax + span * spaceTop / 100f;
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }
}

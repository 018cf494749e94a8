// Stand-in for MPAndroidChart's DataSet: entries with a label, a colour and the axis they are read against.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    private final List<T> yVals;
    private final String label;
    /**
     * These default colours differ from MPAndroidChart, whose data sets start light blue with an
     * orange highlight; here they are a deeper blue and black.
     */
    private int color = Color.rgb(64, 128, 255);
    private int highLightColor = Color.BLACK;
    private boolean highlightEnabled = true;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    protected DataSet(List<T> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    @Override
    public List<T> getYVals() {
        return yVals;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    @Override
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        this.axisDependency = dependency;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }
}

// Stand-in for MPAndroidChart's ChartData: the x labels and the data sets of one chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class ChartData<D extends IDataSet<? extends Entry>> {
    private final List<String> xVals;
    private final List<D> dataSets;

    protected ChartData(List<String> xVals, List<D> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<D> getDataSets() {
        return dataSets;
    }

    public D getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /** Value labels are not drawn by this renderer. */
    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }
}

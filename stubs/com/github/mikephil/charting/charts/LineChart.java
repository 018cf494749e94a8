// Stand-in for MPAndroidChart's LineChart: each data set as a line through its points, with a circle on each.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only straight segments and solid circles are drawn here, while MPAndroidChart's LineChart
     * also draws value labels, circle holes and highlight lines, and cubic curves and fills when
     * they are enabled.
     */
    @Override
    protected void drawData(Canvas canvas, RectF content) {
        for (ILineDataSet set : data.getDataSets()) {
            LineDataSet line = set instanceof LineDataSet ? (LineDataSet) set : null;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(line != null ? line.getLineWidth() : 1f));
            Entry previous = null;
            for (Entry e : set.getYVals()) {
                if (previous != null) {
                    canvas.drawLine(xPos(previous.getXIndex(), content), yPos(previous.getVal(), set, content),
                            xPos(e.getXIndex(), content), yPos(e.getVal(), set, content), paint);
                }
                previous = e;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(line != null ? line.getCircleColor() : set.getColor());
            float radius = dp(line != null ? line.getCircleRadius() : 3f);
            for (Entry e : set.getYVals()) {
                canvas.drawCircle(xPos(e.getXIndex(), content), yPos(e.getVal(), set, content), radius, paint);
            }
        }
    }
}

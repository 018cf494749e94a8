// Stand-in for MPAndroidChart's BarChart: one bar per entry, the selected one in the highlight colour.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shadows behind the bars and the choice of value labels above or inside them are ignored
     * here, so neither setter changes the drawing; the library honours both.
     */
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : data.getDataSets()) {
            float half = slotWidth(content) * (1f - set.getBarSpacePercent() / 100f) / 2f;
            float base = yPos(Math.max(0f, yRange(set.getAxisDependency())[0]), set, content);
            for (BarEntry e : set.getYVals()) {
                float x = xPos(e.getXIndex(), content);
                if (isHighlighted(e.getXIndex(), set)) {
                    int c = set.getHighLightColor();
                    paint.setColor(Color.argb(set.getHighLightAlpha(), Color.red(c), Color.green(c), Color.blue(c)));
                } else {
                    paint.setColor(set.getColor());
                }
                float top = yPos(e.getVal(), set, content);
                canvas.drawRect(x - half, Math.min(top, base), x + half, Math.max(top, base), paint);
            }
        }
    }
}

// Stand-in for MPAndroidChart's chart base: a plain view that holds its data, draws it simply and reports taps.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Shows a window of the x values (the whole set, or the visible range, or 1/scale of it) and can
 * be dragged sideways. A tap selects the value under it. Looks this renderer doesn't draw (grid,
 * shadows, value labels, animation) are accepted and ignored.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private String description = "";
    private String noDataText = "No chart data available.";
    private String noDataTextDescription;
    private OnChartValueSelectedListener selectionListener;
    private OnChartGestureListener gestureListener;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private float visibleXRange;
    private float lowestVisibleX;
    private int highlighted = -1;
    private float[] offsets;
    private float downX;
    private float lastX;
    private boolean dragging;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Draws the data sets inside the content area. */
    protected abstract void drawData(Canvas canvas, RectF content);

    public void setData(T data) {
        this.data = data;
        highlighted = -1;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * Unlike the library, which animates the data in over the given durations, this stub only
     * redraws at once.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        this.noDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        this.gestureListener = listener;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /** Zooms in so that at least scaleX shows 1/scaleX of the x values. */
    public void setScaleMinima(float scaleX, float scaleY) {
        viewPortHandler.setScaleX(Math.max(viewPortHandler.getScaleX(), scaleX));
        invalidate();
    }

    public void setVisibleXRange(float minXRange, float maxXRange) {
        // Only the maximum is kept, so the minimum range the library also enforces has no effect
        // here.
        this.visibleXRange = maxXRange;
        invalidate();
    }

    /** Puts x at the left edge, as far as the data reaches. */
    public void moveViewToX(float x) {
        this.lowestVisibleX = x;
        invalidate();
    }

    public void centerViewToAnimated(float x, float y, YAxis.AxisDependency axis, long duration) {
        // The library scrolls there over the given duration; this stub jumps at once and ignores
        // y, the axis and the duration.
        moveViewToX(x - visibleCount() / 2f + 0.5f);
    }

    /** Margins around the content area, in pixels. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        this.offsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    /**
     * This stub does no pinch or double-tap zoom, no fling deceleration and no highlighting while
     * dragging, so these settings change nothing; the library honours each of them.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    protected int xValCount() {
        return data == null ? 0 : data.getXVals().size();
    }

    /** How many x slots fit in the content area. */
    protected float visibleCount() {
        int n = Math.max(1, xValCount());
        float count = visibleXRange > 0 ? Math.min(n, visibleXRange) : n / viewPortHandler.getScaleX();
        return Math.max(1f, count);
    }

    /** The x index at the left edge, kept within the data. */
    protected float firstVisible() {
        float max = Math.max(0f, xValCount() - visibleCount());
        return Math.min(max, Math.max(0f, lowestVisibleX));
    }

    protected float slotWidth(RectF content) {
        return content.width() / visibleCount();
    }

    protected float xPos(int xIndex, RectF content) {
        return content.left + (xIndex - firstVisible() + 0.5f) * slotWidth(content);
    }

    protected float yPos(float value, IDataSet<? extends Entry> set, RectF content) {
        float[] range = yRange(set.getAxisDependency());
        return content.bottom - (value - range[0]) / (range[1] - range[0]) * content.height();
    }

    /** The range {min, max} of the axis for the data sets read against it. */
    protected float[] yRange(YAxis.AxisDependency dependency) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            if (set.getAxisDependency() != dependency) {
                continue;
            }
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (min > max) {
            min = 0f;
            max = 1f;
        }
        return (dependency == YAxis.AxisDependency.LEFT ? axisLeft : axisRight).range(min, max);
    }

    protected boolean isHighlighted(int xIndex, IDataSet<? extends Entry> set) {
        return xIndex == highlighted && set.isHighlightEnabled();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private RectF contentRect() {
        if (offsets != null) {
            return new RectF(offsets[0], offsets[1], getWidth() - offsets[2], getHeight() - offsets[3]);
        }
        float labels = xAxis.isEnabled() ? dp(xAxis.getTextSize() * 2) : 0;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        return new RectF(dp(10), dp(10) + (bottom ? 0 : labels), getWidth() - dp(10),
                getHeight() - dp(10) - (bottom ? labels : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF content = contentRect();
        if (xValCount() == 0) {
            drawNoData(canvas);
            return;
        }
        canvas.save();
        canvas.clipRect(content.left, 0, content.right, getHeight());
        drawData(canvas, content);
        if (xAxis.isEnabled()) {
            drawXLabels(canvas, content);
        }
        canvas.restore();
        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
        if (description != null && !description.isEmpty()) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(dp(8));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - dp(4), getHeight() - dp(4), paint);
        }
    }

    private void drawNoData(Canvas canvas) {
        paint.setColor(Color.GRAY);
        paint.setTextSize(dp(12));
        paint.setTextAlign(Paint.Align.CENTER);
        if (noDataText != null) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
        }
        if (noDataTextDescription != null) {
            canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + dp(16), paint);
        }
    }

    private void drawXLabels(Canvas canvas, RectF content) {
        List<String> labels = data.getXVals();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(xAxis.getTextColor());
        paint.setTypeface(xAxis.getTypeface());
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        float widest = 0;
        for (String label : labels) {
            widest = Math.max(widest, paint.measureText(label));
        }
        int step = xAxis.labelsToSkip(slotWidth(content), widest, paint.measureText("M")) + 1;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float y = bottom ? content.bottom + paint.getTextSize() * 1.4f : content.top - paint.getTextSize() * 0.6f;
        for (int i = labels.size() - 1; i >= 0; i -= step) {
            canvas.drawText(labels.get(i), xPos(i, content), y, paint);
        }
    }

    private void drawLegend(Canvas canvas) {
        float x = dp(4);
        paint.setTextSize(dp(10));
        paint.setTextAlign(Paint.Align.LEFT);
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            paint.setColor(set.getColor());
            canvas.drawRect(x, dp(2), x + dp(8), dp(10), paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(set.getLabel(), x + dp(10), dp(10), paint);
            x += dp(16) + paint.measureText(set.getLabel());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || xValCount() == 0) {
            return super.onTouchEvent(event);
        }
        RectF content = contentRect();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                if (gestureListener != null) {
                    gestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dragEnabled && (dragging || Math.abs(event.getX() - downX) > slop)) {
                    dragging = true;
                    float dx = event.getX() - lastX;
                    lowestVisibleX = firstVisible() - dx / slotWidth(content);
                    lastX = event.getX();
                    if (gestureListener != null) {
                        gestureListener.onChartTranslate(event, dx, 0f);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                    selectAt(event.getX(), event.getY(), content);
                    if (gestureListener != null) {
                        gestureListener.onChartSingleTapped(event);
                    }
                }
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event, dragging
                            ? ChartTouchListener.ChartGesture.DRAG : ChartTouchListener.ChartGesture.SINGLE_TAP);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Selects the value at the tapped x index nearest to the tap, or nothing. */
    private void selectAt(float x, float y, RectF content) {
        int xIndex = (int) Math.floor(firstVisible() + (x - content.left) / slotWidth(content));
        Entry selected = null;
        int dataSetIndex = -1;
        float distance = Float.MAX_VALUE;
        List<? extends IDataSet<? extends Entry>> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            IDataSet<? extends Entry> set = sets.get(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (Entry e : set.getYVals()) {
                float d = Math.abs(yPos(e.getVal(), set, content) - y);
                if (e.getXIndex() == xIndex && d < distance) {
                    selected = e;
                    dataSetIndex = i;
                    distance = d;
                }
            }
        }
        highlighted = selected == null ? -1 : xIndex;
        invalidate();
        if (selectionListener == null) {
            return;
        }
        if (selected == null) {
            selectionListener.onNothingSelected();
        } else {
            selectionListener.onValueSelected(selected, dataSetIndex, new Highlight(xIndex));
        }
    }
}

/*
 * Draws a horizontal segmented progress bar for a workout. setTiles turns a list of durations into
 * each segment's share of the width and resets progress, and setProgress says how many leading
 * segments are done. onDraw paints the background color, fills the finished segments from the left
 * in the accent color, then draws divider lines between the segments still to come.
 */
package com.calvidor.workouts.refactoring.presentation.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.daltedex.business.bbase;
import com.calvidor.workouts.R;
import com.calvidor.workouts.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkoutProgressIndicatorView extends View {
    private static final String LOG_TAG = "WorkoutProgressIndicatorView";

    /**
     * Auxiliary line color
     */
    int splitLineColor;

    /**
     * Finished progress color
     */
    int accentColor;

    /**
     * Background color
     */
    int backgroundColor;

    /**
     * Auxiliary line width in pixel
     */
    int splitLineWidth;

    Paint progressPaint;
    Paint splitLinePaint;
    Rect progressRect;

    /**
     * Each entry is one segment's fraction of the total duration; the entries sum to about 1
     * whenever any duration is positive.
     */
    List<Double> tileRatios;

    /**
     * Number of completed segments, not a percentage.
     */
    int progress;

    public WorkoutProgressIndicatorView(Context context) {
        this(context, null);
    }

    public WorkoutProgressIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutProgressIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
        initPaints();
    }

    private void initDefaults() {
        accentColor = getResources().getColor(R.color.colorAccent);
        backgroundColor = Color.parseColor("#e6e6e6");
        splitLineColor = Color.parseColor("#ffffff");
        splitLineWidth = ScreenUtils.dpToPx(getContext(), 1);
    }

    private void initPaints() {
        tileRatios = new ArrayList<>();
        progressPaint = new Paint();
        progressPaint.setColor(accentColor);
        progressPaint.setStyle(Paint.Style.FILL);
        progressRect = new Rect();

        splitLinePaint = new Paint();
        splitLinePaint.setStrokeWidth(splitLineWidth);
        splitLinePaint.setStyle(Paint.Style.STROKE);
        splitLinePaint.setColor(splitLineColor);
    }

    public void setTiles(List<Integer> tiles) {
        final List<Integer> exerciseDurations = new ArrayList<>();
        tileRatios.clear();
        if (tiles != null) {
            int totalDuration = 0;
            for (Integer duration : tiles) {
                // Zero and negative durations are dropped and get no segment: [30, 0, 10, 20]
                // gives three segments with ratios 0.5, about 0.167 and about 0.333.
                if (duration > 0) {
                    exerciseDurations.add(duration);
                    totalDuration += duration;
                }
            }
            for (Integer duration : exerciseDurations) {
                tileRatios.add(totalDuration == 0 ? 0 : duration * 1.0 / totalDuration);
            }
        }
        progress = 0;
        invalidate();
    }

    public void setProgress(int nextProgress) {
        bbase.logv(LOG_TAG, "setProgress: " + nextProgress);
        progress = nextProgress;
        invalidate();
    }

    /**
     * The argument is in dp and is converted to pixels; zero or less turns the dividers off.
     */
    public void setSplitLineWidth(int line) {
        if (line > 0) {
            splitLineWidth = ScreenUtils.dpToPx(getContext(), line);
        } else {
            splitLineWidth = 0;
        }
        splitLinePaint.setStrokeWidth(splitLineWidth);
        invalidate();
    }

    private int getTileCount() {
        return tileRatios == null ? 0 : tileRatios.size();
    }

    /**
     * If total split line width is wider than self width, we won't draw split lines.
     */
    private void hideSplitLines(int selfWidth) {
        if (getTileCount() <= 1) {
            return;
        }
        // n segments need n - 1 dividers, so four segments with 3 px dividers need at least 9 px
        // of width. Once cleared, the width stays 0 for later draws until setSplitLineWidth is
        // called again.
        final int totalSplitLineWidth = splitLineWidth * (getTileCount() - 1);
        if (selfWidth < totalSplitLineWidth) {
            splitLineWidth = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int tileCount = getTileCount();
        if (tileCount <= 0) {
            canvas.drawColor(backgroundColor);
            return;
        }
        int totalWidth = getWidth();
        int progressWidth = 0;
        int totalHeight = getHeight();
        hideSplitLines(getWidth());
        canvas.drawColor(backgroundColor);
        double progressRatio = 0;
        // Sums the ratios of the first progress segments: with the ratios above, progress 1 gives
        // 0.5 and progress 2 about 0.667.
        for (int i = 0; i < tileCount && i < progress; i++) {
            progressRatio += tileRatios.get(i);
        }
        // A progress value below 1 or above the segment count leaves the bar unfilled.
        if (progress >= 1 && progress <= tileCount) {
            progressWidth = (int) (progressRatio * getWidth());
            if (progressWidth > getWidth()) {
                progressWidth = getWidth();
            }
            // When the exercise is completed, 'progress == tileCount'. At this time, progressRatio will be close to but not equal to 1.
            // So we set progressWidth to getWidth() here.
            if (progress >= tileCount) {
                progressWidth = getWidth();
            }
            if (progressWidth > 0) {
                progressRect.set(0, 0, progressWidth, getHeight());
                canvas.drawRect(progressRect, progressPaint);
            }
        }
        // Dividers start at the fill's edge and separate only unfinished segments. On a 600 px
        // view with the three segments above and progress 1, the fill ends at 300 and the single
        // divider lands at 400.
        float splitLineX = progressWidth;
        if (splitLineWidth > 0 && progress < tileCount && progressWidth < getWidth()) {
            for (int i = progress; i < tileCount - 1; i++) {
                splitLineX += tileRatios.get(i) * totalWidth;
                canvas.drawLine(splitLineX, 0, splitLineX, totalHeight, splitLinePaint);
            }
        }
    }
}

/*
 * Extends ScrollView with a scroll-stop check and a function bar that slides as the content
 * scrolls. awaitScrollStop() records the scroll offset and re-posts a checker every 70 ms until
 * two samples match, then notifies the listener. Separately, each scroll change shifts the bar's
 * top margin by the scroll delta, kept within minus the bar height and zero, so the bar hides
 * while scrolling down and returns while scrolling up.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class FeedsCustomScrollView extends ScrollView {
    private OnScrollStoppedListener scrollStoppedListener;

    /**
     * Milliseconds between two scroll-position samples.
     */
    private final int scrollStopDelay = 70;
    private Runnable scrollStopChecker;
    private int lastScrollY = 0;

    private View funcBar;

    public FeedsCustomScrollView(Context context) {
        super(context);
        initScrollStopChecker();
    }

    public FeedsCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollStopChecker();
    }

    public FeedsCustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollStopChecker();
    }

    private void initScrollStopChecker() {
        scrollStopChecker = new Runnable() {
            @Override
            public void run() {
                int newY = FeedsCustomScrollView.this.getScrollY();
                // Two equal samples 70 ms apart count as a stop. Otherwise the new offset becomes
                // the baseline and another check is posted. Each awaitScrollStop() call starts its
                // own chain of checks.
                if (lastScrollY - newY == 0) {
                    if (scrollStoppedListener != null) {
                        scrollStoppedListener.onScrollStopped();
                    }
                } else {
                    lastScrollY = newY;
                    postDelayed(scrollStopChecker, scrollStopDelay);
                }
            }
        };
    }

    public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {
        scrollStoppedListener = listener;
    }

    public void awaitScrollStop() {
        lastScrollY = getScrollY();
        postDelayed(scrollStopChecker, scrollStopDelay);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int delta = t - oldt;
        moveFuncBar(delta);
    }

    /**
     * Example: with a bar height of 120 and a margin of -30, scrolling down by 50 gives -80, and
     * another 50 would give -130, which is clamped to -120. Layout params are set only when the
     * margin changes, and the bar's params must be RelativeLayout.LayoutParams.
     */
    public void moveFuncBar(int delta) {
        if (funcBar == null) return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) funcBar.getLayoutParams();
        int margin = params.topMargin;
        margin -= delta;
        if (margin > 0) margin = 0;
        if (margin < -funcBar.getHeight()) margin = -funcBar.getHeight();
        if (margin != params.topMargin) {
            params.topMargin = margin;
            funcBar.setLayoutParams(params);
        }
    }

    public void setFuncBar(View view) {
        funcBar = view;
    }

    public interface OnScrollStoppedListener {
        void onScrollStopped();
    }
}

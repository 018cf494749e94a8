/*
 * A loading overlay that inflates a shared layout with a progress bar and a text line inside an
 * inner container. Callers can restyle the container's background in three ways and change the
 * text. While shown, it swallows every touch.
 */
package com.calvidor.workouts.refactoring.presentation.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvidor.workouts.R;

public class SMLoadingView extends RelativeLayout {
    private View innerContainer;
    private ProgressBar progressBar;
    private TextView loadingText;

    public SMLoadingView(Context context) {
        this(context, null);
    }

    public SMLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SMLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_common_loading, this);
        innerContainer = findViewById(R.id.ll_common_loading_container);
        progressBar = findViewById(R.id.pb_common_loading);
        loadingText = findViewById(R.id.tv_commong_loading_content);
    }

    public void setInnerContainerBackgroundColor(int color) {
        innerContainer.setBackgroundColor(color);
    }

    public void setInnerContainerBackground(Drawable drawable) {
        innerContainer.setBackground(drawable);
    }

    public void setInnerContainerBackgroundResource(int id) {
        innerContainer.setBackgroundResource(id);
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }

    /**
     * Returning true without calling super means neither the children nor this view's own handlers
     * see the event. Because the event counts as consumed, sibling views drawn beneath the overlay
     * do not receive it either.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consume all touches while loading.
        return true;
    }
}

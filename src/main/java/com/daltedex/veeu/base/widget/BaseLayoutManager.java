package com.daltedex.veeu.base.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** A vertical list layout whose scrolling can be switched off (e.g. while a header is dragged). */
public class BaseLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public BaseLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}

/*
 * A SwipeRefreshLayout that stops intercepting a gesture once it turns mainly horizontal, so a
 * horizontally scrolling child keeps receiving it. It records the down point and marks the gesture
 * as a child drag on the first qualifying move. It then declines interception until the next down,
 * up or cancel resets the flag.
 */
package com.daltedex.veeu.reward.task.view.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;

    private boolean mIsVpDraggin;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDraggin = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsVpDraggin)
                    return false;
                float endY = ev.getY();
                float endX = ev.getX();
                // Example with a touch slop of 24 px: a move of 30 px across and 10 px down counts
                // as horizontal, while 30 across and 40 down goes to the refresh logic.
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                // A mainly horizontal drag is left to the child view
                if (distanceX > touchSlop && distanceX > distanceY) {
                    mIsVpDraggin = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsVpDraggin = false;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

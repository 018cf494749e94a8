/*
 * A RecyclerView whose fling speed can be capped at 5000 pixels per second on each axis, and which
 * forwards page selections to listeners. One static flag switches the cap, so it applies to every
 * instance at once. dispatchPageSelected must be called from outside, because nothing in this
 * class calls it.
 */
package com.daltedex.veeu.reward.task.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.List;

public class BannerRecyclerView extends RecyclerView {

    private static boolean enableLimitVelocity = true;

    private OnPageChangeListener pageChangeListener;
    private List<OnPageChangeListener> pageChangeListeners;

    public BannerRecyclerView(Context context) {
        super(context);
    }

    public BannerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The flag is static, so changing it affects all BannerRecyclerView instances, including ones
     * already on screen.
     */
    public static void setmEnableLimitVelocity(boolean enableLimitVelocity) {
        BannerRecyclerView.enableLimitVelocity = enableLimitVelocity;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        int vX = enableLimitVelocity ? limitVelocity(velocityX) : velocityX;
        int vY = enableLimitVelocity ? limitVelocity(velocityY) : velocityY;
        return super.fling(vX, vY);
    }

    /**
     * Clamps the magnitude and keeps the sign: 7200 becomes 5000 and -6000 becomes -5000, while 0
     * takes the else branch and stays 0.
     */
    private int limitVelocity(int velocity) {
        if (velocity > 0) {
            return Math.min(velocity, 5000);
        } else {
            return Math.max(velocity, -5000);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    // Notifies the single listener first, then every registered one
    public void dispatchPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }

        if (pageChangeListeners != null) {
            int length = pageChangeListeners.size();
            // Null entries in the list are skipped.
            for (int i = 0; i < length; i++) {
                OnPageChangeListener listener = pageChangeListeners.get(i);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        }
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }
}

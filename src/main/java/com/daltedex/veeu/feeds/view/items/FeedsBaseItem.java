/*
 * Abstract base for feed list entries: it holds the view type, selection, visibility and follow-ad
 * flags, and measures how much of an item's view is on screen. Subclasses supply the article,
 * video and send checks and render, and the VisibilityAware methods not defined here, such as
 * deActivate and isValidForVisibilityCalculate. getVisibilityPercents reuses one Rect per item, so
 * each call overwrites mCurrentViewRect, and toString shows whatever the last call left there.
 */
package com.daltedex.veeu.feeds.view.items;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.util.visibility.VisibilityAware;

public abstract class FeedsBaseItem implements VisibilityAware {

    /**
     * Package-private with default 1; items that override getItemViewType with a constant ignore
     * it.
     */
    int mItemViewType = 1;
    private boolean mIsSelected;
    private boolean mIsVisible;
    private final Rect mCurrentViewRect = new Rect();
    private String TAG = this.getClass().getSimpleName();
    private boolean isFollowAd;

    public boolean isFollowAd() {
        return isFollowAd;
    }

    public void setFollowAd(boolean followAd) {
        isFollowAd = followAd;
    }

    public int getItemViewType() {
        return mItemViewType;
    }

    public void setItemViewType(int mItemViewType) {
        this.mItemViewType = mItemViewType;
    }

    public abstract boolean isArticle();

    public abstract boolean isVideoItem();

    public abstract boolean isSend();

    public abstract void render(Context context, BaseViewHolder holder, int position, Object... payloads);

    /**
     * Defaults to true; header items override it to false.
     */
    public boolean isClearable() {
        return true;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setVisible(boolean mIsVisible) {
        this.mIsVisible = mIsVisible;
    }


    /**
     * Returns 0 for a null view, zero height or no visible part. A clipped top gives (height -
     * top) * 100 / height, e.g. height 200, top 50 gives 75. Otherwise a clipped bottom gives
     * bottom * 100 / height, e.g. bottom 120 of 200 gives 60. A fully visible view stays at 100,
     * and integer division truncates.
     */
    public int getVisibilityPercents(View currentView) {
        int percents = 100;
        if (currentView == null || currentView.getHeight() == 0) {
            return 0;
        }
        boolean currentViewVisible = currentView.getLocalVisibleRect(mCurrentViewRect);
        int height = currentView.getHeight();
        if (!currentViewVisible) {
            return 0;
        }
        // The top check runs first, so when both edges are clipped only the top is used.
        if (viewIsPartiallyHiddenTop()) {
            percents = ((height - mCurrentViewRect.top) * 100) / height;
        } else if (viewIsPartiallyHiddenBottom(height)) {
            percents = (mCurrentViewRect.bottom * 100) / height;
        }
        return percents;
    }

    private boolean viewIsPartiallyHiddenBottom(int height) {
        return mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < height;
    }

    private boolean viewIsPartiallyHiddenTop() {
        return mCurrentViewRect.top > 0;
    }

    @Override
    public String toString() {
        return "FeedsBaseItem{" +
                "mIsSelected=" + mIsSelected +
                ", mIsVisible=" + mIsVisible +
                ", mCurrentViewRect=" + mCurrentViewRect +
                '}';
    }
}

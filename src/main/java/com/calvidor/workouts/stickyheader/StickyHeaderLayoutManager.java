/*
 * Wraps every layout and scroll pass of LinearLayoutManager. The pinned header view is removed
 * before the parent class positions children, so it is never treated as a list row; it is then
 * added again and placed over the top. The adapter is reached through the first child's parent,
 * because the manager keeps no reference to it.
 */
package com.calvidor.workouts.stickyheader;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A vertical list that, over a StickyHeaderAdapter, keeps the header of the topmost day drawn at
 * the top once its own row has scrolled away, pushed up by the next day's header as it arrives.
 */
public class StickyHeaderLayoutManager extends LinearLayoutManager {
    private View sticky;

    public StickyHeaderLayoutManager() {
        super(null);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachSticky(recycler);
        super.onLayoutChildren(recycler, state);
        attachSticky(recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachSticky(recycler);
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        attachSticky(recycler);
        return scrolled;
    }

    private void detachSticky(RecyclerView.Recycler recycler) {
        if (sticky != null) {
            removeAndRecycleView(sticky, recycler);
            sticky = null;
        }
    }

    private void attachSticky(RecyclerView.Recycler recycler) {
        // With no children, or a first child whose parent is not a RecyclerView, nothing is
        // pinned.
        if (getChildCount() == 0 || !(getChildAt(0).getParent() instanceof RecyclerView)) {
            return;
        }
        RecyclerView.Adapter adapter = ((RecyclerView) getChildAt(0).getParent()).getAdapter();
        int first = findFirstVisibleItemPosition();
        if (!(adapter instanceof StickyHeaderAdapter) || first == RecyclerView.NO_POSITION) {
            return;
        }
        int header = ((StickyHeaderAdapter) adapter).getHeaderPosition(first);
        // If the first visible row is itself a header, that row already sits at the top, so
        // nothing is pinned.
        if (header == first) {
            return;
        }
        sticky = recycler.getViewForPosition(header);
        // addView appends the header as the last child, drawn above the rows; the loop below
        // therefore stops before that last index.
        addView(sticky);
        measureChildWithMargins(sticky, 0, 0);
        int height = getDecoratedMeasuredHeight(sticky);
        int top = 0;
        // Looks for the next day's header among the visible rows. Example: with height 40 and that
        // header's top at 25, top = min(0, -15) = -15, so the pinned header slides up 15 px; at
        // 100, top stays 0.
        for (int i = 1; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            int position = getPosition(child);
            if (position > header && adapter.getItemViewType(position) == StickyHeaderAdapter.TYPE_HEADER) {
                top = Math.min(0, getDecoratedTop(child) - height);
                break;
            }
        }
        // Placed at the left padding with its measured width; its top ignores the top padding.
        layoutDecorated(sticky, getPaddingLeft(), top, getPaddingLeft() + getDecoratedMeasuredWidth(sticky), top + height);
    }
}

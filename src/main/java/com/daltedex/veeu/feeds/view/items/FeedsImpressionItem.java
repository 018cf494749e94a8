/*
 * Holds one impression report in final fields that the constructor sets and the getters only read
 * back. The item list is stored as the same reference that was passed in, so any later change to
 * that list shows through getFeedsBaseItem.
 */
package com.daltedex.veeu.feeds.view.items;

import com.daltedex.veeu.base.VeeuConstant.FeedsType;

import java.util.List;

/** One impression report of a feed list: which rows were on screen, of which feed, and when. */
public class FeedsImpressionItem {
    /**
     * The visible window is these two values: the first visible index and the count of rows on
     * screen from it.
     */
    private final int firstVisibleIndex;
    private final int visibleCount;
    private final List<FeedsBaseItem> items;
    private final FeedsType feedsType;
    private final long timestamp;

    public FeedsImpressionItem(int firstVisibleIndex, int visibleCount, List<FeedsBaseItem> items,
                               FeedsType feedsType, long timestamp) {
        this.firstVisibleIndex = firstVisibleIndex;
        this.visibleCount = visibleCount;
        this.items = items;
        this.feedsType = feedsType;
        this.timestamp = timestamp;
    }

    public int getFirstVisibleIndex() {
        return firstVisibleIndex;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public List<FeedsBaseItem> getFeedsBaseItem() {
        return items;
    }

    public FeedsType getFeedsType() {
        return feedsType;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

package com.daltedex.veeu.util.visibility;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;

import java.util.List;

/**
 * Finds the feed item that shows most of itself among the rows on screen. The list's rows follow
 * its header row, so row position p shows item p - 1. Items that take no part in visibility are
 * skipped; with none shown, null.
 */
public class VisibleItemFinder {
    private volatile List<FeedsBaseItem> items;
    private volatile boolean busy;

    public VisibleItemFinder(List<FeedsBaseItem> items) {
        this.items = items;
    }

    public void setItems(List<FeedsBaseItem> items) {
        this.items = items;
    }

    /** Whether a search is running (searches run off the main thread). */
    public boolean isBusy() {
        return busy;
    }

    public FeedsBaseItem findVisibleItem(RecyclerView recyclerView, int first, int last) {
        busy = true;
        try {
            List<FeedsBaseItem> list = items;
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (list == null || manager == null || first < 0) return null;
            FeedsBaseItem best = null;
            int bestPercents = 0;
            for (int position = first; position <= last; position++) {
                int index = position - 1;
                if (index < 0 || index >= list.size()) continue;
                FeedsBaseItem item = list.get(index);
                if (item == null || !item.isValidForVisibilityCalculate()) continue;
                View view = manager.findViewByPosition(position);
                int percents = item.getVisibilityPercents(view);
                if (percents > bestPercents) {
                    best = item;
                    bestPercents = percents;
                }
            }
            return best;
        } finally {
            busy = false;
        }
    }
}

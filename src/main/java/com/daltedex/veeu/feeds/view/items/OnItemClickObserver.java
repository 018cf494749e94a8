package com.daltedex.veeu.feeds.view.items;

/** A feed list's row taps, and in a pager the row that became current. */
public interface OnItemClickObserver {
    void onItemClickAt(FeedsBaseItem item, int position);

    default void onPositionSelected(int position) {
    }
}

package com.daltedex.veeu.main.view.items;

import com.daltedex.veeu.feeds.view.items.ErrorContentItem;

/**
 * The empty-feed row (view type 10): shown when a feed has no posts; a tap reloads. Like the placeholder row, it
 * takes no part in visibility.
 */
public class EmptyItem extends ErrorContentItem {

    @Override
    public int getItemViewType() {
        return 10;
    }
}

package com.daltedex.veeu.main.community.item;

import com.daltedex.veeu.feeds.view.items.ErrorContentItem;

/** The community strip row of a feed (view type 6). Like the placeholder row, it takes no part in visibility. */
public class VeeuCommnuitiesItem extends ErrorContentItem {

    @Override
    public int getItemViewType() {
        return 6;
    }
}

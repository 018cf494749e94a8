package com.daltedex.veeu.main.community.item;

import com.daltedex.veeu.feeds.view.items.ErrorContentItem;

/** The load-error row of a center page (view type 12). */
public class ErrorOneCenterItem extends ErrorContentItem {

    @Override
    public int getItemViewType() {
        return 12;
    }
}

/*
 * Collects a feed's id, type and community flag through chained setters, each returning this, then
 * createRequestItem builds the RequestItem from them.
 */
package com.daltedex.veeu.feeds.view.items;

import com.daltedex.veeu.base.VeeuConstant.FeedsType;

/** Builds a RequestItem: a visible list (layout 1) without the community strip unless set. */
public class RequestItemBuilder {
    private String id;
    private FeedsType feedsType;
    private boolean communityEnable;

    public RequestItemBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public RequestItemBuilder setFeedsType(FeedsType feedsType) {
        this.feedsType = feedsType;
        return this;
    }

    public RequestItemBuilder setCommunityEnable(boolean communityEnable) {
        this.communityEnable = communityEnable;
        return this;
    }

    public RequestItem createRequestItem() {
        // Layout is fixed to 1 (a list) and visibility to true; an id or type never set stays
        // null, and the community flag defaults to false.
        return new RequestItem(id, feedsType, 1, true, communityEnable);
    }
}

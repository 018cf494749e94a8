package com.daltedex.veeu.feeds.view.items;

import com.daltedex.veeu.base.VeeuConstant.FeedsType;

/**
 * What a feed list shows: the feed's type and id, its layout (1 a list, 2 the immersive pager),
 * whether it starts visible, and whether it shows the community strip. Built by RequestItemBuilder.
 */
public class RequestItem {
    private final String id;
    private final FeedsType feedsType;
    private final int layout;
    private final boolean visiable;
    private final boolean communityEnable;

    RequestItem(String id, FeedsType feedsType, int layout, boolean visiable, boolean communityEnable) {
        this.id = id;
        this.feedsType = feedsType;
        this.layout = layout;
        this.visiable = visiable;
        this.communityEnable = communityEnable;
    }

    public String getId() {
        return id;
    }

    public FeedsType getFeedsType() {
        return feedsType;
    }

    public int getLayout() {
        return layout;
    }

    public boolean isVisiable() {
        return visiable;
    }

    public boolean isCommunityEnable() {
        return communityEnable;
    }

    @Override
    public String toString() {
        return "RequestItem{id=" + id + ", feedsType=" + feedsType + ", layout=" + layout
                + ", visiable=" + visiable + ", communityEnable=" + communityEnable + "}";
    }
}

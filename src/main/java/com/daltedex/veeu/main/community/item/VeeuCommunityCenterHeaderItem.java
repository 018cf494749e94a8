/*
 * A header row item for a community center. It adds the community's icon URL and fan count to the
 * user id, name, feed type and follow flag kept by the base header.
 */
package com.daltedex.veeu.main.community.item;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.VeeuOneCenterHeaderItem;

/** The community center's header row (view type 4): the community's name, icon and fan count. */
public class VeeuCommunityCenterHeaderItem extends VeeuOneCenterHeaderItem {

    private final String iconUrl;
    private final int fanCount;

    public VeeuCommunityCenterHeaderItem(String uid, String userName, VeeuConstant.FeedsType feedsType, boolean follow, String iconUrl, int fanCount) {
        super(uid, userName, feedsType, follow);
        this.iconUrl = iconUrl;
        this.fanCount = fanCount;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getFanCount() {
        return fanCount;
    }

    @Override
    public int getItemViewType() {
        // Fixed view type 4 sets this row apart from the community strip (6), empty (10) and
        // load-error (12) rows.
        return 4;
    }

    @Override
    public boolean isArticle() {
        // Both this flag and isVideoItem return false, so the header counts as neither an article
        // row nor a video row.
        return false;
    }

    @Override
    public boolean isVideoItem() {
        return false;
    }
}

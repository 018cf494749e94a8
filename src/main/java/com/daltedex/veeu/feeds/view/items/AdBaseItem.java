package com.daltedex.veeu.feeds.view.items;

import com.daltedex.veeu.ad.AdUnit;
import com.daltedex.veeu.base.VeeuConstant.FeedsType;

/**
 * Base feed entry for an ad: it holds the ad slot and the feed it is shown in. Ads are not posts,
 * so none is sent.
 */
public abstract class AdBaseItem extends FeedsBaseItem {
    private final AdUnit adUnit;
    private FeedsType type;

    public AdBaseItem(AdUnit adUnit) {
        this.adUnit = adUnit;
    }

    public AdUnit getAdUnit() {
        return adUnit;
    }

    public FeedsType getType() {
        return type;
    }

    public void setType(FeedsType type) {
        this.type = type;
    }

    @Override
    public boolean isSend() {
        return false;
    }
}

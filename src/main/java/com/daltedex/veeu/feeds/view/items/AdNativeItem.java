/*
 * Feed entry that wraps an ad unit, passing it to the base class, and draws itself by handing
 * itself to the view holder's render. It reports view type 101, is neither article nor video, and
 * opts out of visibility calculation.
 */
package com.daltedex.veeu.feeds.view.items;

import android.content.Context;

import com.daltedex.veeu.ad.AdUnit;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public class AdNativeItem extends AdBaseItem {

    public AdNativeItem(AdUnit unit) {
        super(unit);
    }

    @Override
    public int getItemViewType() {
        return 101;
    }

    /**
     * Activation and deactivation do nothing for this item.
     */
    public void setActive() {

    }

    @Override
    public void deActivate() {

    }

    @Override
    public void render(Context context, BaseViewHolder holder, int position, Object... payloads) {
        holder.render(context, this);
    }

    @Override
    public boolean isArticle() {
        return false;
    }

    @Override
    public boolean isVideoItem() {
        return false;
    }

    @Override
    public boolean isValidForVisibilityCalculate() {
        return false;
    }
}

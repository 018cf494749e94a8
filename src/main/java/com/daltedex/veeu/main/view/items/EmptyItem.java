package com.daltedex.veeu.main.view.items;

import android.content.Context;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

/** The empty-feed row (view type 10): shown when a feed has no posts; a tap reloads. It takes no part in visibility. */
public class EmptyItem extends FeedsBaseItem {

    @Override
    public int getItemViewType() {
        return 10;
    }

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
    public boolean isSend() {
        return false;
    }

    @Override
    public boolean isValidForVisibilityCalculate() {
        return false;
    }
}

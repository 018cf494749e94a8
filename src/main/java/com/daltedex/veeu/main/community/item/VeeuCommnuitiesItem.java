package com.daltedex.veeu.main.community.item;

import android.content.Context;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

/** The community strip row of a feed (view type 6). It takes no part in visibility. */
public class VeeuCommnuitiesItem extends FeedsBaseItem {

    @Override
    public int getItemViewType() {
        return 6;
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

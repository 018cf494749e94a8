/*
 * Abstract header entry that carries a user's uid, name, feed type and follow flag, set in the
 * constructor and read through getters. Subclasses choose the view type and the article and video
 * checks, and rendering hands the item to the view holder. It overrides isClearable to false,
 * unlike the base default, and opts out of visibility calculation.
 */
package com.daltedex.veeu.feeds.view.items;

import android.content.Context;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public abstract class VeeuOneCenterHeaderItem extends FeedsBaseItem {

    private String uid;
    private String userName;
    private VeeuConstant.FeedsType feedsType;
    /**
     * Package-visible and non-final, so code in this package can change it after construction,
     * unlike the private fields.
     */
    boolean follow;


    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public VeeuConstant.FeedsType getFeedsType() {
        return feedsType;
    }

    public boolean isFollow() {
        return follow;
    }

    public VeeuOneCenterHeaderItem(String uid, String userName, VeeuConstant.FeedsType feedsType, boolean follow) {
        this.uid = uid;
        this.userName = userName;
        this.feedsType = feedsType;
        this.follow = follow;
    }

    @Override
    public abstract int getItemViewType();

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
    public boolean isClearable() {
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

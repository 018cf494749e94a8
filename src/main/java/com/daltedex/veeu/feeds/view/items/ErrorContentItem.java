/*
 * Feed entry with no data of its own: view type 0, rendered by passing itself to the view holder,
 * and false for the article, video, send and visibility-calculation checks. Activation and
 * deactivation do nothing.
 */
package com.daltedex.veeu.feeds.view.items;

import android.content.Context;

import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public class ErrorContentItem extends FeedsBaseItem {


    @Override
    public int getItemViewType() {
        return 0;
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

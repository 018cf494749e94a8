/*
 * Feed entry with view type 100 whose render does nothing, so the view holder is left as it was
 * bound. It reports false for the article, video, send and visibility checks, and activation and
 * deactivation are no-ops.
 */
package com.daltedex.veeu.feeds.view.items;

import android.content.Context;

import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public class VeeuBookmarkItem extends FeedsBaseItem {


    @Override
    public int getItemViewType() {
        return 100;
    }

    public void setActive() {

    }

    @Override
    public void deActivate() {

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

    @Override
    public void render(Context context, BaseViewHolder holder, int position, Object... payloads) {

    }

}

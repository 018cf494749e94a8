/*
 * Feed entry for an article post that wraps a VeeuPostBean, which drives both its view type and
 * its equality. It also stores the bound item view and a source string that callers set. It counts
 * as an article but not as video, opts out of visibility calculation, and its activation methods
 * do nothing.
 */
package com.daltedex.veeu.feeds.view.items;

import android.content.Context;
import android.view.View;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.network.bean.VeeuPostBean;

public class VeeuPicTextItem extends FeedsBaseItem {

    /**
     * Set only in the constructor; getItemViewType and equals both read it.
     */
    private VeeuPostBean postBean;

    private View itemView;

    private String from;

    public VeeuPicTextItem(VeeuPostBean postBean) {
        this.postBean = postBean;
    }

    @Override
    public void render(Context context, BaseViewHolder holder, int position, Object... payloads) {
        holder.render(context, this);
    }

    public VeeuPostBean getPostBean() {
        return postBean;
    }

    public View getItemView() {
        return itemView;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Without the explicit 10, the type comes from the post's content type.
     */
    @Override
    public int getItemViewType() {
        // An explicitly set view type 10 takes precedence over the content type
        if (super.getItemViewType() == 10) {
            return super.getItemViewType();
        }
        // With a bean, the type is looked up in VeeuConstant.feedsTypeIds by content_type; with no
        // bean it is -1.
        if (postBean != null) {
            String content_type = postBean.getContent_type();
            return VeeuConstant.feedsTypeIds.get(content_type);
        } else {
            return -1;
        }
    }

    /**
     * Two items are equal when their post beans share a doc_id, whatever their from value or bound
     * view.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof VeeuPicTextItem)) {
            return false;
        }

        VeeuPicTextItem item = (VeeuPicTextItem) obj;
        return this.postBean.getDoc_id().equals(item.getPostBean().getDoc_id());
    }

    public void setActive() {

    }

    @Override
    public void deActivate() {

    }

    @Override
    public boolean isArticle() {
        return true;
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

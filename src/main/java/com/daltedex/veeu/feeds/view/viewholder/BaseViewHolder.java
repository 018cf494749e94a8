package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.ScreenUtil;
import com.daltedex.veeu.util.ToastUtil;

/**
 * Base of the feed list's view holders. The constructor finds the views (initView) and wires the
 * clicks (bindClickListener); an item draws itself into its holder through render.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected RecyclerView.Adapter mAdapter;

    public BaseViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        mAdapter = adapter;
        initView();
        bindClickListener();
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    public void initView() {
    }

    public void bindClickListener() {
    }

    public void render(Context context, FeedsBaseItem item) {
    }

    /** While logging is on, a long press on the row shows the post's ids; it never also clicks. */
    protected void setLongClickListener(final VeeuPostBean bean) {
        itemView.setOnLongClickListener(v -> {
            if (Logger.enabled && bean != null) {
                ToastUtil.showInfo(v.getContext(), "NewsId & SourceId",
                        bean.getDoc_id() + " & " + bean.getSource() + " & " + ScreenUtil.getScreenName());
            }
            return true;
        });
    }
}

package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;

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
}

package com.daltedex.veeu.feeds.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.base.adapter.BaseRecyclerAdapter;

/** The empty-feed row: a tap asks the list to load again. */
public class EmptyViewHolder extends BaseViewHolder {
    public EmptyViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bindClickListener() {
        itemView.setOnClickListener(v -> ((BaseRecyclerAdapter) getAdapter()).dispatchItemClick(this));
    }
}

package com.daltedex.veeu.main.community.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.feeds.view.viewholder.ErrorContentViewHolder;

/** Holder of a center page's load-error row: a tap asks the list to load again. */
public class ErrorOneCenterViewHolder extends ErrorContentViewHolder {
    public ErrorOneCenterViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }
}

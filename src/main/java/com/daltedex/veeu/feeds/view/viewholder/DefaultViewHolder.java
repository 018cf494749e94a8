package com.daltedex.veeu.feeds.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A holder for a row type the list does not know: its view shows nothing. */
public class DefaultViewHolder extends BaseViewHolder {
    public DefaultViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }
}

/*
 * Declares one hook that builds a BaseViewHolder from a page type, its parent ViewGroup and the
 * owning RecyclerView adapter.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;

public interface ViewHolderFactory {
    BaseViewHolder createViewHolder(int pageType, ViewGroup parent, RecyclerView.Adapter adapter);
}

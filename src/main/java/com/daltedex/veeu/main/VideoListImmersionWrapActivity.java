/*
 * Overrides only createItemViewHolder, so each type-2 row of the inherited list gets an
 * ImmersionVideoHolder bound to its view, the adapter and the list. All other screen behaviour
 * comes unchanged from VideoListImmersionActivity.
 */
package com.daltedex.veeu.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.ImmersionVideoHolder;
import com.daltedex.veeu.imppersion.VideoListImmersionActivity;

/**
 * Immersion list activity that supplies the video item view holder.
 */
public class VideoListImmersionWrapActivity extends VideoListImmersionActivity {

    @Override
    protected BaseViewHolder createItemViewHolder(View localVideoView, RecyclerView.Adapter adapter, ImmersionListView feedsListView) {
        // Called by the base factory for view type 2 only; every other type gets a Space
        // placeholder there.
        return new ImmersionVideoHolder(localVideoView, adapter, feedsListView);
    }
}

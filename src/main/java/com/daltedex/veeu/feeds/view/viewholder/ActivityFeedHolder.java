/*
 * Abstract base for feed rows that caches the host activity found from the item view and opens a
 * more-options menu for a doc id. When that menu reports done, the row's entry is removed from the
 * FeedsListAdapter.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.feeds.view.widget.ReportDialogs;
import com.daltedex.veeu.util.ActivityUtils;

public abstract class ActivityFeedHolder extends BaseViewHolder implements IViewHolder {
    protected Activity activity;

    public ActivityFeedHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
        activity = ActivityUtils.getActivity(itemView);
    }

    protected void showItemMenu(View view, String docId) {
        ReportDialogs.showMoreWindow(view, docId, new ReportDialogs.DismissCallback() {
            @Override
            public void onDone() {
                dislikeItem(view);
            }
        });
    }

    /**
     * Data index is adapter position minus one, so position 3 removes index 2.
     */
    protected void dislikeItem(View view) {
        ((FeedsListAdapter) mAdapter).removeData(getAdapterPosition() -1);
    }
}

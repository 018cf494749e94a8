/*
 * Immersion-list video row that, on top of VeeuItemImmersionVideoHolder, shows the read view,
 * hides the comment view and opens the more-options menu for the video's doc id. When the menu
 * reports done, the row's entry is removed from the adapter, which must be a FeedsListAdapter or
 * the cast throws. Its follow and gotoCommentFromTitle overrides have empty bodies.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.feeds.view.widget.ReportDialogs;
import com.daltedex.veeu.imppersion.VeeuItemImmersionVideoHolder;
import com.daltedex.veeu.imppersion.VideoListImmersionActivity;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.util.ActivityUtils;

public class ImmersionVideoHolder extends VeeuItemImmersionVideoHolder {
    protected Activity activity;
    public ImmersionVideoHolder(View itemView, RecyclerView.Adapter mAdapter, VideoListImmersionActivity.ImmersionListView mRecyclerView) {
        super(itemView, mAdapter, mRecyclerView);
        activity = ActivityUtils.getActivity(itemView);
    }

    @Override
    public void initView() {
        super.initView();
        read.setVisibility(View.VISIBLE);
        comment.setVisibility(View.GONE);
    }

    @Override
    protected void options(ImageView view) {
        // The menu opens only when a video item is bound, the view is non-null and the item has a
        // post bean.
        if (videoItem == null || view == null) {
            return;
        }
        VeeuPostBean postBean = videoItem.getPostBean();
        if (postBean == null) {
            return;
        }
        showItemMenu(view, postBean.getDoc_id());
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
     * Data index is adapter position minus one, e.g. position 4 removes index 3.
     */
    protected void dislikeItem(View view) {
        ((FeedsListAdapter) mAdapter).removeData(getAdapterPosition() -1);
    }

    @Override
    protected void follow(TextView view) {

    }

    @Override
    protected void gotoCommentFromTitle() {
    }
}

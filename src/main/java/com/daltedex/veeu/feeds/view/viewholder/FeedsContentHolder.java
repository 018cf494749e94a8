/*
 * Feed row for post content built on VeeuPostContentHolder. It shows the read view, hides the
 * comment view, opens the more-options menu for the post's doc id and sends title taps to the
 * immersion screen. Choosing to dislike from the menu removes the entry at adapter position minus
 * one from the FeedsListAdapter.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.feeds.view.widget.ReportDialogs;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.util.ActivityUtils;

public class FeedsContentHolder extends VeeuPostContentHolder implements IViewHolder {
    protected Activity activity;

    public FeedsContentHolder(View itemView, RecyclerView.Adapter mAdapter, VeeuConstant.FeedsType feedsType) {
        super(itemView, mAdapter);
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

    protected void dislikeItem(View view) {
        ((FeedsListAdapter) mAdapter).removeData(getAdapterPosition() -1);
    }

    @Override
    public void initView() {
        super.initView();
        read.setVisibility(View.VISIBLE);
        comment.setVisibility(View.GONE);
    }

    @Override
    void options(ImageView view) {
        // Needs both a bound item and the tapped view; a missing post bean also leaves the menu
        // closed.
        if (item == null || view == null) {
            return;
        }
        VeeuPostBean postBean = item.getPostBean();
        if (postBean == null) {
            return;
        }
        showItemMenu(view, postBean.getDoc_id());
    }

    @Override
    void gotoCommentFromTitle(View v) {
        // Title taps go to immersion rather than to comments.
        gotoImmersion(v);
    }
}

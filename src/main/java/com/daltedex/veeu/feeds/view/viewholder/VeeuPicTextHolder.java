/*
 * Makes a whole feed card clickable for picture-and-text posts. A click finds the VeeuPicTextItem
 * behind the row in the FeedsListAdapter, opens its news detail page and reports an article-read
 * click to EventTracker. Subclasses supply the rest of the binding.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.tracker.DocDataFactory;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;

public abstract class VeeuPicTextHolder extends ActivityFeedHolder {

    public VeeuPicTextHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bindClickListener() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout position runs one ahead of the item list index, so row 3 reads item
                // 2. The cast requires the adapter to be a FeedsListAdapter.
                int adapterPosition = getLayoutPosition() - 1;
                VeeuPicTextItem picTextItem = (VeeuPicTextItem) ((FeedsListAdapter) getAdapter()).getItems().get(adapterPosition);
                if (picTextItem !=null) {
                    if (picTextItem.getPostBean() != null) {
                        // The row's view is stored on the item before the item is handed to
                        // openNewsDetail.
                        picTextItem.setItemView(itemView);
                        VeeuIntentMaker.openNewsDetail(ActivityUtils.getActivity(v),
                                picTextItem.getFrom(), picTextItem, VeeuConstant.FeedsType.RELATED_FOR_YOU);

                        // Tracking runs after navigation starts and names the source screen by its
                        // activity class name.
                        EventLog.DocData docData = DocDataFactory.buildDocData(picTextItem);
                        String fromName =ActivityUtils.getActivity(itemView).getClass().getName();
                        picTextItem.getPostBean().getContent_type();
                        EventTracker.getInstance().onClickToReadArticle(docData, fromName, System.currentTimeMillis());
                    }
                }
            }
        });
    }
}

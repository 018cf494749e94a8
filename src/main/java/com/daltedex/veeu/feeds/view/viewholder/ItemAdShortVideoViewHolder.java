/*
 * Shows a native ad in a feed row. The base constructor calls initView, which finds the ad view
 * and its container; render then passes both, with the item, the "native" label and the row's
 * adapter position, to AdFetchManager.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.feeds.view.items.AdNativeItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.sdk.R;
import com.eldedor.android.mediation.compat.MaterialViewCompat;

/** A native ad row of the feed: the item's ad is shown in the row's ad view. */
public class ItemAdShortVideoViewHolder extends BaseViewHolder {
    private MaterialViewCompat adView;
    private ViewGroup adContainer;

    public ItemAdShortVideoViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
        // Runs inside the base constructor, before this class's field initializers; the fields
        // have none, so nothing resets them afterwards.
        adView = itemView.findViewById(R.id.feeds_ad_view);
        adContainer = itemView.findViewById(R.id.feeds_ad_container);
    }

    @Override
    public void render(Context context, FeedsBaseItem item) {
        // The cast needs every item bound here to be an AdNativeItem; getAdapterPosition gives -1
        // when the row is not laid out.
        AdFetchManager.showEmbeddedAd((AdNativeItem) item, adView, adContainer, "native", getAdapterPosition());
    }
}

/*
 * Feeds an endlessly scrolling promo banner. The item count is Integer.MAX_VALUE and each position
 * maps onto the real list by modulo, so the list repeats. Views get their width from
 * BannerLayoutHelper when created and their padding and margins when bound. Each card's image is
 * then loaded with Glide, and a tap scrolls the card into place and opens its link.
 */
package com.daltedex.veeu.reward.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.main.message.elements.PromoBannerItem;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

    private Context context;

    /**
     * setItems swaps this reference without a notify call, so the caller must refresh the view
     * itself.
     */
    private List<PromoBannerItem> items = new ArrayList<>();

    private BannerLayoutHelper layoutHelper = new BannerLayoutHelper();

    public BannerAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<PromoBannerItem> items) {
        this.items = items;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_card, parent, false);
        // Width is set once per new view, from the parent's width at creation time.
        layoutHelper.fitItemWidth(parent, view);
        return new BannerViewHolder(view);
    }


    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        // Integer.MAX_VALUE is passed as the total, so only position 0 and the last possible
        // position get the extra outer margin.
        layoutHelper.applyItemPadding(holder.itemView, position, getItemCount());
        if (items != null && items.size() > 0) {
            // With three items, position 7 shows item 1. A null or empty list gets layout only and
            // no image load.
            final PromoBannerItem item = items.get(position % items.size());
            if (item != null) {
                Glide.with(context.getApplicationContext())
                        .load(item.getImageUrl())
                        .crossFade()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                Logger.d("GifHeaderParser", "glide onException");
                                if (e != null) {
                                    e.printStackTrace();
                                }
                                // Returning false lets Glide carry on with its default handling of
                                // the failure or of the loaded image.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(holder.imageView);
                holder.itemView.setTag(item.getUrl());
                holder.itemView.setOnClickListener(view -> {
                    ((RecyclerView) holder.itemView.getParent()).smoothScrollToPosition(position);
                    VeeuIntentMaker.openWebPage(ActivityUtils.getActivity(holder.itemView), null, item.getUrl(), "banner_card");
                });
            }
        }

    }


    @Override
    public int getItemCount() {
        // Kept effectively unbounded so that scrolling forward never reaches an end of the banner.
        return Integer.MAX_VALUE;
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.banner_image);
        }
    }
}

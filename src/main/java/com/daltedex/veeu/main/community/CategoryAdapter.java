/*
 * Binds a list of channel categories into item views, showing each channel's name and a
 * circle-cropped icon loaded with Glide. Each item's portrait container opens the community center
 * for its category through VeeuIntentMaker, passing the id, name, icon URL and fan count. The list
 * given to the constructor is kept by reference and read on every bind and count, so later changes
 * to it show only after the adapter is notified.
 */
package com.daltedex.veeu.main.community;

import com.daltedex.veeu.util.glide.CircleTransformation;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.ActivityUtils;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {

    private String tag = getClass().getSimpleName();
    /**
     * Read by position in onBindViewHolder and sized in getItemCount, so its order is the
     * on-screen order.
     */
    private ArrayList<CategoryBean.Category> categories;

    public CategoryAdapter(final ArrayList<CategoryBean.Category> categories) {
        this.categories = categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.community_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        CategoryBean.Category category = categories.get(position);
        ViewGroup portrait = (LinearLayout) holder.itemView.findViewById(R.id.community_list_item_portrait);
        // The lambda captures the category of this bind, so a recycled holder gets a fresh
        // listener and a click always opens the category now shown in that row.
        portrait.setOnClickListener((view)->openCategory(category,view));
        ImageView flag = (ImageView) holder.itemView.findViewById(R.id.community_list_item_state);
        TextView name = (TextView) holder.itemView.findViewById(R.id.community_list_item_name);
        // For a null name, String.valueOf yields the text "null" rather than throwing.
        name.setText(String.valueOf(category.channel_name));
        ImageView portraitImage = (ImageView) holder.itemView.findViewById(R.id.community_list_item_portrait_img);
        // The default user icon shows until the load ends, and both listener methods return false
        // so Glide still applies the loaded image or its own error handling to the target.
        Glide.with(ActivityUtils.getActivity(portraitImage)).load(category.channel_icon_url).placeholder(R.drawable.veeu_default_user_icon).crossFade().bitmapTransform(new CircleTransformation(ActivityUtils.getActivity(portraitImage)))
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, final Target<GlideDrawable> target, final boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, final String model, final Target<GlideDrawable> target, final boolean isFromMemoryCache, final boolean isFirstResource) {
                        return false;
                    }
                }).into(portraitImage);
    }

    private static void openCategory(CategoryBean.Category category, View view) {
        VeeuIntentMaker.openCommunityCenter(
                category.getChannel_id(),category.getChannel_name(),
                category.getChannel_icon_url(),Integer.valueOf(category.getFan_count()).intValue());
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Holds no view references, so onBindViewHolder looks up each child view with findViewById on
     * every bind.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {

        public CategoryViewHolder(final View itemView) {
            super(itemView);
        }
    }
}

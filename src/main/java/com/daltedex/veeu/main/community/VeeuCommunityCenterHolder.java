/*
 * View holder for the community center header. initView finds the name, follower count and
 * portrait views, and render then fills them from a VeeuCommunityCenterHeaderItem. The follower
 * count goes into a localized format string, and the icon is loaded with Glide, cross-faded and
 * cropped to a circle. Click binding does nothing.
 */
package com.daltedex.veeu.main.community;

import com.daltedex.veeu.util.glide.CircleTransformation;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.main.community.item.VeeuCommunityCenterHeaderItem;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.Logger;

@Keep
public class VeeuCommunityCenterHolder extends BaseViewHolder {


    TextView followersNum;
    ImageView portrait;
    TextView name;

    private String TAG = "VeeuCommunityCenterHolder";
    /**
     * Kept from the last render. It is the header item that VeeuOneCenterFragment creates, which
     * its factory pairs with view type 4.
     */
    private VeeuCommunityCenterHeaderItem headerItem;

    public VeeuCommunityCenterHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
        name = (TextView) itemView.findViewById(R.id.community_center_name);
        followersNum = (TextView) itemView.findViewById(R.id.community_center_followers);
        portrait = (ImageView) itemView.findViewById(R.id.community_center_portrait);
    }

    @Override
    public void render(Context context, FeedsBaseItem item) {
        super.render(context, item);
        // Any item that is not a VeeuCommunityCenterHeaderItem makes this cast throw
        // ClassCastException.
        headerItem = (VeeuCommunityCenterHeaderItem) item;
        name.setText(headerItem.getUserName());
        // The fan count fills the resource's format placeholder; with a format such as "%d
        // followers", a count of 1200 gives "1200 followers".
        followersNum.setText(String.format(itemView.getContext().getResources().getString(R.string.veeu_community_followers), headerItem.getFanCount()));
        // No placeholder is set, so the portrait stays empty until the load ends. Errors are only
        // logged, and returning false from the listener lets Glide update the target itself.
        Glide.with(ActivityUtils.getActivity(portrait)).load(headerItem.getIconUrl()).crossFade().bitmapTransform(new CircleTransformation(ActivityUtils.getActivity(portrait))).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
                Logger.d(TAG, "glide onException");
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).into(portrait);

    }

    @Override
    public void bindClickListener() {

    }
}

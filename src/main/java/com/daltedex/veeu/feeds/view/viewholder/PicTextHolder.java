/*
 * Binds a picture-and-text row in a picture detail page's recommendations. render shows title,
 * publisher and the first cover image over a fixed placeholder color, tags the item as coming from
 * that list and sets the long-click listener from the post bean. bindClickListener adds nothing to
 * the base class's listeners.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.sdk_wrap.R;

import java.util.List;

public class PicTextHolder extends VeeuPicTextHolder implements View.OnClickListener {

    private TextView titleView;
    private TextView sourceView;
    private ImageView imageView;
    private VeeuPicTextItem picTextItem;

    public PicTextHolder(View itemView, RecyclerView.Adapter mAdapter) {
        super(itemView, mAdapter);
    }

    @Override
    public void initView() {
        imageView = (ImageView) itemView.findViewById(R.id.item_detial_imageLayout);
        titleView = (TextView) itemView.findViewById(R.id.item_detial_titleTextView);
        sourceView = (TextView) itemView.findViewById(R.id.item_detial_sourceTextView);
    }

    @Override
    public void bindClickListener() {
        super.bindClickListener();
    }

    @Override
    public void render(Context context, FeedsBaseItem item) {
        super.render(context, item);

        picTextItem = (VeeuPicTextItem) item;
        // This from tag differs from the main-feed holders, which use feeds_mainlist.
        picTextItem.setFrom("pic_detail_recommend");
        VeeuPostBean postBean = picTextItem.getPostBean();
        // Without a post bean nothing is bound, so a recycled view keeps its previous content.
        if (postBean == null) {
            return;
        }
        titleView.setText(postBean.getTitle());
        sourceView.setText(postBean.getPublisher_name());

        List<String> picList = postBean.getCover_img_urls();
        // Only the first cover URL is loaded. A null or empty list clears the image view.
        if (picList != null && picList.size() > 0) {
            // A fixed ARGB color, unlike the themed placeholders of the feed holders.
            ColorDrawable placeHolder = new ColorDrawable(0xfff2f2f2);
            Glide.with(context).load(picList.get(0)).placeholder(placeHolder).crossFade().into(imageView);
        } else {
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
        }

        // Set last, only after the post bean was found non-null.
        setLongClickListener(postBean);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}

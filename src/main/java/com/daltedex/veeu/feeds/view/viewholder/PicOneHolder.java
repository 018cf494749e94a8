/*
 * Binds a single-image post row in the main feed with like, share and more-options controls.
 * render fills title, publisher and the first cover image, and derives the like state from
 * PraiseNewsUtil, storing it in the selected flags of loveIcon and loveCount. onClick dispatches
 * by view id: the like toggle reads that flag back to pick a direction and updates the count
 * through PraiseNewsUtil, share hands the post to FeedsShareUtil, and the more icon opens the base
 * class's menu. Like and share also log EventTracker events.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.praise.PraiseNewsUtil;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.tracker.DocDataFactory;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;

import java.util.List;

public class PicOneHolder extends VeeuPicTextHolder implements View.OnClickListener {
    private TextView titleView;
    private TextView authorView;
    private ImageView loveIcon;
    private TextView loveCount;
    private ImageView shareIcon;
    private ImageView imageView;
    private ImageView moreIcon;

    /**
     * Item from the last render; the click handlers read its post bean, so they assume render has
     * run.
     */
    private VeeuPicTextItem picTextItem;

    public PicOneHolder(View itemView, RecyclerView.Adapter mAdapter) {
        super(itemView, mAdapter);
    }

    @Override
    public void initView() {
        // bindClickListener dereferences loveIcon, shareIcon and moreIcon, so these lookups must
        // already have run.
        titleView = (TextView) itemView.findViewById(R.id.tv_pic_1_text_title);
        authorView = (TextView) itemView.findViewById(R.id.tv_pic_1_text_author);
        loveIcon = (ImageView) itemView.findViewById(R.id.iv_pic_1_love);
        loveCount = (TextView) itemView.findViewById(R.id.tv_pic_1_love_num);
        shareIcon = (ImageView) itemView.findViewById(R.id.iv_pic_1_share);
        imageView = (ImageView) itemView.findViewById(R.id.iv_pic_1_img);
        moreIcon = (ImageView) itemView.findViewById(R.id.iv_more_options);
    }

    @Override
    public void bindClickListener() {
        super.bindClickListener();
        // All three icons route to onClick below, which tells them apart by view id.
        loveIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
    }

    @Override
    public void render(Context context, FeedsBaseItem item) {
        super.render(context, item);

        picTextItem = (VeeuPicTextItem) item;
        // The from tag marks this item as shown in the main feed list.
        picTextItem.setFrom("feeds_mainlist");
        VeeuPostBean postBean = picTextItem.getPostBean();
        // Without a post bean the row keeps whatever a recycled view showed before.
        if (postBean == null) {
            return;
        }
        titleView.setText(postBean.getTitle());
        authorView.setText(postBean.getPublisher_name());

        // The icon depends only on PraiseNewsUtil.isPraised. The selected state below also needs a
        // non-empty doc id.
        int normalIconId;
        if (PraiseNewsUtil.isPraised(picTextItem.getPostBean().getDoc_id())) {
            normalIconId = ActivityUtils.getThemeResource(loveIcon.getContext(), R.attr.veeu_feedslist_like_selected_icon);
        } else {
            normalIconId = ActivityUtils.getThemeResource(loveIcon.getContext(), R.attr.veeu_feedslist_like_normal_icon);
        }
        loveIcon.setImageResource(normalIconId);

        // Selected state shows like_count plus one, e.g. a stored count of 9 displays
        // formatCount(10), in the selected color; the flags set here are what toggleLike reads.
        if (!TextUtils.isEmpty(picTextItem.getPostBean().getDoc_id()) && PraiseNewsUtil.isPraised(picTextItem.getPostBean().getDoc_id())) {
            loveIcon.setSelected(true);
            loveCount.setSelected(true);
            String likeNumStr = PraiseNewsUtil.formatCount(picTextItem.getPostBean().getLike_count() + 1);
            loveCount.setText(likeNumStr);
            int color = ActivityUtils.getThemeResource(loveCount.getContext(), R.attr.veeu_feedslist_like_select);
            loveCount.setTextColor(loveCount.getResources().getColor(color));
        } else {
            // Not liked, or no doc id: the stored count as is, in the normal color.
            loveIcon.setSelected(false);
            loveCount.setSelected(false);
            String likeNumStr = PraiseNewsUtil.formatCount(picTextItem.getPostBean().getLike_count());
            loveCount.setText(likeNumStr);
            int color = ActivityUtils.getThemeResource(loveCount.getContext(), R.attr.veeu_feedslist_like);
            loveCount.setTextColor(loveCount.getResources().getColor(color));
        }

        List<String> picList = postBean.getCover_img_urls();
        if (picList != null && picList.size() > 0) {
            // Only the first cover URL is loaded, over a placeholder color taken from the theme.
            int placeHolderId = ActivityUtils.getThemeResource(loveCount.getContext(), R.attr.veeu_feedslist_item_placeholder);
            ColorDrawable placeHolder = new ColorDrawable(imageView.getResources().getColor(placeHolderId));
            Glide.with(context).load(picList.get(0)).placeholder(placeHolder).crossFade().into(imageView);
        } else {
            // With no cover, a pending Glide load is cancelled and the image emptied so a recycled
            // view shows no stale picture.
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
        }

        setLongClickListener(postBean);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        int id = v.getId();
        if (id == R.id.iv_pic_1_love) {
            toggleLike();
        } else if (id == R.id.iv_pic_1_share) {
            share(v);
        } else if (id == R.id.iv_more_options) {
            showMore(v);
        }
    }

    private void showMore(View view) {
        // The menu opens only when an item is bound, the view is non-null and the item has a post
        // bean.
        if (picTextItem == null || view == null) {
            return;
        }
        VeeuPostBean postBean = picTextItem.getPostBean();
        if (postBean == null) {
            return;
        }
        showItemMenu(view, postBean.getDoc_id());
    }

    /**
     * Direction comes from loveCount's selected flag as set by render or a previous toggle. Each
     * branch flips both flags, swaps the icon and text color, updates the count through
     * PraiseNewsUtil and logs a like or undo-like event with the host activity's class name. Needs
     * a rendered item and a non-null activity.
     */
    void toggleLike() {
        if (loveCount.isSelected()) {
            loveIcon.setSelected(false);
            loveCount.setSelected(false);
            int drawableNormal = ActivityUtils.getThemeResource(loveIcon.getContext(), R.attr.veeu_feedslist_like_normal_icon);
            loveIcon.setImageDrawable(loveCount.getResources().getDrawable(drawableNormal));
            // Unliking passes the stored count unchanged, the same value render shows when not
            // liked.
            PraiseNewsUtil.updateLikeView(false, picTextItem.getPostBean().getDoc_id(), loveCount, picTextItem.getPostBean().getLike_count());
            int color = ActivityUtils.getThemeResource(loveCount.getContext(), R.attr.veeu_feedslist_like);
            loveCount.setTextColor(loveCount.getResources().getColor(color));
            EventTracker.getInstance().onUndoLike(DocDataFactory.buildDocData(picTextItem), activity.getClass().getName(), System.currentTimeMillis());
        } else {
            loveIcon.setSelected(true);
            loveCount.setSelected(true);
            int drawableSelected = ActivityUtils.getThemeResource(loveIcon.getContext(), R.attr.veeu_feedslist_like_selected_icon);
            loveIcon.setImageDrawable(loveCount.getResources().getDrawable(drawableSelected));
            // PraiseNewsUtil gets the count already raised by one, e.g. 41 becomes 42.
            PraiseNewsUtil.updateLikeView(true, picTextItem.getPostBean().getDoc_id(), loveCount, picTextItem.getPostBean().getLike_count() + 1);
            int color = ActivityUtils.getThemeResource(loveCount.getContext(), R.attr.veeu_feedslist_like_select);
            loveCount.setTextColor(loveCount.getResources().getColor(color));
            EventTracker.getInstance().onLike(DocDataFactory.buildDocData(picTextItem), activity.getClass().getName(), System.currentTimeMillis());
        }
    }

    /**
     * Shares the post's share URL, doc id and content type through FeedsShareUtil, then logs a
     * share event keyed by the doc id and the activity found from the clicked view.
     */
    void share(View v) {
        String shareURL = picTextItem.getPostBean().getShare_url();
        String doc_id = picTextItem.getPostBean().getDoc_id();
        String posBaseClassName = picTextItem.getPostBean().getContent_type();
        FeedsShareUtil.share(ActivityUtils.getActivity(v), shareURL, doc_id, "", posBaseClassName ,false, null);
        EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
        shareInfo.shared_doc_id = doc_id;
        EventTracker.getInstance().onClickShare(shareInfo, ActivityUtils.getActivity(v).getClass().getName(), System.currentTimeMillis());
    }

}

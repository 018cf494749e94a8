/*
 * Binds a big-picture post row. render fills title, publisher and the first cover image from the
 * item's post bean, and tags the item as coming from the main feed list. A click on the whole row
 * reads the item at layout position minus one from the FeedsListAdapter, opens the post's content
 * URL in a web activity named by class, and logs a read-article event. The from tag set in render
 * is what the click later passes to that activity.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.tracker.DocDataFactory;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.Logger;

import java.util.List;

public class BigPicHolder extends ActivityFeedHolder implements View.OnClickListener {
    private TextView titleView;
    private TextView authorView;
    private ImageView imageView;

    /**
     * Item bound by the last render; the cast means render must only be given VeeuPicTextItem
     * instances.
     */
    private VeeuPicTextItem picTextItem;

    public BigPicHolder(View itemView, RecyclerView.Adapter mAdapter) {
        super(itemView, mAdapter);
    }

    @Override
    public void initView() {
        titleView = (TextView) itemView.findViewById(R.id.tv_big_pic_1_title);
        authorView = (TextView) itemView.findViewById(R.id.tv_big_pic_1_author);
        imageView = (ImageView) itemView.findViewById(R.id.iv_big_pic_1_img);
    }

    @Override
    public void bindClickListener() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's item list is offset by one from layout positions, so layout
                // position 5 reads item 4.
                int position = getLayoutPosition() - 1;
                VeeuPicTextItem item = (VeeuPicTextItem) ((FeedsListAdapter) getAdapter()).getItems().get(position);
                if (item == null) {
                    return;
                }
                VeeuPostBean veeuPostBean = item.getPostBean();
                if (veeuPostBean == null) {
                    return;
                }
                String title = veeuPostBean.getTitle();
                String contentUrl = veeuPostBean.getContent_url();
                String fromTag = item.getFrom();
                // Without a title or content URL nothing opens and no click event is logged.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(contentUrl)) {
                    return;
                }
                // Failures while starting the activity are swallowed, so the read event below is
                // still logged.
                try {
                    openRevealWeb(ActivityUtils.getActivity(itemView), contentUrl, title, fromTag);
                } catch (Exception e) {
                }

                EventLog.DocData docData = DocDataFactory.buildDocData(item);
                String activityName = ActivityUtils.getActivity(itemView).getClass().getName();
                item.getPostBean().getContent_type();

                EventTracker.getInstance().onClickToReadArticle(docData, activityName,
                        System.currentTimeMillis());
            }
        });
    }
    /**
     * Starts the target activity by explicit class name inside the app's own package and passes
     * the from tag, URL and title as extras; a null activity does nothing.
     */
    private void openRevealWeb(Activity activity, String url, String title, String fromTag) {
        if (activity == null) {
            return;
        }
        Logger.debug("Veeu1QuizTextHolder", "startRevealWebAct --> url = [%s], title = [%s], from = [%s]",
                url, title, fromTag);

        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(),
                "daily.horoscope.act.RevealWebAct");
        intent.putExtra("INTENT_FROM", fromTag);
        intent.putExtra("url_web", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    public void render(Context context, FeedsBaseItem item) {
        super.render(context, item);

        picTextItem = (VeeuPicTextItem) item;
        picTextItem.setFrom("feeds_mainlist");
        VeeuPostBean postBean = picTextItem.getPostBean();
        // A missing post bean returns before texts, image and long-click are set, so a recycled
        // view keeps what it last showed.
        if (postBean == null) {
            return;
        }
        titleView.setText(postBean.getTitle());
        authorView.setText(postBean.getPublisher_name());

        List<String> picList = postBean.getCover_img_urls();
        if (picList != null && picList.size() > 0) {
            // The placeholder is a solid color taken from a theme attribute, so it follows the
            // current theme.
            int placeHolderId = ActivityUtils.getThemeResource(imageView.getContext(), R.attr.veeu_feedslist_item_placeholder);
            ColorDrawable placeHolder = new ColorDrawable(imageView.getResources().getColor(placeHolderId));
            Glide.with(context).load(picList.get(0)).placeholder(placeHolder).crossFade().into(imageView);
        } else {
            // Clearing cancels any Glide load still pending for this recycled view before the
            // image is emptied.
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
        }

        setLongClickListener(postBean);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}

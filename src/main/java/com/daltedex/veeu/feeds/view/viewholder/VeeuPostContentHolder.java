/*
 * Binds one feed post, a VeeuVideoItem holding a VeeuPostBean, to a card with an inline list video
 * player, an author row, a recommendation tag and like, comment, share and read counters. initView
 * must run before render, because it looks up the child views and routes their clicks to onClick,
 * and render and the action methods use those views. render fills the views from the bean, sizes
 * the player from the video ratio and gives the player a callback that forwards playback events to
 * a FeedsListAdapter. Click handlers update counters in place, open detail or immersion screens
 * and report each action to EventTracker through getVideoData.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.ListVideoPlayer;
import com.daltedex.veeu.player.PlayerCallback;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.praise.PraiseNewsUtil;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.share.ShareDialog2;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.ScreenUtil;
import com.daltedex.veeu.util.ToastUtil;
import com.daltedex.veeu.util.glide.CircleTransformation;
import com.google.gson.Gson;

import java.util.List;

@Keep
public class VeeuPostContentHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * Takes the runtime class's simple name, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();

    public VeeuPostContentHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    /**
     * Left empty because clicks are wired per child view in initView, not on the whole item.
     */
    @Override
    public void bindClickListener() {
    }

    TextView mTitleView;
    View mShare;
    ListVideoPlayer mVideoPlayer;
    /**
     * Set by render and read by every click handler, so render must have run before any click
     * arrives.
     */
    protected VeeuVideoItem item;

    ImageView postOption;
    ImageView portrait;
    TextView tag;
    TextView postState;
    TextView authorName;
    ViewGroup like;
    ImageView likeImg;
    TextView likeNum;

    ViewGroup comment;
    TextView commentNum;
    TextView shareNum;

    ViewGroup read;
    TextView readNum;

    View authorInfo;

    /**
     * Filled from the recommendation reason only when it has visible text; otherwise both keep the
     * values from an earlier bind.
     */
    private String tagName;
    private String tagId;
    /**
     * The context passed to render, cast to Activity; gotoImmersion uses it to open pages and to
     * name the screen in tracking events.
     */
    protected Activity activity;

    @Override
    public void initView() {
        mVideoPlayer = itemView.findViewById(R.id.video_player);
        mShare = itemView.findViewById(R.id.ll_share_area);
        mTitleView = (TextView) itemView.findViewById(R.id.titleTextView_new);


        postOption = itemView.findViewById(R.id.post_options);
        portrait = itemView.findViewById(R.id.author_portrait);
        tag = itemView.findViewById(R.id.veeu_post_tag);
        postState = itemView.findViewById(R.id.post_state);
        authorName = itemView.findViewById(R.id.author_name);

        like = itemView.findViewById(R.id.ll_love_content);
        likeImg = itemView.findViewById(R.id.love);
        likeNum = itemView.findViewById(R.id.love_times);

        comment = itemView.findViewById(R.id.comment);
        commentNum = itemView.findViewById(R.id.comment_txt);

        shareNum = itemView.findViewById(R.id.share_txt);

        authorInfo = itemView.findViewById(R.id.author_info);

        read = itemView.findViewById(R.id.ll_read_content);
        readNum = itemView.findViewById(R.id.read_times);

        // All these children share this holder's onClick, which picks the action by view id.
        mShare.setOnClickListener(this);
        like.setOnClickListener(this);
        tag.setOnClickListener(this);
        comment.setOnClickListener(this);
        mTitleView.setOnClickListener(this);
        postOption.setOnClickListener(this);
        authorInfo.setOnClickListener(this);
        mVideoPlayer.setOnClickListener(this);
    }

    @Override
    public void render(Context context, FeedsBaseItem item) {
        // render is the only place activity is set, and the cast assumes the context is an
        // Activity.
        super.render(context, item);
        activity = (Activity)context;
        this.item = (VeeuVideoItem) item;
        if (this.item == null) {
            return;
        }
        this.item.setVideoPlayer(mVideoPlayer);

        // Tags the row with a string resource joined by an underscore to the post's doc id, which
        // makes the tag distinct per post.
        itemView.setTag(String.format("%s_%s", itemView.getContext().getResources().getString(R.string.listitem_video_player), this.item.getPostBean().getDoc_id()));

        // Deferred with post because measured sizes are known only after layout; read right away
        // they could be zero or left over from the row's previous bind.
        itemView.post(() -> {
            this.item.setItemHeight(itemView.getMeasuredHeight());
            this.item.setItemWith(itemView.getMeasuredWidth());
            this.item.setItemView(itemView);
        });
        initLikeEtc();
        VeeuPostBean bean = this.item.getPostBean();
        if (bean == null) {
            return;
        }

        commentNum.setText(String.valueOf(bean.getComment_count()));
        shareNum.setText(String.valueOf(bean.getShare_count()));

        // Only status 1 enables the title, player, share, comment and like views; any other status
        // shows the card with those views disabled.
        final int itemStatus = bean.getStatus();
        mTitleView.setEnabled(itemStatus == 1);
        mVideoPlayer.setEnabled(itemStatus == 1);
        mShare.setEnabled(itemStatus == 1);
        comment.setEnabled(itemStatus == 1);
        like.setEnabled(itemStatus == 1);

        // Statuses 0 and 2 show a colored label. With no default case, any other value leaves
        // postState as it was from the row's previous bind.
        switch (itemStatus) {
            case 1:
                postState.setVisibility(View.GONE);
                break;
            case 0:
                //审核中
                postState.setVisibility(View.VISIBLE);
                postState.setText(R.string.veeu_post_state_processing);
                postState.setTextColor(Color.parseColor("#2A9D8F"));
                break;
            case 2:
                postState.setVisibility(View.VISIBLE);
                postState.setText(R.string.veeu_post_state_rejected);
                postState.setTextColor(Color.parseColor("#E86E50"));
                break;
        }



        // Loads the publisher avatar into portrait as a circle with a placeholder. The listener
        // only logs failures and returns false, so Glide still applies its normal failure and
        // success handling to the target.
        Glide.with(itemView.getContext()).load(bean.getPublisher_profile_picture_url()).placeholder(R.drawable.veeu_default_user_icon).crossFade().bitmapTransform(new CircleTransformation(itemView.getContext())).listener(new RequestListener() {
            @Override
            public boolean onException(Exception e, Object o, Target target, boolean b) {
                return handleException(e, (String) o, target, b);
            }

            @Override
            public boolean onResourceReady(Object o, Object o2, Target target, boolean b, boolean b2) {
                return handleResourceReady((GlideDrawable) o, (String) o2, target, b, b2);
            }

            public boolean handleException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                Logger.debug(TAG, "glide onException");
                return false;
            }

            public boolean handleResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).into(portrait);
        authorName.setText(bean.getPublisher_name());
        if (mVideoPlayer != null) {
            mVideoPlayer.setVideoPlayerCallbackListener(videoPlayerCallbackListener);
        }
        // The bean is kept as the player's tag, and gotoImmersion reads it back when it reports
        // the video click.
        mVideoPlayer.setTag(bean);

        // The 640x360 fallback holds unless video_ratio has exactly two entries and both are
        // positive.
        int width = 640;
        int height = 360;
        List<Integer> videoRatio = bean.getVideo_ratio();
        if (videoRatio != null && (videoRatio.size() == 2)) {
            if (videoRatio.get(0) > 0 && videoRatio.get(1) > 0) {
                width = videoRatio.get(0);
                height = videoRatio.get(1);
            }
        }

        //fetch ratio height by content_height / content_width
        int widthRatio = width < height ? height : width;
        // widthRatio is the longer side, so a portrait video is scaled by its height and the box
        // is never taller than the player is wide.
        final int ratioHeight = height;

        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mVideoPlayer.getLayoutParams();
        WindowManager wm = (WindowManager) mVideoPlayer.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        float padding = mVideoPlayer.getResources().getDimension(R.dimen.veeu_screen_horizontal_margin);
        // Player width is the screen width minus the horizontal margin on both sides; for example
        // 1080 - 2*48 = 984 px.
        int videoWidth = (int) ((float) outMetrics.widthPixels - (padding * 2.0F));

        // Multiplying before dividing keeps integer precision. With 640x360 and a width of 984
        // this gives 360*984/640 = 553; a portrait 720x1280 gives 1280*984/1280 = 984, a square
        // box.
        frameLayoutParams.height = ratioHeight * videoWidth / widthRatio;
        mVideoPlayer.setLayoutParams(frameLayoutParams);

        int itemVideoWidth = videoWidth;
        int itemHeight = frameLayoutParams.height;

        if (mTitleView != null) {
            mTitleView.setText(bean.getTitle());
        }
        // Stores the item index, one less than the adapter position, which matches the offset the
        // click handlers use to read items back.
        this.item.setAdapterPos(getAdapterPosition() - 1);
        this.item.setVideoHeight(itemHeight);
        this.item.setVideoWidth(itemVideoWidth);

        mVideoPlayer.setUp(bean.getDoc_id(), "ShortVideo", bean.getVideo_url(), this.item);

        // The playback time counter is turned on only for the FOLLOWING and FOR_YOU pages.
        if (this.item.getPageType() == VeeuConstant.FeedsType.FOLLOWING || this.item.getPageType() == VeeuConstant.FeedsType.FOR_YOU) {
            mVideoPlayer.setShowTimeTicking(true);
        }
        // The long press is always consumed by returning true, but the user id is shown only when
        // Logger.enabled is set.
        authorInfo.setOnLongClickListener(v -> {
            if (Logger.enabled) {
                String uid = this.item.getPostBean().getUser_id();
                ToastUtil.showInfo(context, "Uid", uid);
            }
            return true;
        });
        // Shows doc id, source, screen name and video url for debugging, and only when
        // Logger.enabled is set and the doc id is non-empty.
        mVideoPlayer.setOnLongClickListener(v -> {
            if (Logger.enabled) {
                String docId = bean != null ? bean.getDoc_id() : "";
                String sourceName = bean != null ? bean.getSource() : "";
                String url = bean != null ? bean.getVideo_url() : "";
                if (!TextUtils.isEmpty(docId)) {
                    ToastUtil.showInfo(context, "NewsId & SourceId", docId + " & " + sourceName + " & " + ScreenUtil.getScreenName(), url);
                }
            }
            return true;
        });
    }

    /**
     * The tag is shown only when the recommendation text has characters other than whitespace. The
     * like icon, like count and read count come from whether PraiseNewsUtil records this doc as
     * praised.
     */
    private void initLikeEtc() {
        VeeuPostBean.Rec_reason rec = item.getPostBean().getRec_reason();
        if (rec == null || rec.getDisplay() == null || rec.getDisplay().trim().length() <= 0) {
            tag.setVisibility(View.GONE);
        } else {
            this.tagName = rec.getDisplay();
            this.tagId = rec.getId();
            tag.setText(tagName);
            tag.setVisibility(View.VISIBLE);
        }

        // isPraised is asked twice: here to choose the icon, and below to set the selection, the
        // counts and the colors.
        int resId = PraiseNewsUtil.isPraised(item.getPostBean().getDoc_id()) ?
                ActivityUtils.getThemeResource(likeImg.getContext(), R.attr.veeu_feedslist_like_selected_icon) :
                ActivityUtils.getThemeResource(likeImg.getContext(), R.attr.veeu_feedslist_like_normal_icon);

        likeImg.setImageDrawable(likeNum.getResources().getDrawable(resId));
        likeImg.setVisibility(View.VISIBLE);
        likeNum.setVisibility(View.VISIBLE);
        like.setVisibility(View.VISIBLE);

        // A post praised locally shows like_count + 1, so a stored 40 displays as 41.
        if (!TextUtils.isEmpty(item.getPostBean().getDoc_id()) && PraiseNewsUtil.isPraised(item.getPostBean().getDoc_id())) {
            likeImg.setSelected(true);
            likeNum.setSelected(true);
            String likeStr = PraiseNewsUtil.formatCount(item.getPostBean().getLike_count() + 1);
            likeNum.setText(likeStr);
            int likeRes = ActivityUtils.getThemeResource(likeImg.getContext(), R.attr.veeu_feedslist_like_select);
            likeNum.setTextColor(likeNum.getResources().getColor(likeRes));

            // The read count is (like_count + 10) * 20 plus a random 0..999, so like_count 5 gives
            // 300 to 1299, and the figure changes on every bind.
            int readInt = (int) (Math.random() * 1000);
            String readStr = PraiseNewsUtil.formatCount((item.getPostBean().getLike_count() + 10) * 20 + readInt);
            readNum.setText(readStr);

        } else {
            likeImg.setSelected(false);
            likeNum.setSelected(false);
            String likeStr = PraiseNewsUtil.formatCount(item.getPostBean().getLike_count());
            likeNum.setText(likeStr);
            int likeRes = ActivityUtils.getThemeResource(likeImg.getContext(), R.attr.veeu_feedslist_like);
            likeNum.setTextColor(likeNum.getResources().getColor(likeRes));

            int readInt = (int) (Math.random() * 1000);
            String readStr = PraiseNewsUtil.formatCount((item.getPostBean().getLike_count() + 10) * 20 + readInt);
            readNum.setText(readStr);
        }
    }

    /**
     * Removes this row's item at adapter position minus one, the same offset used elsewhere to
     * index the item list.
     */
    protected void onItemDelete() {
        ((FeedsListAdapter)mAdapter).removeData(getAdapterPosition() - 1);
    }

    /**
     * Forwards player events to the matching FeedsListAdapter notify methods. Events are dropped
     * when the adapter is not a FeedsListAdapter, and list-start, resume and buffering events are
     * ignored.
     */
    private PlayerCallback videoPlayerCallbackListener = new PlayerCallback() {
        @Override
        public void onPlayStart(int position, int sourceId) {
            if (getAdapter() != null && getAdapter() instanceof FeedsListAdapter) {
                ((FeedsListAdapter) getAdapter()).notifyPlayerItemInserted(position, sourceId);
            }
        }

        @Override
        public void onPlayListStart() {
            // do nothing
        }

        @Override
        public void onPlayComplete(int position, int sourceId) {
            if (getAdapter() != null && getAdapter() instanceof FeedsListAdapter) {
                ((FeedsListAdapter) getAdapter()).notifyPlayerItemMoved(position, sourceId);
            }
        }

        @Override
        public void onPlayPause(int position, int sourceId) {
            if (getAdapter() != null && getAdapter() instanceof FeedsListAdapter) {
                ((FeedsListAdapter) getAdapter()).notifyPlayerItemChanged(position, sourceId);
            }
        }

        @Override
        public void onPlayResume(int position, int sourceId) {
            // do nothing
        }

        @Override
        public void onPlayError(int position, int sourceId) {
            if (getAdapter() != null && getAdapter() instanceof FeedsListAdapter) {
                ((FeedsListAdapter) getAdapter()).notifyPlayerItemRangeChanged(position, sourceId);
            }
        }

        @Override
        public void onItemSelected(int position) {
            if (getAdapter() != null && getAdapter() instanceof FeedsListAdapter) {
                ((FeedsListAdapter) getAdapter()).notifyPlayerItemRemoved(position);
            }
        }

        @Override
        public void onSeekStart(int position, int seekTime, boolean forword) {
            if (getAdapter() != null && getAdapter() instanceof FeedsListAdapter) {
                ((FeedsListAdapter) getAdapter()).notifyPlayerItemRangeUpdated(position, seekTime, forword);
            }
        }

        @Override
        public void onBufferStart(int bufferStartType, long cacahedTime, long playItemPlayed) {
        }

        @Override
        public void onBufferEnd(int curPlayState, long bufferingTime, long duration, long formerNetSpeed) {
        }
    };

    /**
     * Builds the tracking payload from the item's post fields plus the list index and video size
     * that render stored, so the values reflect the last render. Returns null for a null item.
     */
    public EventLog.DocData getVideoData(VeeuVideoItem item) {
        if (item == null) {
            return null;
        }
        EventLog.DocData docData = new EventLog.DocData();
        // The recommendation reason is sent as JSON text produced by Gson.
        docData.rec_reason = new Gson().toJson(item.getPostBean().getRec_reason());
        docData.editor_score = item.getPostBean().getEditor_score();
        docData.position_at_list = item.getAdapterPos();
        docData.height_pixels = item.getVideoHeight();
        docData.width_pixels = item.getVideoWidth();
        docData.video_duration = item.getPostBean().getDuration();
        docData.doc_id = item.getPostBean().getDoc_id();
        docData.page_type = item.getPageType().toString();
        docData.content_type = item.getPostBean().getContent_type();
        return docData;
    }

    @Override
    public void onClick(View v) {
        // Ids that no branch matches do nothing.
        int id = v.getId();
        if (id == R.id.ll_share_area) {
            share(v);
        } else if (id == R.id.ll_love_content) {
            likeOrNot(v);
        } else if (id == R.id.veeu_post_tag) {

        } else if (id == R.id.comment) {
            gotoComment(v);
        } else if (id == R.id.titleTextView_new) {
            gotoCommentFromTitle(v);
        } else if (id == R.id.post_options) {
            options((ImageView) v);
        } else if (id == R.id.author_info) {
            userCenter();
        } else if (id == R.id.video_player) {
            gotoImmersion(v);
        }
    }

    void communityCenter() {
        //社区首页
    }

    void options(ImageView options) {

    }

    void userCenter() {
        //用户个人中心
    }

    /**
     * Each share-channel callback raises the shown share count, while the share click is tracked
     * right after the dialog call, whether or not a channel is picked.
     */
    void share(View view) {
        String link = item.getPostBean().getShare_url();
        String pageType = item.getPageType().toString();
        FeedsShareUtil.shareDocument((Activity) view.getContext(), link, item.getPostBean().getDoc_id(), pageType,
                item.getPostBean().getContent_type(), false, new ShareDialog2.ShareListener() {
                    @Override
                    public void shareFacebook() {
                        updateShareCount(view);
                    }

                    @Override
                    public void shareTwitter() {
                        updateShareCount(view);
                    }

                    @Override
                    public void shareWhatsApp() {
                        updateShareCount(view);
                    }

                    @Override
                    public void copyLink() {
                        updateShareCount(view);
                    }

                    @Override
                    public void shareSms() {
                        updateShareCount(view);
                    }

                    @Override
                    public void shareEmail() {
                        updateShareCount(view);
                    }
                }, true, 1);
        EventLog.ShareInfo shareInfo = new EventLog.ShareInfo();
        shareInfo.shared_doc_id = item.getPostBean().getDoc_id();
        EventTracker.getInstance().onClickShare(shareInfo, ActivityUtils.getActivity(view).getClass().getName(), System.currentTimeMillis());
    }

    /**
     * Counts up from the displayed text, which render wrote from the bean, so '7' becomes 8 in
     * both the view and the bean.
     */
    private void updateShareCount(View view) {
        //todo 是否应该得到回包，再加一？
        int count = Integer.parseInt(shareNum.getText().toString()) + 1;
        shareNum.setText(String.valueOf(count));
        item.getPostBean().setShare_count(count);
    }

    /**
     * likeNum's selected state serves as the current like flag. If selected, a click undoes the
     * like and passes the stored like_count; otherwise it likes and passes like_count + 1 to
     * PraiseNewsUtil.updateLikeView. Either way the matching event is then tracked.
     */
    void likeOrNot(View view) {
        if (likeNum.isSelected()) {
            likeImg.setSelected(false);
            likeNum.setSelected(false);

            int resId = ActivityUtils.getThemeResource(likeImg.getContext(), R.attr.veeu_feedslist_like_normal_icon);
            likeImg.setImageDrawable(likeNum.getResources().getDrawable(resId));
            int likeRes = ActivityUtils.getThemeResource(likeImg.getContext(), R.attr.veeu_feedslist_like);
            likeNum.setTextColor(likeNum.getResources().getColor(likeRes));

            PraiseNewsUtil.updateLikeView(false, item.getPostBean().getDoc_id(), likeNum, item.getPostBean().getLike_count());

            EventTracker.getInstance().onUndoLike(getVideoData(item), ActivityUtils.getActivity(view).getClass().getName(), System.currentTimeMillis());
        } else {
            likeImg.setSelected(true);
            likeNum.setSelected(true);

            int resId = ActivityUtils.getThemeResource(likeNum.getContext(), R.attr.veeu_feedslist_like_selected_icon);
            likeImg.setImageDrawable(likeNum.getResources().getDrawable(resId));
            int likeRes = ActivityUtils.getThemeResource(likeImg.getContext(), R.attr.veeu_feedslist_like_select);
            likeNum.setTextColor(likeNum.getResources().getColor(likeRes));
            PraiseNewsUtil.updateLikeView(true, item.getPostBean().getDoc_id(), likeNum, item.getPostBean().getLike_count() + 1);

            EventTracker.getInstance().onLike(getVideoData(item), ActivityUtils.getActivity(view).getClass().getName(), System.currentTimeMillis());
        }
    }

    /**
     * Opens the detail page with request code 1101 and then logs a comment click. The title path
     * uses 1102 and logs nothing.
     */
    void gotoComment(View view) {
        VeeuIntentMaker.openDetailWithItem(ActivityUtils.getActivity(mTitleView), item, 1101);
        gotoCommentPage(view);

    }

    void gotoCommentFromTitle(View view) {
        VeeuIntentMaker.openDetailWithItem(ActivityUtils.getActivity(mTitleView), item, 1102);
    }

    private void gotoCommentPage(View view) {
        EventTracker.getInstance().onClickComment(getVideoData(item), ActivityUtils.getActivity(view).getClass().getName(), System.currentTimeMillis());
    }

    void gotoImmersion(View view) {
        // Reads the clicked item at layout position minus one, the same offset used in render.
        int adapterPosition = getLayoutPosition() - 1;
        VeeuVideoItem videoItem = (VeeuVideoItem) ((FeedsListAdapter) getAdapter()).getItems().get(adapterPosition);

        // When this player is idle and the config is "default_autoplay", the adapter's current
        // player stops playing, this player is reset, and the immersion page is not opened.
        if (!mVideoPlayer.isInPlayingState() && "default_autoplay".equals(VeeuSdk.getHost().getConfigValue("immersivideo_feedslistplay", "default_autoplay"))) {
            VideoPlayer videoPlayer = ((FeedsListAdapter) mAdapter).getVideoPlayer();
            if (videoPlayer != null) {
                EventTracker.getInstance().onBufferStart(getVideoData(videoPlayer.getVideoItem()), videoPlayer.getPlayInfo(), activity.getClass().getName(), System.currentTimeMillis());
                videoPlayer.cancelPlay();
            }
            EventTracker.getInstance().onClickToStartPlay(getVideoData(videoItem), activity.getClass().getName(), System.currentTimeMillis());
            mVideoPlayer.resetForReuse();
            return;
        }

        // Reached when this player is already playing or the config value is not
        // "default_autoplay".
        com.daltedex.veeu.util.EventTracker.reportVideoClickEvent(ActivityUtils.getActivity(mVideoPlayer), mVideoPlayer.getTag(), System.currentTimeMillis());

        Logger.info(this.getClass().getSimpleName(), "mVideoPlayer clicked");

        ((FeedsListAdapter) getAdapter()).setClickedHolder(VeeuPostContentHolder.this);

        // The adapter records this holder and the item is marked selected before leaving the list.
        videoItem.setSelected(true);
        // Uses "not_login" as the user id when nobody is logged in.
        String userId = VeeuApiService.isLogIn() ? VeeuApiService.getHostUser().getUser().getUser_id() : "not_login";

        // A missing config value defaults to "default_autoplay" and opens the immersion page with
        // the whole item. Any other value opens the full immersion page with only the bean.
        if ("default_autoplay".equals(VeeuSdk.getHost().getConfigValue("immersivideo_feedslistplay", "default_autoplay"))) {
            VeeuIntentMaker.openImmersionPage(activity, userId, videoItem, VeeuConstant.FeedsType.RELATED_CHANNEL);

        } else {
            VeeuIntentMaker.openFullImmersionPage(activity, videoItem.getPostBean(), VeeuConstant.FeedsType.RELATED_CHANNEL);
        }
        EventTracker.getInstance().onClickFromForyouToImmersion(getVideoData(videoItem), activity.getClass().getName(), System.currentTimeMillis());
    }
}

/*
 * Feed entry for a video post: it wraps a VeeuPostBean and keeps the state a list needs to drive
 * that post's playback, including the bound VideoPlayer, the surrounding views, focus, saved
 * progress, size and position. It acts on the player only while the player's tag equals its post
 * bean, so a reused player bound to another post is left alone. setActive calls resetForReuse on
 * an idle player and reports an auto-play event, deActivate cancels a playing one and logs the
 * stop, and pauseVideo and resumeVideo forward to the player only while it is playing. Unlike the
 * other items it opts in to visibility calculation.
 */
package com.daltedex.veeu.feeds.view.items;

import android.content.Context;
import android.view.View;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.ListVideoPlayer;
import com.daltedex.veeu.player.MediaManager;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.google.gson.Gson;

public class VeeuVideoItem extends FeedsBaseItem {

    private VeeuPostBean postBean;

    private View itemView;
    /**
     * List position set by the caller; getVideoData reports it as position_at_list.
     */
    private int adapterPos;

    public int getAdapterPos() {
        return adapterPos;
    }

    /**
     * Video pixel size, 0 until set; getVideoData reports them as width_pixels and height_pixels.
     */
    private int videoWidth;
    private int videoHeight;



    public void setAdapterPos(int adapterPos) {
        this.adapterPos = adapterPos;
    }

    /**
     * Player bound to this item; each playback method checks it for null, and all but
     * saveCurrentProgress and unMute also require its tag to equal postBean.
     */
    private VideoPlayer mVideoPlayer;
    /**
     * Views of the bound row: deActivate makes the player, header and tools areas visible, while
     * the title area, banner mask and error container are only stored and returned here.
     */
    private View mViewPlayerArea;
    private View mViewTitleArea;
    private View mToolsArea;
    private View mBannerMask;
    private View mNetworkErrorContainer;
    private View mHeaderAera;

    public void setPostBean(VeeuPostBean postBean) {
        this.postBean = postBean;
    }

    public View getmViewPlayerArea() {
        return mViewPlayerArea;
    }

    public void setmViewPlayerArea(View mViewPlayerArea) {
        this.mViewPlayerArea = mViewPlayerArea;
    }

    public View getmViewTitleArea() {
        return mViewTitleArea;
    }

    public void setmViewTitleArea(View mViewTitleArea) {
        this.mViewTitleArea = mViewTitleArea;
    }

    public View getmToolsArea() {
        return mToolsArea;
    }

    public void setmToolsArea(View mToolsArea) {
        this.mToolsArea = mToolsArea;
    }

    public View getmBannerMask() {
        return mBannerMask;
    }

    public void setmBannerMask(View mBannerMask) {
        this.mBannerMask = mBannerMask;
    }

    public View getmNetworkErrorContainer() {
        return mNetworkErrorContainer;
    }

    public void setmNetworkErrorContainer(View mNetworkErrorContainer) {
        this.mNetworkErrorContainer = mNetworkErrorContainer;
    }

    public View getmHeaderAera() {
        return mHeaderAera;
    }

    public void setmHeaderAera(View mHeaderAera) {
        this.mHeaderAera = mHeaderAera;
    }

    public int getPlayedPosition() {
        return playedPosition;
    }

    public void setPlayedPosition(int playedPosition) {
        this.playedPosition = playedPosition;
    }

    public boolean isHasFocus() {
        return hasFocus;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    /**
     * Last saved player position; see saveCurrentProgress.
     */
    private int playedPosition;
    /**
     * Written by setFocus and setHasFocus and read by hasFocus and isHasFocus; setActive sets it
     * true and deActivate false.
     */
    private boolean hasFocus;
    private int itemHeight = 0;
    private int itemWith = 0;

    public VeeuConstant.FeedsType getPageType() {
        return pageType;
    }

    public void setPageType(VeeuConstant.FeedsType pageType) {
        this.pageType = pageType;
    }

    /**
     * Must be set before setActive or getVideoData runs, since both call toString on it.
     */
    private VeeuConstant.FeedsType pageType;

    public String getFeatureId() {
        return featureId;
    }

    public void setFeatureId(String featureId) {
        this.featureId = featureId;
    }

    /**
     * Holds "-1" until a caller sets it.
     */
    private String featureId = "-1";

    public VeeuVideoItem(VeeuPostBean postBean) {
        this.postBean = postBean;
    }


    /**
     * Leaves out featureId, adapterPos, video size, item width and the completion flag.
     */
    @Override
    public String toString() {
        return "VeeuVideoItem{" +
                "postBean=" + postBean +
                ", mVideoPlayer=" + mVideoPlayer +
                ", mViewPlayerArea=" + mViewPlayerArea +
                ", mViewTitleArea=" + mViewTitleArea +
                ", mToolsArea=" + mToolsArea +
                ", mBannerMask=" + mBannerMask +
                ", mNetworkErrorContainer=" + mNetworkErrorContainer +
                ", mHeaderAera=" + mHeaderAera +
                ", playedPosition=" + playedPosition +
                ", hasFocus=" + hasFocus +
                ", itemHeight=" + itemHeight +
                ", type=" + pageType +
                '}';
    }

    public VeeuPostBean getPostBean() {
        return postBean;
    }


    /**
     * Equal when the post beans share a doc_id, regardless of bound views, focus or progress.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof VeeuVideoItem)) {
            return false;
        }

        VeeuVideoItem item = (VeeuVideoItem) obj;
        return this.postBean.getDoc_id().equals(item.getPostBean().getDoc_id());
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    /**
     * Completion flag, only stored and returned here.
     */
    private boolean isComplete;

    /**
     * Writes the same field as setmToolsArea; the setters below likewise duplicate their setm
     * counterparts.
     */
    public void setToolsArea(View mToolsArea) {
        this.mToolsArea = mToolsArea;
    }

    public void setErrorContainer(View mNetworkErrorContainer) {
        this.mNetworkErrorContainer = mNetworkErrorContainer;
    }


    public void setViewPlayerArea(View mViewPlayerArea) {
        this.mViewPlayerArea = mViewPlayerArea;
    }


    public void setHeaderAera(View mHeaderAera) {
        this.mHeaderAera = mHeaderAera;
    }

    public void setViewTitleArea(View mViewTitleArea) {
        this.mViewTitleArea = mViewTitleArea;
    }

    /**
     * Acts only when a bound player is idle and tagged with this post: it takes focus, calls
     * resetForReuse, then reports an auto-play event with the player's video id and adapter
     * position, the page type, the post's rec reason and the current time.
     */
    public void setActive() {

        if (mVideoPlayer != null && !mVideoPlayer.isInPlayingState() &&
                postBean.equals(mVideoPlayer.getTag())) {
            setFocus(true);
            mVideoPlayer.resetForReuse();
            // The fully qualified util.EventTracker is a different class from the imported
            // tracker.EventTracker used in deActivate.
            com.daltedex.veeu.util.EventTracker.reportAutoPlay(mVideoPlayer.getVideoId(), pageType.toString(), mVideoPlayer.getAdapterPosition(),
                    postBean.getRec_reason(), System.currentTimeMillis());
        }
    }

    /**
     * Forwards a pause only while the bound player is playing this post; otherwise nothing
     * happens.
     */
    public void pauseVideo() {
        if (mVideoPlayer != null && mVideoPlayer.isInPlayingState() &&
                postBean.equals(mVideoPlayer.getTag())) {
            mVideoPlayer.notifyPauseCompleted();
        }
    }

    /**
     * Same guard as pauseVideo: the player must be in its playing state and tagged with this post.
     */
    public void resumeVideo() {
        if (mVideoPlayer != null && mVideoPlayer.isInPlayingState() &&
                postBean.equals(mVideoPlayer.getTag())) {
            mVideoPlayer.notifyResumed();
        }
    }

    /**
     * Runs only while the bound player is playing this post. It drops focus, logs a scroll-to-stop
     * event, calls cancelPlay, then makes the player, header and tools areas visible. Any of
     * these views left null is skipped.
     */
    @Override
    public void deActivate() {
        if (mVideoPlayer != null && mVideoPlayer.isInPlayingState() &&
                postBean.equals(mVideoPlayer.getTag())) {
            setFocus(false);
            // The stop is logged before cancelPlay, so getPlayInfo is called before the player is
            // cancelled.
            EventTracker.getInstance().onScrollToStopPlay(getVideoData(), mVideoPlayer.getPlayInfo(),
                    "VeeuScreenActivity", System.currentTimeMillis());
            mVideoPlayer.cancelPlay();
            if (mViewPlayerArea != null) {
                mViewPlayerArea.setVisibility(View.VISIBLE);
            }
            if (mHeaderAera != null) {
                mHeaderAera.setVisibility(View.VISIBLE);
            }
            if (mToolsArea != null) {
                mToolsArea.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the tracking record from the post bean and this item's size, position and page type;
     * rec_reason is turned into JSON by a new Gson on each call.
     */
    private EventLog.DocData getVideoData() {
        EventLog.DocData docData = new EventLog.DocData();
        docData.doc_id = postBean.getDoc_id();
        docData.height_pixels = videoHeight;
        docData.width_pixels = videoWidth;
        docData.position_at_list = adapterPos;
        docData.editor_score = postBean.getEditor_score();
        docData.rec_reason = new Gson().toJson(postBean.getRec_reason());
        docData.video_duration = postBean.getDuration();
        docData.page_type = pageType.toString();
        docData.content_type = postBean.getContent_type();
        return docData;
    }


    public boolean hasFocus() {
        return this.hasFocus;
    }

    public void setVideoPlayer(VideoPlayer player) {
        this.mVideoPlayer = player;
    }

    /**
     * Copies the player's current position into playedPosition; with no player the old value
     * stays.
     */
    public void saveCurrentProgress() {
        if (mVideoPlayer != null) {
            playedPosition = mVideoPlayer.getCurrentPositionWhenPlaying();
        }
    }

    public VideoPlayer getVideoPlayer() {
        return mVideoPlayer;
    }

    /**
     * Returns true only when the shared MediaManager reports playback and a player is bound. A
     * ListVideoPlayer is also unmuted, as it is playing.
     */
    public boolean unMute() {
        if (MediaManager.getInstance().isPlaying() && mVideoPlayer != null) {
            if (mVideoPlayer instanceof ListVideoPlayer) {
                ((ListVideoPlayer) mVideoPlayer).setMutedUnlessPlaying();
            }
            // Other player types also return true, with no change.
            return true;
        }
        return false;
    }

    public void setFocus(boolean focus) {
        hasFocus = focus;
    }

    /**
     * Reads the base field: 1 by default, or whatever setItemViewType stored.
     */
    @Override
    public int getItemViewType() {
        return super.getItemViewType();
    }

    @Override
    public void setItemViewType(int itemViewType) {
        super.setItemViewType(itemViewType);
    }

    @Override
    public void render(Context context, BaseViewHolder holder, int position, Object... payloads) {
        holder.render(context, this);
    }

    @Override
    public boolean isArticle() {
        return false;
    }

    @Override
    public boolean isVideoItem() {
        return true;
    }

    /**
     * itemWith and itemHeight start at 0 and are only stored and returned here.
     */
    public int getItemWith() {
        return itemWith;
    }

    public void setItemWith(int itemWith) {
        this.itemWith = itemWith;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }


    public View getItemView() {
        return itemView;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    /**
     * Defaults to true; only stored and returned here.
     */
    private boolean activeFirst = true;

    public boolean isActiveFirst() {
        return activeFirst;
    }

    public void setActiveFirst(boolean activeFirst) {
        this.activeFirst = activeFirst;
    }

    @Override
    public boolean isSend() {
        return false;
    }

    /**
     * Returns true, unlike the ad, error, bookmark, header and article items, which all opt out.
     */
    @Override
    public boolean isValidForVisibilityCalculate() {
        return true;
    }
}

/*
 * Declares one abstract hook per event of the event log, so a concrete tracker must implement
 * every one. The class holds no state and has no concrete methods. Every hook takes the client
 * timestamp as its last argument. Most also take the page name and the post as EventLog.DocData,
 * and the buffer, pause and stop hooks add EventLog.PlayOrPageStayInfo. Other event data travels
 * in EventLog's ShareInfo, RewardsData, LoginData, ProgressBarData, RewardsIndicatorInfo and
 * VideoRatingData.
 */
package com.daltedex.veeu.tracker;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;

import java.util.List;

/**
 * The events of the v2 event log, one method each; EventTracker sends them.
 */
public abstract class BaseTracker {
    /**
     * Takes only the time, with no page or post.
     */
    public abstract void onBackgroundActive(long clientTimestamp);

    public abstract void onOpenPage(String pageName, long clientTimestamp);

    /**
     * The stay time comes first, ahead of the page name, unlike onOpenPage.
     */
    public abstract void onClosePage(long pageStayTime, String pageName, long clientTimestamp);

    /**
     * Receives the whole list plus the visible position and count, not the visible items
     * themselves, so picking out the shown entries is left to the implementation.
     */
    public abstract void onRecordItemShow(int firstVisibleItem, int visibleItemCount, List<FeedsBaseItem> datalist, String pageName, long clientTimestamp);

    /**
     * The buffer hooks put playInfo before pageName. Swapping the two fails to compile because
     * their types differ, but an override must still keep this exact order.
     */
    public abstract void onBufferStart(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName, long clientTimestamp);

    public abstract void onBufferEndAndStartPlay(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName, long clientTimestamp);

    public abstract void onOpenPageToStartPlay(EventLog.DocData docData, String pageName, long clientTimestamp);

    public abstract void onClickToStartPlay(EventLog.DocData docData, String pageName, long clientTimestamp);

    /**
     * Here pageName comes before playInfo, the reverse of the buffer hooks. The pause, close,
     * error and finish hooks follow this same order.
     */
    public abstract void onClickToStopPlay(EventLog.DocData docData, String pageName, EventLog.PlayOrPageStayInfo playInfo, long clientTimestamp);

    public abstract void onClickFromPlayToPause(EventLog.DocData docData, String pageName, EventLog.PlayOrPageStayInfo playInfo, long clientTimestamp);

    /**
     * Resuming carries no playInfo; only the play-to-pause hook does.
     */
    public abstract void onClickFromPauseToPlay(EventLog.DocData docData, String pageName, long clientTimestamp);

    public abstract void onClickToReplay(EventLog.DocData docData, String pageName, long clientTimestamp);

    /**
     * Puts playInfo before pageName again, as the scroll-stop hook does.
     */
    public abstract void onSwitchPageToPausePlay(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName, long clientTimestamp);

    public abstract void onClickToPlayNext(EventLog.DocData docData, String pageName, long clientTimestamp);

    public abstract void onClickToRefresh(EventLog.DocData docData, String pageName, long clientTimestamp);

    public abstract void onClickFromForyouToImmersion(EventLog.DocData docData, String pageName, long clientTimestamp);

    public abstract void onScrollToStartPlay(EventLog.DocData docData, String pageName, long clientTimestamp);

    public abstract void onScrollToStopPlay(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName, long clientTimestamp);

    public abstract void onClosePageToStopPlay(EventLog.DocData docData, String pageName, EventLog.PlayOrPageStayInfo playInfo, long clientTimestamp);

    public abstract void onPlayErrorAndStopPlay(EventLog.DocData docData, String pageName, EventLog.PlayOrPageStayInfo playInfo, long clientTimestamp);

    public abstract void onFinishPlay(EventLog.DocData docData, String pageName, EventLog.PlayOrPageStayInfo playInfo, long clientTimestamp);

    /**
     * Carries ProgressBarData in place of playInfo.
     */
    public abstract void onDragProgressBar(EventLog.DocData docData, EventLog.ProgressBarData progressBarData, String pageName, long clientTimestamp);

    public abstract void onLike(EventLog.DocData docData, String pageName, long clientTimestamp);

    public abstract void onUndoLike(EventLog.DocData docData, String pageName, long clientTimestamp);

    public abstract void onClickComment(EventLog.DocData docData, String pageName, long clientTimestamp);

    /**
     * Takes no DocData, unlike the share-target hooks below, which take the post and the share
     * info.
     */
    public abstract void onClickShare(EventLog.ShareInfo shareInfo, String pageName, long clientTimestamp);

    public abstract void onCopyLink(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String pageName, long clientTimestamp);

    public abstract void onShareToFacebook(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String pageName, long clientTimestamp);

    public abstract void onShareToTwitter(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String pageName, long clientTimestamp);

    public abstract void onShareToWhatsApp(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String pageName, long clientTimestamp);

    public abstract void onShareViaSms(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String pageName, long clientTimestamp);

    public abstract void onShareViaEmail(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String pageName, long clientTimestamp);

    /**
     * Takes no page name, only the share info and the time.
     */
    public abstract void onShareResult(EventLog.ShareInfo shareInfo, long clientTimestamp);

    public abstract void onNotInterested(EventLog.DocData docData, String pageName, long clientTimestamp);

    public abstract void onReport(EventLog.DocData docData, String pageName, long clientTimestamp);

    public abstract void onEnterFullscreen(EventLog.DocData docData, String pageName, long clientTimestamp);

    public abstract void onExitFullscreen(EventLog.DocData docData, String pageName, long clientTimestamp);

    public abstract void onClickToMute(EventLog.DocData docData, String pageName, long clientTimestamp);

    public abstract void onClickToUnmute(EventLog.DocData docData, String pageName, long clientTimestamp);

    /**
     * Takes neither a post nor any event data, only the page and the time.
     */
    public abstract void onSelectVideoForUpload(String pageName, long clientTimestamp);

    /**
     * The reward hooks describe the task through RewardsData instead of a post.
     */
    public abstract void onGoToDoTask(EventLog.RewardsData rewardsData, String pageName, long clientTimestamp);

    public abstract void onGetTaskRewards(EventLog.RewardsData rewardsData, String pageName, long clientTimestamp);

    /**
     * This hook and the two refresh hooks after it take a pageType string after the page name, in
     * place of a post.
     */
    public abstract void onLoadPage(String pageName, String pageType, long clientTimestamp);

    public abstract void onScrollToRefreshPage(String pageName, String pageType, long clientTimestamp);

    public abstract void onClickHomepageToRefresh(String pageName, String pageType, long clientTimestamp);

    /**
     * Takes no page name.
     */
    public abstract void onLoginResult(EventLog.LoginData loginData, long clientTimestamp);

    public abstract void onClickRewardsIndicator(EventLog.RewardsIndicatorInfo indicatorInfo, String pageName, long clientTimestamp);

    public abstract void onShowVideoRatingWindow(EventLog.DocData docData, String pageName, long clientTimestamp);

    public abstract void onClickToShowVideoRatingWindow(EventLog.DocData docData, String pageName, long clientTimestamp);

    public abstract void onCloseVideoRatingWindow(EventLog.DocData docData, String pageName, long clientTimestamp);

    /**
     * Puts the rating data before the post, unlike the other hooks, which lead with DocData.
     */
    public abstract void onRateVideo(EventLog.VideoRatingData videoRatingData, EventLog.DocData docData, String pageName, long clientTimestamp);

    public abstract void onClickToReadArticle(EventLog.DocData docData, String pageName, long clientTimestamp);

    /**
     * Has the same argument shape as onBufferEndAndStartPlay.
     */
    public abstract void onBufferEndAndStartShow(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName, long clientTimestamp);

    public abstract void onClickToStopReadingArticle(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName, long clientTimestamp);

    /**
     * The mask hooks take only the page and the time.
     */
    public abstract void onClickMask(String pageName, long clientTimestamp);

    public abstract void onSwipeMask(String pageName, long clientTimestamp);
}

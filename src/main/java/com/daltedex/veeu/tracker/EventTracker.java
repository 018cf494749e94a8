/*
 * Turns feed and player activity into analytics records and hands each one to a shared
 * EventLogSender. Most public callbacks return at once and queue a private send method on a thread
 * pool. That method calls buildEventLog to fill the fields common to every record (timestamp,
 * timezone, attribution, session, network), adds its own payload, and calls sendLog using the
 * action type as the log name. Impressions take a separate path: onRecordItemShow checks bounds,
 * copies the list and queues one round at a time on a single thread. Each round marks items
 * already seen in the round before it, using a static set of doc ids.
 */
package com.daltedex.veeu.tracker;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.usage.UsageLogger;
import com.daltedex.veeu.usage.UsageManager;
import com.daltedex.veeu.util.DateUtil;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared instance, obtained from getInstance, receives the BaseTracker callbacks. Callers pass
 * the client timestamp themselves. The other envelope fields are read only when the queued task
 * runs, so a record can pair a call-time timestamp with the network type or session id current at
 * send time.
 */
public class EventTracker extends BaseTracker {
    private static final String TAG = "@app_tracker";
    private static volatile EventTracker instance;
    /**
     * A single sender serves the general pool and the impression thread alike. In every method
     * here the first argument to sendLog equals the action type given to buildEventLog.
     */
    private EventLogSender sender = new EventLogSender();
    /**
     * Doc ids from the most recent finished impression round. It is filled in the constructor and
     * then replaced as a whole at the end of each round, never changed in place, so the round
     * being processed reads only the previous round's ids.
     */
    private static HashSet<String> lastImpressionDocIds;
    /**
     * Static, but created in the private constructor. Every on* method except onRecordItemShow
     * queues its work here.
     */
    private static ExecutorService executor;
    /**
     * Runs impression rounds one at a time, in the order they were submitted, so each round reads
     * the set left by the round before it.
     */
    private final ExecutorService impressionExecutor = Executors.newSingleThreadExecutor();

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check inside it stops two racing threads from each building a tracker. Because the field is
     * volatile, a thread that sees it non-null also sees the fields the constructor set.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * It runs only once, through getInstance, so the static pool and the static doc-id set are
     * each created a single time. UsageManager is initialised only when nothing has set it up yet,
     * which leaves a logger installed earlier in place.
     */
    private EventTracker() {
        executor = Executors.newCachedThreadPool();
        lastImpressionDocIds = new HashSet<String>();
        if (!UsageManager.isInitialized()) {
            UsageManager.init(new UsageLogger(VeeuSdk.getContext()));
        }
    }

    /**
     * Builds nothing on the caller's thread; the record is assembled later on a pool thread.
     */
    @Override
    public void onBackgroundActive(final long clientTimestamp) {
        // The pool is a cached thread pool, which gives no ordering between tasks. Two callbacks
        // made in quick succession may reach sendLog in either order, so the server has to rely on
        // client_timestamp for ordering.
        executor.submit(() -> sendBackgroundActive(clientTimestamp));
    }

    /**
     * The record carries only the common envelope fields, with no page, document or play payload.
     */
    private void sendBackgroundActive(long clientTimestamp) {
        EventLog eventLog = buildEventLog("background_active", clientTimestamp);
        sender.sendLog("background_active", eventLog, false);
    }

    @Override
    public void onOpenPage(String pageName, final long clientTimestamp) {
        executor.submit(() -> sendOpenPage(clientTimestamp, pageName));
    }

    /**
     * Adds the page name to the envelope and nothing else.
     */
    private void sendOpenPage(long clientTimestamp, String pageName) {
        EventLog eventLog = buildEventLog("open_page", clientTimestamp);
        eventLog.setPage_name(pageName);
        sender.sendLog("open_page", eventLog, false);
    }

    @Override
    public void onClosePage(long pageStayTime, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendClosePage(clientTimestamp, pageName, pageStayTime));
    }

    /**
     * The stay time is copied unchanged into a fresh UserStayInfo, in whatever unit the caller
     * measured it. close_page is the only record here that sets user_stay_info.
     */
    private void sendClosePage(long clientTimestamp, String pageName, long pageStayTime) {
        EventLog eventLog = buildEventLog("close_page", clientTimestamp);
        eventLog.setPage_name(pageName);

        EventLog.UserStayInfo user_stay_info = new EventLog.UserStayInfo();
        user_stay_info.page_stay_time = pageStayTime;
        eventLog.setUser_stay_info(user_stay_info);
        sender.sendLog("close_page", eventLog, false);
    }

    @Override
    public void onRecordItemShow(final int firstVisibleItem, final int visibleItemCount, final List<FeedsBaseItem> datalist, String pageName, final long clientTimestamp) {
        Logger.debug(TAG, "onRecordItemShow");
        // Rejects negative indices, a null or empty list, and a window that runs past the end.
        // With a list of 10 items, first 7 and count 3 reach index 9 and pass (7+3=10, not above
        // 10). First 8 and count 3 would need index 10, and the call returns without recording
        // anything.
        if (firstVisibleItem < 0 || visibleItemCount < 0 || datalist == null || datalist.size() <= 0 || datalist.size() < firstVisibleItem + visibleItemCount) {
            return;
        }
        // The bounds were checked here on the caller's thread, and the pool thread reads a copy of
        // the list taken here, so later changes to the list don't reach it.
        final List<FeedsBaseItem> snapshot = new ArrayList<>(datalist);
        // Submission order is processing order, because impressionExecutor has a single thread. A
        // later scroll therefore always compares itself with the round submitted just before it.
        impressionExecutor.submit(() -> recordItemImpressions(firstVisibleItem, visibleItemCount, snapshot, clientTimestamp, pageName));
    }

    /**
     * Sends one impression record for each video or article item in the visible window, then
     * stores the ids it saw as the baseline for the next round. The list is the snapshot taken in
     * onRecordItemShow, so indices checked there stay valid here.
     */
    private void recordItemImpressions(int firstVisibleItem, int visibleItemCount, List datalist, long clientTimestamp, String pageName) {
        Logger.debug(TAG, "firstIndex = [%s], count = [%s], datalist.size = [%s]", firstVisibleItem, visibleItemCount, datalist.size());
        // A fresh set for this round. It is read only after the loop, when it replaces
        // lastImpressionDocIds.
        HashSet<String> docIds = new HashSet<String>();
        // Covers indices first up to first+count-1. For first 7 and count 3 that is items 7, 8 and
        // 9.
        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
            // The cast that follows requires that any item reporting isVideoItem really is a
            // VeeuVideoItem. A mismatch would throw on the impression thread and end the round
            // early.
            if (((FeedsBaseItem) datalist.get(i)).isVideoItem()) {
                VeeuVideoItem videoData = (VeeuVideoItem) datalist.get(i);
                if (videoData == null) {
                    continue;
                }
                // The id joins this round's set before its record is built. The duplicate check
                // below reads only the previous round's set, so an id that appears twice within
                // one window is not marked as a duplicate.
                docIds.add(videoData.getPostBean().getDoc_id());

                int[] location = new int[2];
                if (videoData.getVideoPlayer() != null) {
                    videoData.getVideoPlayer().getLocationOnScreen(location);
                }
                // Stays (0, 0) when there is no item view. Otherwise getLocationOnScreen writes
                // the view's top-left x and y in screen pixels.
                int[] itemlocation = new int[2];
                if (videoData.getItemView() != null) {
                    videoData.getItemView().getLocationOnScreen(itemlocation);
                }

                EventLog.ImpressionInfo impressionInfo = new EventLog.ImpressionInfo();
                // Marks an item as duplicated when the previous round showed it. If round one
                // showed A and B and round two shows B and C, then B gets 1 and C gets 0. After
                // round two the baseline becomes {B, C}, and A is forgotten.
                impressionInfo.is_duplicated = lastImpressionDocIds.contains(videoData.getPostBean().getDoc_id()) ? 1 : 0;
                // Screen size and density are read from DensityUtil again for each item, so each
                // record carries the metrics current when it was built.
                impressionInfo.screen_width_pixels = DensityUtil.getDisplayMetrics().widthPixels;
                impressionInfo.screen_height_pixels = DensityUtil.getDisplayMetrics().heightPixels;
                impressionInfo.screen_density_dpi = DensityUtil.getDisplayMetrics().densityDpi;
                // Produces text such as "(0, 540)". It is always the item view's corner, never the
                // player's.
                impressionInfo.coordinate = String.format("(%s, %s)", itemlocation[0], itemlocation[1]);

                EventLog.DocData docData = new EventLog.DocData();
                // The recommendation reason is stored as a JSON string, built with a new Gson for
                // each item, rather than as a nested object.
                docData.rec_reason = new Gson().toJson(videoData.getPostBean().getRec_reason());
                docData.editor_score = videoData.getPostBean().getEditor_score();
                // The video branch sets list position, video pixel size and page type. The article
                // branch below leaves these at their defaults.
                docData.position_at_list = videoData.getAdapterPos();
                docData.height_pixels = videoData.getVideoHeight();
                docData.width_pixels = videoData.getVideoWidth();
                docData.video_duration = videoData.getPostBean().getDuration();
                docData.doc_id = videoData.getPostBean().getDoc_id();
                docData.page_type = videoData.getPageType().toString();
                docData.content_type = videoData.getPostBean().getContent_type();

                // Every record in one round shares the single clientTimestamp passed to
                // onRecordItemShow, even though the records are built one after another.
                EventLog eventLog = buildEventLog("impression", clientTimestamp);
                eventLog.setImpression_info(impressionInfo);
                eventLog.setPage_name(pageName);
                eventLog.setDoc_data(docData);
                // Sends straight away on the impression thread instead of queuing on the general
                // pool. This keeps the records of a round in list order.
                sendImpression(eventLog, clientTimestamp);
            }

            // A separate if rather than an else, so an item is tested as an article whether or not
            // it already matched as a video.
            if (((FeedsBaseItem) datalist.get(i)).isArticle()) {
                // Same requirement as the video branch: an item reporting isArticle must be a
                // VeeuPicTextItem, or the cast throws.
                VeeuPicTextItem articleData = (VeeuPicTextItem) datalist.get(i);
                if (articleData == null) {
                    continue;
                }
                // Article ids share the same duplicate baseline as videos, so one id set covers
                // both kinds.
                docIds.add(articleData.getPostBean().getDoc_id());

                // Articles have no player, so only the item view's screen position is taken. It
                // stays (0, 0) when there is no view.
                int[] itemlocation = new int[2];
                if (articleData.getItemView() != null) {
                    articleData.getItemView().getLocationOnScreen(itemlocation);
                }

                EventLog.ImpressionInfo impressionInfo = new EventLog.ImpressionInfo();
                // Same rule as for videos: 1 only when the previous round's set already holds this
                // doc id.
                impressionInfo.is_duplicated = lastImpressionDocIds.contains(articleData.getPostBean().getDoc_id()) ? 1 : 0;
                impressionInfo.screen_width_pixels = DensityUtil.getDisplayMetrics().widthPixels;
                impressionInfo.screen_height_pixels = DensityUtil.getDisplayMetrics().heightPixels;
                impressionInfo.screen_density_dpi = DensityUtil.getDisplayMetrics().densityDpi;
                impressionInfo.coordinate = String.format("(%s, %s)", itemlocation[0], itemlocation[1]);

                // Fills only the reason, editor score, duration, doc id and content type.
                // Position, pixel size and page type stay unset for articles.
                EventLog.DocData docData = new EventLog.DocData();
                docData.rec_reason = new Gson().toJson(articleData.getPostBean().getRec_reason());
                docData.editor_score = articleData.getPostBean().getEditor_score();
                docData.video_duration = articleData.getPostBean().getDuration();
                docData.doc_id = articleData.getPostBean().getDoc_id();
                docData.content_type = articleData.getPostBean().getContent_type();

                // Article impressions use the same "impression" action type as videos. Only the
                // payload fields tell them apart.
                EventLog eventLog = buildEventLog("impression", clientTimestamp);
                eventLog.setImpression_info(impressionInfo);
                eventLog.setPage_name(pageName);
                eventLog.setDoc_data(docData);
                sendImpression(eventLog, clientTimestamp);
            }
        }
        // the next round marks items shown in this round as duplicated
        lastImpressionDocIds = docIds;
    }


    /**
     * Sends synchronously on whatever thread calls it, with no queuing. Impression records are the
     * only ones in this class that pass true as the third argument to sendLog. Every other record
     * passes false.
     */
    public void sendImpression(EventLog eventLog, long timeStamp) {
        sender.sendLog("impression", eventLog, true);
    }

    @Override
    public void onBufferStart(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName, long clientTimestamp) {
        executor.submit(() -> sendBufferStart(clientTimestamp, docData, playInfo, pageName));
    }

    private void sendBufferStart(long clientTimestamp, EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName) {
        // The buffer records carry both the document and the play info, as do the stop, pause,
        // finish and error records further down.
        EventLog eventLog = buildEventLog("buffer_start", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPlay_info(playInfo);
        eventLog.setPage_name(pageName);
        sender.sendLog("buffer_start", eventLog, false);
    }

    @Override
    public void onBufferEndAndStartPlay(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName, long clientTimestamp) {
        executor.submit(() -> sendBufferEndAndStartPlay(clientTimestamp, docData, playInfo, pageName));
    }

    private void sendBufferEndAndStartPlay(long clientTimestamp, EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName) {
        EventLog eventLog = buildEventLog("buffer_end_and_start_play", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPlay_info(playInfo);
        eventLog.setPage_name(pageName);
        sender.sendLog("buffer_end_and_start_play", eventLog, false);
    }

    @Override
    public void onOpenPageToStartPlay(final EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendOpenPageToStartPlay(clientTimestamp, docData, pageName));
    }

    private void sendOpenPageToStartPlay(long clientTimestamp, EventLog.DocData docData, String pageName) {
        // open_page_to_start_play, click_to_start_play and scroll_to_start_play differ only in
        // action type. The server tells the trigger apart by that string alone.
        EventLog eventLog = buildEventLog("open_page_to_start_play", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPage_name(pageName);
        sender.sendLog("open_page_to_start_play", eventLog, false);
    }

    @Override
    public void onClickToStartPlay(EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendClickToStartPlay(clientTimestamp, docData, pageName));
    }

    private void sendClickToStartPlay(long clientTimestamp, EventLog.DocData docData, String pageName) {
        EventLog eventLog = buildEventLog("click_to_start_play", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPage_name(pageName);
        sender.sendLog("click_to_start_play", eventLog, false);
    }

    @Override
    public void onClickToStopPlay(EventLog.DocData docData, String pageName, EventLog.PlayOrPageStayInfo playInfo, final long clientTimestamp) {
        executor.submit(() -> {
            sendClickToStopPlay(clientTimestamp, docData, playInfo, pageName);
        });
    }

    private void sendClickToStopPlay(long clientTimestamp, EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName) {
        EventLog eventLog = buildEventLog("click_to_stop_play", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPlay_info(playInfo);
        eventLog.setPage_name(pageName);
        sender.sendLog("click_to_stop_play", eventLog, false);
    }

    @Override
    public void onClickFromPlayToPause(EventLog.DocData docData, String pageName, EventLog.PlayOrPageStayInfo playInfo, final long clientTimestamp) {
        executor.submit(() -> sendClickFromPlayToPause(clientTimestamp, docData, playInfo, pageName));
    }

    private void sendClickFromPlayToPause(long clientTimestamp, EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName) {
        EventLog eventLog = buildEventLog("click_from_play_to_pause", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPlay_info(playInfo);
        eventLog.setPage_name(pageName);
        sender.sendLog("click_from_play_to_pause", eventLog, false);
    }

    @Override
    public void onClickFromPauseToPlay(EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendClickFromPauseToPlay(clientTimestamp, docData, pageName));
    }

    private void sendClickFromPauseToPlay(long clientTimestamp, EventLog.DocData docData, String pageName) {
        EventLog eventLog = buildEventLog("click_from_pause_to_play", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPage_name(pageName);
        sender.sendLog("click_from_pause_to_play", eventLog, false);
    }

    @Override
    public void onClickToReplay(EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendClickToReplay(clientTimestamp, docData, pageName));
    }

    private void sendClickToReplay(long clientTimestamp, EventLog.DocData docData, String pageName) {
        EventLog eventLog = buildEventLog("click_to_replay", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPage_name(pageName);
        sender.sendLog("click_to_replay", eventLog, false);
    }

    @Override
    public void onSwitchPageToPausePlay(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendSwitchPageToPausePlay(clientTimestamp, docData, playInfo, pageName));
    }

    private void sendSwitchPageToPausePlay(long clientTimestamp, EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName) {
        EventLog eventLog = buildEventLog("switch_page_to_pause_play", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPlay_info(playInfo);
        eventLog.setPage_name(pageName);
        sender.sendLog("switch_page_to_pause_play", eventLog, false);
    }

    @Override
    public void onClickToPlayNext(EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendClickToPlayNext(clientTimestamp, docData, pageName));
    }

    private void sendClickToPlayNext(long clientTimestamp, EventLog.DocData docData, String pageName) {
        EventLog eventLog = buildEventLog("click_to_play_next", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPage_name(pageName);
        sender.sendLog("click_to_play_next", eventLog, false);
    }

    @Override
    public void onClickToRefresh(EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendClickToRefresh(clientTimestamp, docData, pageName));
    }

    private void sendClickToRefresh(long clientTimestamp, EventLog.DocData docData, String pageName) {
        EventLog eventLog = buildEventLog("click_to_refresh", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPage_name(pageName);
        sender.sendLog("click_to_refresh", eventLog, false);
    }

    @Override
    public void onClickFromForyouToImmersion(EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendClickFromForyouToImmersion(clientTimestamp, docData, pageName));
    }

    private void sendClickFromForyouToImmersion(long clientTimestamp, EventLog.DocData docData, String pageName) {
        EventLog eventLog = buildEventLog("click_from_foryou_to_immersion", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPage_name(pageName);
        sender.sendLog("click_from_foryou_to_immersion", eventLog, false);
    }

    @Override
    public void onScrollToStartPlay(final EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> {
            sendScrollToStartPlay(clientTimestamp, docData, pageName);
        });
    }

    private void sendScrollToStartPlay(final long clientTimestamp, EventLog.DocData docData, String pageName) {
        EventLog eventLog = buildEventLog("scroll_to_start_play", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPage_name(pageName);
        sender.sendLog("scroll_to_start_play", eventLog, false);
    }

    @Override
    public void onScrollToStopPlay(final EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName, final long clientTimestamp) {
        executor.submit(() -> {
            sendScrollToStopPlay(clientTimestamp, docData, playInfo, pageName);
        });
    }

    private void sendScrollToStopPlay(final long clientTimestamp, EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName) {
        EventLog eventLog = buildEventLog("scroll_to_stop_play", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPlay_info(playInfo);
        eventLog.setPage_name(pageName);
        sender.sendLog("scroll_to_stop_play", eventLog, false);
    }

    @Override
    public void onClosePageToStopPlay(final EventLog.DocData docData, String pageName, final EventLog.PlayOrPageStayInfo playInfo, final long clientTimestamp) {
        executor.submit(() -> {
            sendClosePageToStopPlay(clientTimestamp, pageName, docData, playInfo);
        });
    }

    private void sendClosePageToStopPlay(long clientTimestamp, String pageName, EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo) {
        // The page name is set first here. Setter order has no effect on the record, because each
        // setter writes its own field.
        EventLog eventLog = buildEventLog("close_page_to_stop_play", clientTimestamp);
        eventLog.setPage_name(pageName);
        eventLog.setDoc_data(docData);
        eventLog.setPlay_info(playInfo);
        sender.sendLog("close_page_to_stop_play", eventLog, false);
    }

    @Override
    public void onPlayErrorAndStopPlay(final EventLog.DocData docData, String pageName, EventLog.PlayOrPageStayInfo playInfo, final long clientTimestamp) {
        executor.submit(() -> {
            sendPlayErrorAndStopPlay(clientTimestamp, docData, playInfo, pageName);
        });
    }

    private void sendPlayErrorAndStopPlay(long clientTimestamp, EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName) {
        EventLog eventLog = buildEventLog("play_error_and_stop_play", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPlay_info(playInfo);
        eventLog.setPage_name(pageName);
        sender.sendLog("play_error_and_stop_play", eventLog, false);
    }

    @Override
    public void onFinishPlay(final EventLog.DocData docData, String pageName, EventLog.PlayOrPageStayInfo playInfo, final long clientTimestamp) {
        executor.submit(() -> sendFinishPlay(clientTimestamp, docData, playInfo, pageName));
    }

    private void sendFinishPlay(long clientTimestamp, EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName) {
        EventLog eventLog = buildEventLog("finish_play", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPlay_info(playInfo);
        eventLog.setPage_name(pageName);
        sender.sendLog("finish_play", eventLog, false);
    }

    @Override
    public void onDragProgressBar(final EventLog.DocData docData, EventLog.ProgressBarData progressBarData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendDragProgressBar(clientTimestamp, progressBarData, docData, pageName));
    }

    private void sendDragProgressBar(long clientTimestamp, EventLog.ProgressBarData progressBarData, EventLog.DocData docData, String pageName) {
        EventLog eventLog = buildEventLog("drag_progress_bar", clientTimestamp);
        eventLog.setProgress_bar_data(progressBarData);
        eventLog.setDoc_data(docData);
        eventLog.setPage_name(pageName);
        sender.sendLog("drag_progress_bar", eventLog, false);
    }

    @Override
    public void onLike(EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendLike(clientTimestamp, docData, pageName));
    }

    private void sendLike(long clientTimestamp, EventLog.DocData docData, String pageName) {
        EventLog eventLog = buildEventLog("like", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPage_name(pageName);
        sender.sendLog("like", eventLog, false);
    }

    @Override
    public void onUndoLike(EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendUndoLike(clientTimestamp, docData, pageName));
    }

    private void sendUndoLike(long clientTimestamp, EventLog.DocData docData, String pageName) {
        EventLog eventLog = buildEventLog("undo_like", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPage_name(pageName);
        sender.sendLog("undo_like", eventLog, false);
    }

    @Override
    public void onClickComment(EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendClickComment(clientTimestamp, docData, pageName));
    }

    private void sendClickComment(long clientTimestamp, EventLog.DocData docData, String pageName) {
        EventLog eventLog = buildEventLog("click_comment", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPage_name(pageName);
        sender.sendLog("click_comment", eventLog, false);
    }

    @Override
    public void onClickShare(EventLog.ShareInfo shareInfo, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendClickShare(clientTimestamp, shareInfo, pageName));
    }

    private void sendClickShare(long clientTimestamp, EventLog.ShareInfo shareInfo, String pageName) {
        EventLog eventLog = buildEventLog("click_share", clientTimestamp);
        eventLog.setShare_info(shareInfo);
        eventLog.setPage_name(pageName);
        sender.sendLog("click_share", eventLog, false);
    }

    @Override
    public void onCopyLink(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendCopyLink(clientTimestamp, shareInfo, pageName, docData));
    }

    private void sendCopyLink(long clientTimestamp, EventLog.ShareInfo shareInfo, String pageName, EventLog.DocData docData) {
        EventLog eventLog = buildEventLog("copy_link", clientTimestamp);
        eventLog.setShare_info(shareInfo);
        eventLog.setPage_name(pageName);
        eventLog.setDoc_data(docData);
        sender.sendLog("copy_link", eventLog, false);
    }

    @Override
    public void onShareToFacebook(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendShareToFacebook(clientTimestamp, shareInfo, pageName, docData));
    }

    private void sendShareToFacebook(long clientTimestamp, EventLog.ShareInfo shareInfo, String pageName, EventLog.DocData docData) {
        EventLog eventLog = buildEventLog("share_to_facebook", clientTimestamp);
        eventLog.setShare_info(shareInfo);
        eventLog.setPage_name(pageName);
        eventLog.setDoc_data(docData);
        sender.sendLog("share_to_facebook", eventLog, false);
    }

    @Override
    public void onShareToTwitter(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendShareToTwitter(clientTimestamp, shareInfo, pageName, docData));
    }

    private void sendShareToTwitter(long clientTimestamp, EventLog.ShareInfo shareInfo, String pageName, EventLog.DocData docData) {
        EventLog eventLog = buildEventLog("share_to_twitter", clientTimestamp);
        eventLog.setShare_info(shareInfo);
        eventLog.setPage_name(pageName);
        eventLog.setDoc_data(docData);
        sender.sendLog("share_to_twitter", eventLog, false);

    }

    @Override
    public void onShareToWhatsApp(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendShareToWhatsApp(clientTimestamp, shareInfo, pageName, docData));
    }

    private void sendShareToWhatsApp(long clientTimestamp, EventLog.ShareInfo shareInfo, String pageName, EventLog.DocData docData) {
        EventLog eventLog = buildEventLog("share_to_whats_app", clientTimestamp);
        eventLog.setShare_info(shareInfo);
        eventLog.setPage_name(pageName);
        eventLog.setDoc_data(docData);
        sender.sendLog("share_to_whats_app", eventLog, false);
    }

    @Override
    public void onShareViaSms(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendShareViaSms(clientTimestamp, shareInfo, pageName, docData));
    }

    private void sendShareViaSms(long clientTimestamp, EventLog.ShareInfo shareInfo, String pageName, EventLog.DocData docData) {
        EventLog eventLog = buildEventLog("share_via_sms", clientTimestamp);
        eventLog.setShare_info(shareInfo);
        eventLog.setPage_name(pageName);
        eventLog.setDoc_data(docData);
        sender.sendLog("share_via_sms", eventLog, false);
    }

    @Override
    public void onShareViaEmail(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendShareViaEmail(clientTimestamp, shareInfo, pageName, docData));
    }

    private void sendShareViaEmail(long clientTimestamp, EventLog.ShareInfo shareInfo, String pageName, EventLog.DocData docData) {
        EventLog eventLog = buildEventLog("share_via_email", clientTimestamp);
        eventLog.setShare_info(shareInfo);
        eventLog.setPage_name(pageName);
        eventLog.setDoc_data(docData);
        sender.sendLog("share_via_email", eventLog, false);
    }

    @Override
    public void onShareResult(EventLog.ShareInfo shareInfo, final long clientTimestamp) {
        executor.submit(() -> sendShareResult(clientTimestamp, shareInfo));
    }

    private void sendShareResult(long clientTimestamp, EventLog.ShareInfo shareInfo) {
        EventLog eventLog = buildEventLog("share_result", clientTimestamp);
        eventLog.setShare_info(shareInfo);
        sender.sendLog("share_result", eventLog, false);
    }

    @Override
    public void onNotInterested(EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendNotInterested(clientTimestamp, docData, pageName));
    }

    private void sendNotInterested(long clientTimestamp, EventLog.DocData docData, String pageName) {
        EventLog eventLog = buildEventLog("not_interested", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPage_name(pageName);
        sender.sendLog("not_interested", eventLog, false);
    }

    @Override
    public void onReport(EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendReport(clientTimestamp, docData, pageName));
    }

    private void sendReport(long clientTimestamp, EventLog.DocData docData, String pageName) {
        EventLog eventLog = buildEventLog("report", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPage_name(pageName);
        sender.sendLog("report", eventLog, false);
    }

    @Override
    public void onEnterFullscreen(EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendEnterFullscreen(clientTimestamp, docData, pageName));
    }

    private void sendEnterFullscreen(long clientTimestamp, EventLog.DocData docData, String pageName) {
        EventLog eventLog = buildEventLog("enter_fullscreen", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPage_name(pageName);
        sender.sendLog("enter_fullscreen", eventLog, false);
    }

    @Override
    public void onExitFullscreen(EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendExitFullscreen(clientTimestamp, docData, pageName));
    }

    private void sendExitFullscreen(long clientTimestamp, EventLog.DocData docData, String pageName) {
        EventLog eventLog = buildEventLog("exit_fullscreen", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPage_name(pageName);
        sender.sendLog("exit_fullscreen", eventLog, false);
    }

    @Override
    public void onClickToMute(EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendClickToMute(clientTimestamp, docData, pageName));
    }

    private void sendClickToMute(long clientTimestamp, EventLog.DocData docData, String pageName) {
        EventLog eventLog = buildEventLog("click_to_mute", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPage_name(pageName);
        sender.sendLog("click_to_mute", eventLog, false);
    }

    @Override
    public void onClickToUnmute(EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendClickToUnmute(clientTimestamp, docData, pageName));
    }

    private void sendClickToUnmute(long clientTimestamp, EventLog.DocData docData, String pageName) {
        EventLog eventLog = buildEventLog("click_to_unmute", clientTimestamp);
        eventLog.setDoc_data(docData);
        eventLog.setPage_name(pageName);
        sender.sendLog("click_to_unmute", eventLog, false);
    }

    @Override
    public void onSelectVideoForUpload(String pageName, final long clientTimestamp) {
        executor.submit(() -> sendSelectVideoForUpload(clientTimestamp, pageName));
    }

    private void sendSelectVideoForUpload(long clientTimestamp, String pageName) {
        EventLog eventLog = buildEventLog("select_video_for_upload", clientTimestamp);
        eventLog.setPage_name(pageName);
        sender.sendLog("select_video_for_upload", eventLog, false);
    }

    @Override
    public void onGoToDoTask(EventLog.RewardsData rewardsData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendGoToDoTask(clientTimestamp, rewardsData, pageName));
    }

    private void sendGoToDoTask(long clientTimestamp, EventLog.RewardsData rewardsData, String pageName) {
        EventLog eventLog = buildEventLog("go_to_do_task", clientTimestamp);
        eventLog.setRewards_data(rewardsData);
        eventLog.setPage_name(pageName);
        sender.sendLog("go_to_do_task", eventLog, false);
    }

    @Override
    public void onGetTaskRewards(EventLog.RewardsData rewardsData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendGetTaskRewards(clientTimestamp, rewardsData, pageName));
    }

    private void sendGetTaskRewards(long clientTimestamp, EventLog.RewardsData rewardsData, String pageName) {
        EventLog eventLog = buildEventLog("get_task_rewards", clientTimestamp);
        eventLog.setRewards_data(rewardsData);
        eventLog.setPage_name(pageName);
        sender.sendLog("get_task_rewards", eventLog, false);
    }

    @Override
    public void onLoadPage(String pageName, String pageType, final long clientTimestamp) {
        executor.submit(() -> sendLoadPage(clientTimestamp, pageName, pageType));
    }

    private void sendLoadPage(long clientTimestamp, String pageName, String page_type) {
        EventLog eventLog = buildEventLog("load_page", clientTimestamp);
        eventLog.setPage_name(pageName);
        // A DocData is created only to carry page_type. Every other document field keeps its
        // default.
        EventLog.DocData page_type_data = new EventLog.DocData();
        page_type_data.page_type = page_type;
        eventLog.setDoc_data(page_type_data);
        sender.sendLog("load_page", eventLog, false);
    }

    @Override
    public void onScrollToRefreshPage(String pageName, String pageType, final long clientTimestamp) {
        executor.submit(() -> sendScrollToRefreshPage(clientTimestamp, pageName, pageType));
    }

    private void sendScrollToRefreshPage(long clientTimestamp, String pageName, String page_type) {
        EventLog eventLog = buildEventLog("scroll_to_refresh_page", clientTimestamp);
        eventLog.setPage_name(pageName);
        EventLog.DocData page_type_data = new EventLog.DocData();
        page_type_data.page_type = page_type;
        eventLog.setDoc_data(page_type_data);
        sender.sendLog("scroll_to_refresh_page", eventLog, false);
    }

    @Override
    public void onClickHomepageToRefresh(String pageName, String pageType, final long clientTimestamp) {
        executor.submit(() -> sendClickHomepageToRefresh(clientTimestamp, pageName, pageType));
    }

    private void sendClickHomepageToRefresh(long clientTimestamp, String pageName, String page_type) {
        EventLog eventLog = buildEventLog("click_homepage_to_refresh", clientTimestamp);
        eventLog.setPage_name(pageName);
        EventLog.DocData page_type_data = new EventLog.DocData();
        page_type_data.page_type = page_type;
        eventLog.setDoc_data(page_type_data);
        sender.sendLog("click_homepage_to_refresh", eventLog, false);
    }

    @Override
    public void onLoginResult(EventLog.LoginData loginData, long clientTimestamp) {
        executor.submit(() -> sendLoginResult(clientTimestamp, loginData));
    }

    private void sendLoginResult(long clientTimestamp, EventLog.LoginData loginData) {
        EventLog eventLog = buildEventLog("login_result", clientTimestamp);
        eventLog.setLogin_data(loginData);
        sender.sendLog("login_result", eventLog, false);
    }

    @Override
    public void onClickRewardsIndicator(EventLog.RewardsIndicatorInfo indicatorInfo, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendClickRewardsIndicator(clientTimestamp, pageName, indicatorInfo));
    }

    private void sendClickRewardsIndicator(long clientTimestamp, String pageName, EventLog.RewardsIndicatorInfo indicatorInfo) {
        EventLog eventLog = buildEventLog("click_rewards_indicator", clientTimestamp);
        eventLog.setPage_name(pageName);
        eventLog.setRewards_indicator_info(indicatorInfo);
        sender.sendLog("click_rewards_indicator", eventLog, false);
    }

    @Override
    public void onShowVideoRatingWindow(EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendShowVideoRatingWindow(clientTimestamp, pageName, docData));
    }

    private void sendShowVideoRatingWindow(long clientTimestamp, String pageName, EventLog.DocData docData) {
        EventLog eventLog = buildEventLog("show_video_rating_window", clientTimestamp);
        eventLog.setPage_name(pageName);
        eventLog.setDoc_data(docData);
        sender.sendLog("show_video_rating_window", eventLog, false);
    }

    @Override
    public void onClickToShowVideoRatingWindow(EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendClickToShowVideoRatingWindow(clientTimestamp, pageName, docData));
    }

    private void sendClickToShowVideoRatingWindow(long clientTimestamp, String pageName, EventLog.DocData docData) {
        EventLog eventLog = buildEventLog("click_to_show_video_rating_window", clientTimestamp);
        eventLog.setPage_name(pageName);
        eventLog.setDoc_data(docData);
        sender.sendLog("click_to_show_video_rating_window", eventLog, false);
    }

    @Override
    public void onCloseVideoRatingWindow(EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendCloseVideoRatingWindow(clientTimestamp, pageName, docData));
    }

    private void sendCloseVideoRatingWindow(long clientTimestamp, String pageName, EventLog.DocData docData) {
        EventLog eventLog = buildEventLog("close_video_rating_window", clientTimestamp);
        eventLog.setPage_name(pageName);
        eventLog.setDoc_data(docData);
        sender.sendLog("close_video_rating_window", eventLog, false);
    }

    @Override
    public void onRateVideo(EventLog.VideoRatingData videoRatingData, EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendRateVideo(clientTimestamp, pageName, docData, videoRatingData));
    }

    private void sendRateVideo(long clientTimestamp, String pageName, EventLog.DocData docData, EventLog.VideoRatingData videoRatingData) {
        EventLog eventLog = buildEventLog("rate_video", clientTimestamp);
        eventLog.setPage_name(pageName);
        eventLog.setDoc_data(docData);
        eventLog.setVideo_rating_data(videoRatingData);
        sender.sendLog("rate_video", eventLog, false);
    }

    @Override
    public void onClickToReadArticle(EventLog.DocData docData, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendClickToReadArticle(clientTimestamp, pageName, docData));
    }

    private void sendClickToReadArticle(long clientTimestamp, String pageName, EventLog.DocData docData) {
        EventLog eventLog = buildEventLog("click_to_read_article", clientTimestamp);
        eventLog.setPage_name(pageName);
        eventLog.setDoc_data(docData);
        sender.sendLog("click_to_read_article", eventLog, false);
    }

    @Override
    public void onBufferEndAndStartShow(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendBufferEndAndStartShow(clientTimestamp, pageName, playInfo, docData));
    }

    private void sendBufferEndAndStartShow(long clientTimestamp, String pageName, EventLog.PlayOrPageStayInfo playInfo, EventLog.DocData docData) {
        EventLog eventLog = buildEventLog("buffer_end_and_start_show", clientTimestamp);
        eventLog.setPage_name(pageName);
        eventLog.setPlay_info(playInfo);
        eventLog.setDoc_data(docData);
        sender.sendLog("buffer_end_and_start_show", eventLog, false);
    }

    @Override
    public void onClickToStopReadingArticle(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName, final long clientTimestamp) {
        executor.submit(() -> sendClickToStopReadingArticle(clientTimestamp, pageName, docData, playInfo));
    }

    private void sendClickToStopReadingArticle(long clientTimestamp, String pageName, EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo) {
        EventLog eventLog = buildEventLog("click_to_stop_reading_article", clientTimestamp);
        eventLog.setPage_name(pageName);
        eventLog.setDoc_data(docData);
        eventLog.setPlay_info(playInfo);
        sender.sendLog("click_to_stop_reading_article", eventLog, false);
    }

    @Override
    public void onClickMask(String pageName, final long clientTimestamp) {
        executor.submit(() -> sendClickMask(clientTimestamp, pageName));
    }

    private void sendClickMask(long clientTimestamp, String pageName) {
        EventLog eventLog = buildEventLog("click_mask", clientTimestamp);
        eventLog.setPage_name(pageName);
        sender.sendLog("click_mask", eventLog, false);
    }

    @Override
    public void onSwipeMask(String pageName, final long clientTimestamp) {
        executor.submit(() -> sendSwipeMask(clientTimestamp, pageName));
    }

    private void sendSwipeMask(long clientTimestamp, String pageName) {
        EventLog eventLog = buildEventLog("swipe_mask", clientTimestamp);
        eventLog.setPage_name(pageName);
        sender.sendLog("swipe_mask", eventLog, false);
    }

    /**
     * Builds the fields common to every record, and runs on the thread of whichever task calls it.
     * The attribution source, app id, session id and network type are all read at that moment, not
     * when the event happened. Only the timestamp and the action type come from the caller.
     */
    private EventLog buildEventLog(String actionType, long clientTimestamp) {
        EventLog eventLog = new EventLog();
        EventLog.SdkData sdkData = new EventLog.SdkData();
        // The SDK version is a fixed string, so every record reports the same value until it is
        // edited here.
        sdkData.sdk_version = "1.7.1.0-1811121";
        eventLog.setSdkData(sdkData);
        eventLog.setClient_timestamp(clientTimestamp);
        eventLog.setClient_timezone(DateUtil.getTimezone());
        eventLog.setAction_type(actionType);
        // The attribution source is read from preferences each time. It can differ between records
        // if the stored value changes.
        eventLog.setUtm_source(FeedsPrefs.getInstance().getString("UTM_SOURCE"));
        // for te
        eventLog.setTe(VeeuSdk.getHost().getAppId());
        // for session id
        eventLog.setBackend_session_id(FeedsPrefs.getInstance().getStringOrDefault("session_id", ""));
        // Every record from this class is sent with event level "info".
        eventLog.setEvent_level("info");
        // The network type is sampled when the record is built, so a record queued before a
        // network change can report the new network.
        eventLog.setNetwork_type(NetworkUtil.getNetworkType(VeeuSdk.getContext()));
        return eventLog;
    }
}

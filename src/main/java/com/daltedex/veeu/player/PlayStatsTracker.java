/*
 * Times one video item's playback and sends analytics events about it, each built from the item's
 * post data and the hosting activity's class name. Four StopWatches measure play time, time from
 * finish to the next play, stall time and time on the page; report methods that take a progress
 * ratio stop the play watch and send its elapsed time, so it must be restarted with resetWatches
 * before the next measured span. Seek and page-stay reports are one-shot: they fire only after
 * their matching start call and then clear it. Every sending method returns without sending if the
 * activity or the video item is null.
 */
package com.daltedex.veeu.player;

import android.app.Activity;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.tracker.StopWatch;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.DateUtil;
import com.google.gson.Gson;

import java.util.HashMap;

public class PlayStatsTracker {

  private VeeuVideoItem videoItem;
  private StopWatch playWatch;
  private StopWatch bufferWatch;
  private StopWatch stallWatch;
  private StopWatch pageWatch;
  private Activity activity;

  public PlayStatsTracker(Activity activity, VeeuVideoItem videoItem) {
    this.videoItem = videoItem;
    this.activity = activity;
    playWatch = new StopWatch();
    bufferWatch = new StopWatch();
    pageWatch = new StopWatch();
    stallWatch = new StopWatch();
  }

  private long pageStartTime = 0L;
  private long videoWatchTime;

  /**
   * -1 means no seek is in progress; setSeekStart arms it and reportProgressBar consumes it.
   */
  private long seekStartPos = -1;

  public void onCleared() {
  }

  public void pausePlayWatch() {
    if (playWatch != null && playWatch.isRunning()) {
      playWatch.stop();
      playWatch.getElapsedTime();
    }
  }

  /**
   * Restarts only the play and stall watches; bufferWatch and pageWatch keep their own start
   * points.
   */
  public void resetWatches() {
    if (playWatch != null) {
      playWatch.reset();
      playWatch.start();
    }
    if (stallWatch != null) {
      stallWatch.reset();
      stallWatch.start();
    }
  }

  /**
   * Stops the stall watch, so a second call without resetWatches returns 0.
   */
  public long getStallTime() {
    long time = 0;
    if (stallWatch != null && stallWatch.isRunning()) {
      stallWatch.stop();
      time = stallWatch.getElapsedTime();
    }
    return time;
  }

  /**
   * Stops play timing and starts bufferWatch, which reportBufferTime later stops to measure the
   * gap until play resumes.
   */
  public void reportPlayFinish(long bufferStallTime, int videoPlayProgressRatio) {
    long playDuration = 0;
    if (playWatch != null && playWatch.isRunning()) {
      playWatch.stop();
      playDuration = playWatch.getElapsedTime();
    }

    if (bufferWatch != null) {
      bufferWatch.reset();
      bufferWatch.start();
    }

    // The watches are updated even when nothing can be sent, so timing stays in step with
    // playback.
    if (videoItem == null || activity == null) {
      return;
    }

    EventTracker.getInstance().onBufferStart(buildDocData(),
        buildPlayInfo(videoPlayProgressRatio, playDuration),
        activity.getClass().getName(),
        System.currentTimeMillis());
  }

  public void reportBufferTime(long bufferTime) {
    long time = 0;
    // Here the null check comes first, so with no activity or item bufferWatch keeps running.
    if (videoItem == null || activity == null) {
      return;
    }
    // Sends 0 when bufferWatch was not started by reportPlayFinish or was already read.
    if (bufferWatch != null && bufferWatch.isRunning()) {
      bufferWatch.stop();
      time = bufferWatch.getElapsedTime();
    }
    EventLog.PlayOrPageStayInfo playOrPageStayInfo = new EventLog.PlayOrPageStayInfo();
    playOrPageStayInfo.buffer_time = time;
    EventTracker.getInstance().onBufferEndAndStartPlay(buildDocData(),
        playOrPageStayInfo,
        activity.getClass().getName(),
        System.currentTimeMillis());
  }

  /**
   * As in the other ratio-taking reports, a stopped watch yields a duration of 0, e.g. two calls
   * in a row after one resetWatches send the real time and then 0.
   */
  public void reportPlayProgress(int videoPlayProgressRatio) {
    long playDuration = 0;
    if (playWatch != null && playWatch.isRunning()) {
      playWatch.stop();
      playDuration = playWatch.getElapsedTime();
    }
    if (activity == null || videoItem == null) {
      return;
    }
    EventTracker.getInstance().onPlayErrorAndStopPlay(buildDocData(),
        activity.getClass().getSimpleName(),
        buildPlayInfo(videoPlayProgressRatio, playDuration),
        System.currentTimeMillis());
  }

  public void reportPlayPause(int videoPlayProgressRatio) {
    long playDuration = 0;
    if (playWatch != null && playWatch.isRunning()) {
      playWatch.stop();
      playDuration = playWatch.getElapsedTime();
    }
    if (activity == null || videoItem == null) {
      return;
    }
    EventTracker.getInstance().onFinishPlay(buildDocData(),
        activity.getClass().getSimpleName(),
        buildPlayInfo(videoPlayProgressRatio, playDuration),
        System.currentTimeMillis());
  }

  public void setSeekStart(long seekStartMs) {
    this.seekStartPos = seekStartMs;
  }

  /**
   * Sends one drag event per setSeekStart: with setSeekStart(12000) then reportProgressBar(30000)
   * the event carries 12000 to 30000, and a second call sends nothing until the next setSeekStart.
   */
  public void reportProgressBar(long seekEndMs) {
    if (seekStartPos >= 0 && activity != null && videoItem != null) {
      EventLog.ProgressBarData data = new EventLog.ProgressBarData();
      data.beginPosition = seekStartPos;
      data.endPosition = seekEndMs;
      EventTracker.getInstance().onDragProgressBar(buildDocData(),
          data,
          activity.getClass().getName(),
          System.currentTimeMillis()
      );
      seekStartPos = -1;
    }
  }

  /**
   * Sends the stall time as the info's stay_time; calling it stops stallWatch.
   */
  public void reportBuffer(int percent, int videoPlayProgressRatio) {
    if (activity == null || videoItem == null) {
      return;
    }
    EventTracker.getInstance().onClosePageToStopPlay(buildDocData(),
        activity.getClass().getName(),
        buildPlayInfo(videoPlayProgressRatio, getStallTime()),
        System.currentTimeMillis());
  }

  /**
   * Builds the duration and progress ratio payload shared by the ratio-taking reports.
   */
  private EventLog.PlayOrPageStayInfo buildPlayInfo(int videoPlayProgressRatio, long playDuration) {
    EventLog.PlayOrPageStayInfo playInfo = new EventLog.PlayOrPageStayInfo();
    playInfo.stay_time = playDuration;
    playInfo.video_play_progress_ratio = videoPlayProgressRatio;
    return playInfo;
  }

  public void reportPageShow() {
    if (activity == null || videoItem == null) {
      return;
    }
    EventTracker.getInstance().onEnterFullscreen(buildDocData(),
        activity.getClass().getName(),
        System.currentTimeMillis());
  }

  public void reportPageHide() {
    if (activity == null || videoItem == null) {
      return;
    }
    EventTracker.getInstance().onExitFullscreen(buildDocData(),
        activity.getClass().getName(),
        System.currentTimeMillis());
  }

  /**
   * Each of the simple reports below sends one EventTracker event with the doc data, activity
   * class name and current time.
   */
  public void reportPlayStart() {
    if (videoItem == null || activity == null) {
      return;
    }
    EventTracker.getInstance().onClickToMute(buildDocData(),
        activity.getClass().getName(),
        System.currentTimeMillis());
  }

  public void reportPlayResume() {
    if (videoItem == null || activity == null) {
      return;
    }
    EventTracker.getInstance().onClickToUnmute(buildDocData(),
        activity.getClass().getName(),
        System.currentTimeMillis());
  }

  public void reportFullScreen() {
    if (videoItem == null || activity == null) {
      return;
    }
    EventTracker.getInstance().onClickToPlayNext(buildDocData(),
        activity.getClass().getName(),
        System.currentTimeMillis());
  }

  public void reportVideoClick() {
    if (videoItem == null || activity == null) {
      return;
    }
    EventTracker.getInstance().onClickToRefresh(buildDocData(),
        activity.getClass().getName(),
        System.currentTimeMillis());
  }


  public void reportPlayComplete() {
    if (videoItem == null || activity == null) {
      return;
    }
    EventTracker.getInstance().onClickToReplay(buildDocData(),
        activity.getClass().getName(),
        System.currentTimeMillis());
  }


  public void reportPlayLoop(int videoPlayProgressRatio) {
    long playDuration = 0;
    if (playWatch != null && playWatch.isRunning()) {
      playWatch.stop();
      playDuration = playWatch.getElapsedTime();
    }
    if (videoItem == null || activity == null) {
      return;
    }
    EventTracker.getInstance().onClickFromPlayToPause(buildDocData(),
        activity.getClass().getName(),
        buildPlayInfo(videoPlayProgressRatio, playDuration),
        System.currentTimeMillis());
  }

  public void reportSeekDone() {
    if (videoItem == null || activity == null) {
      return;
    }
    EventTracker.getInstance().onClickFromPauseToPlay(buildDocData(),
        activity.getClass().getName(),
        System.currentTimeMillis());
  }

  public void reportPlayBack(int videoPlayProgressRatio) {
    long playDuration = 0;
    if (playWatch != null && playWatch.isRunning()) {
      playWatch.stop();
      playDuration = playWatch.getElapsedTime();
    }
    if (videoItem == null || activity == null) {
      return;
    }
    EventTracker.getInstance().onSwitchPageToPausePlay(buildDocData(),
        buildPlayInfo(videoPlayProgressRatio, playDuration),
        activity.getClass().getName(),
        System.currentTimeMillis());
  }

  /**
   * Arms reportPageLeave and restarts the page watch from zero.
   */
  public void startPageStay() {
    pageStartTime = System.currentTimeMillis();
    videoWatchTime = 0;
    if (pageWatch != null) {
      pageWatch.reset();
      pageWatch.start();
    }
  }

  public void reportPageLeave(String openVideoType, String noahId, String videoChannel,
      long duration, String listModule, String listCard, int listPostion,
      VeeuPostBean.Rec_reason rec_reason, long timestamp) {
    // pageStartTime is 0 until startPageStay runs and again after each leave, so one leave report
    // goes out per page stay.
    if (pageStartTime > 0) {
      // Wall-clock stay, e.g. start at 1000 and leave at 6000 gives 5000, while the watch's
      // elapsed time goes separately into video_stay_time_from_watcher.
      long pageStayTime = System.currentTimeMillis() - pageStartTime;
      if (pageWatch != null && pageWatch.isRunning()) {
        pageWatch.stop();
        videoWatchTime = pageWatch.getElapsedTime();
      }
      Gson gson = new Gson();
      // rec_reason is sent as a JSON string built by Gson.
      String reason = gson.toJson(rec_reason);
      HashMap<String, Object> infoMap = new HashMap<>();
      infoMap.put("list_page_type", listCard);
      infoMap.put("noah_push_id", listModule);
      infoMap.put("locale", DateUtil.getLocale());
      infoMap.put("version", VeeuSdk.getHost().getVersionCode());
      infoMap.put("video_id", noahId);
      infoMap.put("video_type", videoChannel);
      infoMap.put("stay_time", pageStayTime);
      infoMap.put("video_stay_time_from_watcher", videoWatchTime);
      infoMap.put("total_duration", duration);
      infoMap.put("network_type", NetworkUtil.getNetworkType(VeeuSdk.getContext()));
      infoMap.put("leave_type", openVideoType);
      infoMap.put("editor_score", listPostion);
      infoMap.put("rec_reason", reason);
      infoMap.put("client_timestamp", timestamp);
      com.daltedex.veeu.util.EventTracker.reportVideoPlayInfo(infoMap);
      pageStartTime = 0;
    }
  }

  /**
   * Passes its arguments straight to the util EventTracker; the activity parameter is a String and
   * hides the field.
   */
  public void reportVideoActivity(String activity, String noahId, String channel, int status,
      String listModule,
      int listPostion, long timestamp) {
    com.daltedex.veeu.util.EventTracker.reportVideoActivity(activity, noahId, channel, status, listModule, listPostion,
        timestamp);
  }


  /**
   * Dereferences videoItem without a check, so callers must make sure it is non-null, as every
   * report method here does.
   */
  public EventLog.DocData buildDocData() {
    EventLog.DocData data = new EventLog.DocData();
    data.rec_reason = new Gson().toJson(videoItem.getPostBean().getRec_reason());
    data.editor_score = videoItem.getPostBean().getEditor_score();
    data.position_at_list = videoItem.getAdapterPos();
    data.height_pixels = videoItem.getVideoHeight();
    data.width_pixels = videoItem.getVideoWidth();
    data.video_duration = videoItem.getPostBean().getDuration();
    data.doc_id = videoItem.getPostBean().getDoc_id();
    data.page_type = videoItem.getPageType().toString();
    data.content_type = videoItem.getPostBean().getContent_type();
    return data;
  }

}

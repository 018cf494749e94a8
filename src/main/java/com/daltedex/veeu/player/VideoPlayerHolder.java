/*
 * Keeps the one current VideoPlayer for the process, which MediaManager asks for on each event,
 * along with the PlayerItem observers every player receives. The instance is built on the first
 * getInstance call through the holder class, and its constructor registers the reward listener
 * first. Popup and ordinary players are released by separate methods, so each release clears only
 * its own kind.
 */
package com.daltedex.veeu.player;

import com.daltedex.veeu.reward.counter.RewardPlayerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoPlayerHolder {

  private VideoPlayer videoPlayer;
  /**
   * Never empty from construction onward, and returned as the live list, so callers' changes
   * affect later players.
   */
  private List<PlayerItem> videoLoadingObservers = new ArrayList<>();
  private HashMap<String, Long> extras = new HashMap<>();

  private VideoPlayerHolder() {
    // The reward ball's watch timing hears every player.
    videoLoadingObservers.add(new RewardPlayerListener());
  }

  private static class SingletonHolder {

    private static VideoPlayerHolder INSTANCE = new VideoPlayerHolder();
  }

  public static VideoPlayerHolder getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * The player must be non-null, since each observer is added to it; every new player receives all
   * observers, including the reward listener.
   */
  public void setVideoPlayer(VideoPlayer videoPlayer) {
    this.videoPlayer = videoPlayer;
    for (PlayerItem item : videoLoadingObservers) {
      this.videoPlayer.addVideoLoadingObserver(item);
    }
  }

  public VideoPlayer getVideoPlayer() {
    return videoPlayer;
  }

  /**
   * release VideoPlayer that is not Popup
   *
   * @return true if a player was released
   */
  public boolean releaseVideoPlayer() {
    // Resets and clears an ordinary player; a popup player is left in place and false is returned.
    if (videoPlayer != null && !(videoPlayer instanceof PopupVideoPlayer)) {
      videoPlayer.reset();
      videoPlayer = null;
      return true;
    } else {
      return false;
    }
  }

  public List<PlayerItem> getVideoLoadingObservers() {
    return videoLoadingObservers;
  }

  /**
   * release popup VideoPlayer
   */
  public void releasePopupPlayer() {
    // Dismisses and clears only a popup player; an ordinary one is left untouched.
    if (videoPlayer != null && videoPlayer instanceof PopupVideoPlayer) {
      ((PopupVideoPlayer) videoPlayer).dismiss();
      videoPlayer = null;
    }
  }

  /**
   * Notifies only a popup player and keeps it held.
   */
  public void pausePopupPlayer() {
    if (videoPlayer != null && videoPlayer instanceof PopupVideoPlayer) {
      videoPlayer.notifyPauseCompleted();
    }
  }

}

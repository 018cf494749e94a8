/*
 * Turns raw touch gestures on a VideoPlayer into volume, brightness, seek and tap callbacks for a
 * GestureListener. Each touch starts in NONE on onDown; the first scroll fixes the mode for the
 * rest of that touch, and later scrolls go to the matching callback. Without a callback set,
 * gestures are still consumed but nothing is forwarded.
 */
package com.daltedex.veeu.player;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.daltedex.veeu.util.Logger;

public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

  private static final int NONE = 0;
  private static final int VOLUME = 1;
  private static final int BRIGHTNESS = 2;
  private static final int FF_REW = 3;
  /**
   * Reset to NONE on every down, so each touch picks its mode afresh.
   */
  private int gestureMode = NONE;
  private int scrollThreshold = 10;

  private GestureListener callback;
  private VideoPlayer videoPlayer;

  public VideoGestureListener(VideoPlayer videoPlayer) {
    this.videoPlayer = videoPlayer;
  }

  @Override
  public boolean onDown(MotionEvent e) {
    Logger.debug("VideoPlayerOnGestureListener", "onDown: ");
    gestureMode = NONE;
    if (callback != null) {
      callback.onGestureBegin(e);
    }
    // Returning true consumes the down, so the detector keeps delivering the rest of the gesture.
    return true;
  }

  @Override
  public boolean onContextClick(MotionEvent e) {
    return true;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
      float distanceY) {
    switch (gestureMode) {
      case NONE:
        Logger.debug("VideoPlayerOnGestureListener", "NONE: ");
        // The first scroll only picks the mode and forwards nothing: with distanceX 3 and
        // distanceY 12 at x=100 on a 1080-wide player the touch becomes BRIGHTNESS, while a mostly
        // horizontal move becomes FF_REW.
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
          gestureMode = FF_REW;
        } else {
          // Integer halving of the player width splits the view into a brightness half on the left
          // and a volume half on the right.
          if (e1.getX() < videoPlayer.getWidth() / 2) {
            gestureMode = BRIGHTNESS;
          } else {
            gestureMode = VOLUME;
          }
        }
        break;
      case VOLUME:
        if (callback != null) {
          callback.onVolumeGesture(e1, e2, distanceX, distanceY);
        }
        Logger.debug("VideoPlayerOnGestureListener", "VOLUME: ");
        break;
      case BRIGHTNESS:
        if (callback != null) {
          callback.onBrightnessGesture(e1, e2, distanceX, distanceY);
        }
        Logger.debug("VideoPlayerOnGestureListener", "BRIGHTNESS: ");
        break;
      case FF_REW:
        if (callback != null) {
          callback.onSeekGesture(e1, e2, distanceX, distanceY);
        }
        Logger.debug("VideoPlayerOnGestureListener", "FF_REW: ");
        break;
    }
    return true;
  }

  /**
   * Double taps are forwarded as onGestureDown.
   */
  @Override
  public boolean onDoubleTap(MotionEvent e) {
    if (callback != null) {
      callback.onGestureDown(e);
    }
    return super.onDoubleTap(e);
  }

  @Override
  public void onLongPress(MotionEvent e) {
    super.onLongPress(e);
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent e) {
    return super.onDoubleTapEvent(e);
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return super.onSingleTapUp(e);
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
      float velocityY) {
    return super.onFling(e1, e2, velocityX, velocityY);
  }

  @Override
  public void onShowPress(MotionEvent e) {
    super.onShowPress(e);
  }

  /**
   * Single taps are forwarded as onGestureUp only once the detector has ruled out a double tap.
   */
  @Override
  public boolean onSingleTapConfirmed(MotionEvent event) {
    if (callback != null) {
      callback.onGestureUp(event);
    }
    return super.onSingleTapConfirmed(event);
  }

  public void setGestureCallback(GestureListener gestureCallback) {
    this.callback = gestureCallback;
  }

}

/*
 * Plays one video at a time through a single shared IjkMediaPlayer and relays the player's events
 * to whichever VideoPlayer VideoPlayerHolder currently holds. Callers set the URL, headers and
 * looping first; the first available SurfaceTexture then triggers a prepare on a private
 * HandlerThread, which builds a new player, routes the URL through the proxy cache and attaches a
 * Surface. Stop and volume commands go through that same thread, so they run after any pending
 * prepare. Player callbacks are posted to mainHandler before they reach the VideoPlayer, while the
 * PlayerItem observers are called on the callback's own thread.
 */
package com.daltedex.veeu.player;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.webkit.URLUtil;

import com.daltedex.veeu.util.Logger;
import com.danikula.videocache.HttpProxyCacheServer;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MediaManager implements TextureView.SurfaceTextureListener,
    IMediaPlayer.OnBufferingUpdateListener,
    IMediaPlayer.OnCompletionListener,
    IMediaPlayer.OnErrorListener,
    IMediaPlayer.OnInfoListener,
    IMediaPlayer.OnPreparedListener,
    IMediaPlayer.OnSeekCompleteListener,
    IMediaPlayer.OnVideoSizeChangedListener {

  private static String TAG = "MediaManager";
  /**
   * Lazily created by getInstance, which builds the HandlerThread and binds mainHandler on the
   * first caller's thread.
   */
  private static MediaManager instance;
  private MediaHandler handler;
  /**
   * Bound to the looper of the thread that first calls getInstance; every VideoPlayer callback
   * below is posted here.
   */
  private Handler mainHandler;
  public IjkMediaPlayer mediaPlayer;

  /**
   * Set by the command methods when they are called, not when MediaHandler later runs the command.
   */
  private boolean playing;

  private boolean looping;

  public MediaResizeTextureView textureView;
  public SurfaceTexture surfaceTexture;
  private String sourceUrl;
  private String currentUrl;
  private Map<String, String> headers;

  /**
   * Both stay 0 from each prepare until onVideoSizeChanged reports real sizes, so getVideoSize
   * returns null in that gap.
   */
  int videoWidth = 0;
  int videoHeight = 0;
  int rotation;
  int bufferPercent;

  /**
   * True after each prepare, so onBufferingStart reaches the observers once per prepared source.
   */
  private boolean firstBuffering = true;

  private MediaManager() {
    mediaPlayer = new IjkMediaPlayer();
    HandlerThread handlerThread = new HandlerThread(TAG);
    handlerThread.start();
    handler = new MediaHandler(handlerThread.getLooper());
    // Looper.myLooper is the calling thread's looper, so getInstance is expected to be called
    // first from a looper thread such as the UI thread.
    mainHandler = new Handler(Looper.myLooper());
    Log.v(TAG, "init success.");
  }

  public static MediaManager getInstance() {
    if (instance == null) {
      synchronized (MediaManager.class) {
        if (instance == null) {
          instance = new MediaManager();
        }
      }
    }
    return instance;
  }

  public boolean isPlaying() {
    return playing;
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    if (getCurrentVideoPlayer() != null) {
      for (PlayerItem item : getCurrentVideoPlayer().getVideoLoadingObserver()) {
        item.onSurfaceReady();
      }
    }
    Log.v(getClass().getSimpleName(),
        "onSurfaceTextureAvailable " + surface.getTimestamp() + ",width:" + width + ",height:"
            + height);
    // The first texture is kept for the manager's lifetime and starts playback; later TextureViews
    // are handed that same texture so the running video stays attached without a new prepare.
    if (surfaceTexture == null) {
      surfaceTexture = surface;
      sendPrepareMessage();
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        // Setting a texture that the view already owns is skipped, so a view is never given its
        // own texture again.
        if (surfaceTexture == textureView.getSurfaceTexture()) {
          Log.e(getClass().getSimpleName(), "onSurfaceTextureAvailable same surfacetexture, don't set, return");
          return;
        }
        textureView.setSurfaceTexture(surfaceTexture);
      }
    }
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
  }

  private void sendPrepareMessage() {
    Message message = new Message();
    message.what = 0;
    handler.sendMessage(message);
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    // Returning false while a texture is kept tells TextureView not to release it, so it survives
    // the view being torn down; true only when none is kept.
    Log.v(TAG, "onSurfaceTextureDestroyed " + (surfaceTexture == null));
    return surfaceTexture == null;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {
  }

  /**
   * Returns null unless both dimensions are known, e.g. 1920x0 still gives null.
   */
  public Point getVideoSize() {
    if (videoWidth != 0 && videoHeight != 0) {
      return new Point(videoWidth, videoHeight);
    } else {
      return null;
    }

  }

  /**
   * Sends what 2, which MediaHandler handles by resetting and releasing the player; the flag
   * changes at once, before that runs.
   */
  public void stop() {
    Message message = new Message();
    message.what = 2;
    handler.sendMessage(message);
    playing = false;
  }

  /**
   * Sends what 3, which sets both channel volumes to 0 on the handler thread.
   */
  public void mute() {
    Message message = new Message();
    message.what = 3;
    handler.sendMessage(message);
    playing = true;
  }

  /**
   * Sends what 4, which restores both channel volumes to 1.
   */
  public void unmute() {
    Message message = new Message();
    message.what = 4;
    handler.sendMessage(message);
    playing = false;
  }

  /**
   * Runs every player command on the HandlerThread's looper in arrival order: 0 prepare, 2 stop, 3
   * mute, 4 unmute.
   */
  public class MediaHandler extends Handler {

    public MediaHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      Logger.debug(TAG, "MediaHandler.handle message = [%s]", msg.what);
      switch (msg.what) {
        case 0:
          try {
            videoWidth = 0;
            videoHeight = 0;
            firstBuffering = true;
            if (mediaPlayer != null) {
              // Each prepare discards the previous player, so the public mediaPlayer reference
              // changes on every prepare.
              mediaPlayer.release();
            }
            mediaPlayer = new IjkMediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            if (getCurrentVideoPlayer() != null) {
              for (PlayerItem item : getCurrentVideoPlayer().getVideoLoadingObserver()) {
                item.onPrepareStart();
              }
            }
            // Only file and http(s) URLs replace currentUrl; any other value leaves the URL from
            // the previous prepare in place.
            if (URLUtil.isFileUrl(sourceUrl)) {
              currentUrl = sourceUrl;
            } else if (URLUtil.isNetworkUrl(sourceUrl)) {
              currentUrl = sourceUrl;
              if (getCurrentVideoPlayer() != null) {
                for (PlayerItem item : getCurrentVideoPlayer().getVideoLoadingObserver()) {
                  item.onNetworkSource();
                }
              }
            }

            // add proxy
            try {
              // The cache server comes from textureView's application context; if textureView is
              // null the NullPointerException is swallowed and the unproxied URL is used.
              HttpProxyCacheServer cacheServer = ProxyCacheHolder
                  .getCacheServer(textureView.getContext().getApplicationContext());
              currentUrl = cacheServer
                  .getPureProxyUrl(currentUrl);
            } catch (NullPointerException ignore) {
            }

            mediaPlayer.setOption(1, "probsize", "10000000");
            mediaPlayer.setOption(1, "analyzeduration", "10000000");
            mediaPlayer.setOption(4, "mediacodec-auto-rotate", "1");
            mediaPlayer.setOption(4, "mediacodec-auto-select", "1");
            mediaPlayer.setOption(4, "mediacodec-all-videos", "1");
            mediaPlayer.setOption(4, "mediacodec-handle-resolution-change", "1");
            mediaPlayer.setOption(4, "enable-accurate-seek", 1L);
            // Headers go with the URL as it stands after proxying.
            mediaPlayer.setDataSource(currentUrl, headers);
            mediaPlayer.setLooping(looping);
            mediaPlayer.setOnPreparedListener(MediaManager.this);
            mediaPlayer.setOnCompletionListener(MediaManager.this);
            mediaPlayer.setOnBufferingUpdateListener(MediaManager.this);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnSeekCompleteListener(MediaManager.this);
            mediaPlayer.setOnErrorListener(MediaManager.this);
            mediaPlayer.setOnInfoListener(MediaManager.this);
            mediaPlayer.setOnVideoSizeChangedListener(MediaManager.this);
            // prepareAsync returns at once; onPrepared fires later, after the Surface below has
            // been attached.
            mediaPlayer.prepareAsync();
            // The Surface from an earlier prepare is released before a new one wraps the same kept
            // SurfaceTexture.
            if (surface != null) {
              surface.release();
            }
            surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
          } catch (Exception e) {
            e.printStackTrace();
            Log.v(TAG, "prepare error:" + e.getMessage());
            mainHandler.post(new Runnable() {
              @Override
              public void run() {
                if (getCurrentVideoPlayer() != null) {
                  getCurrentVideoPlayer().onError(-1, -1);
                }
              }
            });
          }
          break;
        case 2:
          mediaPlayer.reset();
          mediaPlayer.release();
          break;
        case 3:
          mediaPlayer.setVolume(0, 0);
          break;
        case 4:
          mediaPlayer.setVolume(1, 1);
          break;
      }
    }
  }

  /**
   * Owned by MediaManager and replaced on each prepare; it always wraps surfaceTexture.
   */
  private Surface surface;

  /**
   * Looked up on each callback, so events go to whichever player the holder has now, which may be
   * null.
   */
  private VideoPlayer getCurrentVideoPlayer() {
    return VideoPlayerHolder.getInstance().getVideoPlayer();
  }

  @Override
  public void onPrepared(IMediaPlayer iMediaPlayer) {
    // Observers are told on the player's callback thread; the VideoPlayer itself is told later, on
    // the main looper.
    if (getCurrentVideoPlayer() != null) {
      for (PlayerItem item : getCurrentVideoPlayer().getVideoLoadingObserver()) {
        item.onPrepared();
      }
    }
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (getCurrentVideoPlayer() != null) {
          getCurrentVideoPlayer().onPrepared();
        }
      }
    });
  }

  @Override
  public void onCompletion(IMediaPlayer iMediaPlayer) {
    Logger.info(getClass().getSimpleName(), "onCompletion");
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (getCurrentVideoPlayer() != null) {
          getCurrentVideoPlayer().onAutoCompletion();
        }
      }
    });

  }

  @Override
  public void onBufferingUpdate(IMediaPlayer iMediaPlayer, final int percent) {
    // Only the first buffering update after a prepare notifies observers; every update still
    // forwards its percent.
    if (firstBuffering) {
      if (getCurrentVideoPlayer() != null) {
        for (PlayerItem item : getCurrentVideoPlayer().getVideoLoadingObserver()) {
          item.onBufferingStart();
        }
      }
      firstBuffering = false;
    }
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (getCurrentVideoPlayer() != null) {
          getCurrentVideoPlayer().setBufferPercent(percent);
        }
      }
    });
  }

  @Override
  public void onSeekComplete(IMediaPlayer iMediaPlayer) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (getCurrentVideoPlayer() != null) {
          getCurrentVideoPlayer().onAttach();
        }
      }
    });
  }

  @Override
  public boolean onError(IMediaPlayer iMediaPlayer, final int what, final int extra) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (getCurrentVideoPlayer() != null) {
          getCurrentVideoPlayer().onError(what, extra);
        }
      }
    });
    // Returns true, marking the error as handled by this listener.
    return true;
  }

  @Override
  public boolean onInfo(IMediaPlayer iMediaPlayer, final int what, final int extra) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (getCurrentVideoPlayer() != null) {
          getCurrentVideoPlayer().onInfo(what, extra);
        }
        // Rotation-change info carries the angle in extra, which the view is turned by directly.
        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED &&
            textureView != null) {
          textureView.setRotation(extra);
        }
      }
    });

    // Returns false, leaving the info unhandled as far as the player is concerned.
    return false;
  }

  @Override
  public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num,
      int sar_den) {
    // Sizes are read back from the player rather than from the width and height arguments.
    videoWidth = mp.getVideoWidth();
    videoHeight = mp.getVideoHeight();
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (getCurrentVideoPlayer() != null) {
          getCurrentVideoPlayer().updateVideoSize();
        }
      }
    });

  }

  /**
   * Read only when a prepare runs, so it must be set before the surface becomes available or
   * before the next prepare message.
   */
  public void setSourceUrl(String sourceUrl) {
    this.sourceUrl = sourceUrl;
  }

  public void setHeaders(
      Map<String, String> headers) {
    this.headers = headers;
  }

  public void setLooping(boolean looping) {
    this.looping = looping;
  }

}

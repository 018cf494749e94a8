/*
 * An abstract video view that drives the shared MediaManager and moves through integer states.
 * setUp stores the source, startPlayVideo releases other playback, attaches a fresh texture view,
 * requests audio focus and passes the URL and headers to MediaManager, and the media callbacks
 * onPrepared, onInfo, onError and onCompletion then advance the state. Every state change goes
 * through setUiWithStateAndScreen, which reports to the PlayStatsTracker and starts or stops a 300
 * ms Timer whose task posts seek bar and time label refreshes to the main thread. PlayerItem
 * observers and an optional PlayerCallback are told of transitions, and VideoPlayerHolder tracks
 * which player currently owns playback. Subclasses supply the layout, the texture container, back
 * handling and reuse.
 */
package com.daltedex.veeu.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click, touch and seek bar listener, so one instance handles the start and
 * fullscreen buttons, surface gestures and seek bar drags.
 */
public abstract class VideoPlayer extends FrameLayout implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    public TextView startButton;
    public SeekBar progressBar;
    public ImageView fullscreenButton;
    public TextView currentTimeView, totalTimeView;
    public ViewGroup bottomLayout;

    /**
     * Replaced with a new Timer and task on every startProgressTimer, because a cancelled Timer
     * cannot be scheduled again.
     */
    protected Timer progressTimer;
    protected ProgressTimerTask progressTask;
    protected int screenWidth;
    protected int screenHeight;
    protected AudioManager audioManager;
    /**
     * Observers are called in insertion order. A PlayerItem added twice is called twice.
     */
    private ArrayList<PlayerItem> loadingObservers;
    protected Handler handler;

    /**
     * touching stops the timer from moving the seek bar thumb while a finger is on the surface.
     * The other two flags are cleared on every ACTION_DOWN, and gesture moves change volume or the
     * seek target only while they are set.
     */
    protected boolean touching, changingVolume, changingProgress;
    protected float downX, downY;
    /**
     * Base values for surface gestures: seekBaseProgress and seekPosition are media positions in
     * milliseconds, and startVolume is a stream volume step.
     */
    protected int seekBaseProgress, startVolume, seekPosition;

    public String videoId;
    public String playScene;
    protected VeeuVideoItem videoItem;
    /**
     * Last playback percentage, 0 to 100, computed by setTextAndProgress and passed to the
     * recorder on pause, error, completion and pause notification.
     */
    protected int progressPercent;
    protected boolean isPrepared;
    protected boolean pausedManually;
    /**
     * Created only in setUp when the first extra is a VeeuVideoItem. setUiWithStateAndScreen and
     * the media callbacks call it directly, so setUp with such an item must come before playback
     * starts.
     */
    protected PlayStatsTracker recorder;
    /**
     * Duration in milliseconds captured in onPrepared and sent with buffer callbacks and
     * page-leave reports.
     */
    protected int totalDuration;
    /**
     * Set when a buffer start is reported. onBufferEnd receives the milliseconds elapsed since
     * this value.
     */
    protected long bufferStartTime;

    public PlayerCallback playerCallback;
    protected OnClickListener userClickListener;

    /**
     * One of the CURRENT_STATE_ values. Only setUiWithStateAndScreen changes it.
     */
    public int state = CURRENT_STATE_NORMAL;

    private ImageView playStateIcon;
    private Animation loadingAnimation;
    public int screenType = SCREEN_TYPE_FEED;

    /**
     * The state values are not contiguous: 4 is not defined, and AUTO_COMPLETE (6) comes before
     * ERROR (7).
     */
    public static final int SCREEN_TYPE_FEED = 0, SCREEN_TYPE_FULL = 1;
    public static final int CURRENT_STATE_NORMAL = 0;         //初始状态
    public static final int CURRENT_STATE_PREPARING = 1;      //加载中
    public static final int CURRENT_STATE_PLAYING = 2;        //播放中
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;          //暂停中
    public static final int CURRENT_STATE_ERROR = 7;          //错误状态
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;  //播放结束
    /**
     * -1 means no state is saved. A buffering-start info event fills it, and buffering end
     * restores the state and clears it.
     */
    protected int stateBeforeBuffering = -1;

    /**
     * An empty URL means no source has been set. setUp uses it to reject a repeated URL, and the
     * start button shows only a loading icon while it is empty.
     */
    public String url = "";
    public Object[] extras = null;
    public boolean muted = false;
    /**
     * Sent to MediaManager together with the URL in startPlayVideo.
     */
    public Map<String, String> headers = new HashMap<>();

    public VideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The layout must contain views with the ids start, fullscreen, progress, current, total,
     * layout_bottom and play_state_icon. init looks all of these up and uses the first several
     * immediately. init runs inside the constructor, so an override of this method runs before the
     * subclass's own field initializers.
     */
    public abstract int getLayoutId();

    public void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        startButton = findViewById(R.id.start);
        startButton.setTypeface(null);
        fullscreenButton = findViewById(R.id.fullscreen);
        progressBar = findViewById(R.id.progress);
        currentTimeView = findViewById(R.id.current);
        totalTimeView = findViewById(R.id.total);
        bottomLayout = findViewById(R.id.layout_bottom);
        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        bottomLayout.setOnClickListener(this);
        playStateIcon = findViewById(R.id.play_state_icon);

        // Captured once. The touch gesture math scales finger movement by these pixel sizes.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        // Bound to the main looper so the Timer thread can post view updates to the UI thread.
        handler = new Handler(Looper.getMainLooper());

        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.biu_load_waiting);

        loadingObservers = new ArrayList<>();
    }

    /**
     * Returns false, changing nothing, when the same non-empty URL is already set. Otherwise it
     * stores the ids and URL. videoItem and recorder are replaced only when the first extra is a
     * VeeuVideoItem; with no extras, or another first extra, the previous item and recorder are
     * kept. Example: two calls with "a.mp4" return true and then false.
     */
    public boolean setUp(String videoId, String playScene, String url, Object... extras) {
        if (!TextUtils.isEmpty(this.url) && TextUtils.equals(this.url, url)) {
            return false;
        }
        this.videoId = videoId;
        this.playScene = playScene;
        this.url = url;
        if (extras.length > 0 && (extras[0] instanceof VeeuVideoItem)) {
            this.videoItem = (VeeuVideoItem) extras[0];
            recorder = new PlayStatsTracker(ActivityUtils.getActivity(this), videoItem);
        }
        return true;
    }

    public void setVideoPlayerCallbackListener(PlayerCallback eventListener) {
        this.playerCallback = eventListener;
    }

    /**
     * Returns the live list, so callers that add to it affect later notifications.
     */
    public ArrayList<PlayerItem> getVideoLoadingObserver() {
        return loadingObservers;
    }

    public void addVideoLoadingObserver(PlayerItem observer) {
        if (loadingObservers != null) {
            loadingObservers.add(observer);
        }
    }

    public boolean getMuteState() {
        return MediaManager.getInstance().isPlaying();
    }

    public int getScreenType() {
        return screenType;
    }

    public VeeuVideoItem getVideoItem() {
        return videoItem;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True for PREPARING, PLAYING, PAUSE and BUFFERING. NORMAL, ERROR and AUTO_COMPLETE count as
     * not playing.
     */
    public boolean isInPlayingState() {
        return state == CURRENT_STATE_PLAYING
                || state == CURRENT_STATE_PREPARING
                || state == CURRENT_STATE_PAUSE
                || state == CURRENT_STATE_PLAYING_BUFFERING_START;
    }

    public int getState() {
        return state;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.start) {
            // With no source, the icon spins as a loading indicator and changes to the replay icon
            // after 45 seconds. Playback is not started.
            if (TextUtils.isEmpty(this.url)) {
                if(playStateIcon != null) {
                    playStateIcon.setImageResource(R.drawable.biu_icon_loading);
                    playStateIcon.startAnimation(loadingAnimation);
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            playStateIcon.clearAnimation();
                            playStateIcon.setImageDrawable(getResources().getDrawable(R.drawable.biu_icon_replay));
                        }
                    }, 45000L);
                }
            } else {
                // A tap starts from scratch in NORMAL or AUTO_COMPLETE, pauses in PLAYING and
                // resumes in PAUSE. It does nothing in PREPARING, BUFFERING or ERROR.
                if (state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_AUTO_COMPLETE) {
                    startPlayVideo();
                } else if (state == CURRENT_STATE_PLAYING) {
                    try {
                        MediaManager.getInstance().mediaPlayer.pause();
                        setUiWithStateAndScreen(CURRENT_STATE_PAUSE);
                        pausedManually = true;

                        recorder.reportPlayLoop(progressPercent);

                        for (PlayerItem item : getVideoLoadingObserver()) {
                            item.onVideoPause();
                        }
                    } catch (Exception e) {
                        // A failure while pausing is shown as a toast only when Logger.enabled is
                        // set. It is always printed.
                        if (Logger.enabled) {
                            Toast.makeText(getContext().getApplicationContext(), e.getLocalizedMessage() + " @VideoPlayer.onClick()", Toast.LENGTH_SHORT).show();
                        }
                        e.printStackTrace();
                    }
                } else if (state == CURRENT_STATE_PAUSE) {
                    // Resuming requests transient focus again with the same listener that reset
                    // later abandons.
                    MediaManager.getInstance().mediaPlayer.start();
                    setUiWithStateAndScreen(CURRENT_STATE_PLAYING);
                    recorder.reportSeekDone();
                    for (PlayerItem item : getVideoLoadingObserver()) {
                        item.onVideoResume();
                    }
                    AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    // Request audio focus for playback
                    mAudioManager.requestAudioFocus(audioFocusListener,
                            AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
            }
        } else if (id == R.id.fullscreen) {
            // The fullscreen button is ignored after completion, and acts only in full screen,
            // where it leaves through backPress.
            if (state == CURRENT_STATE_AUTO_COMPLETE) return;
            if (screenType == SCREEN_TYPE_FULL) {
                //quit fullscreen
                backPress();
            }
        } else {
            // Any other registered view, such as the bottom layout, forwards the click to the
            // caller's listener.
            if (userClickListener != null) {
                userClickListener.onClick(view);
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is kept so clicks on child views that report to this class also reach the
        // caller.
        this.userClickListener = l;
        super.setOnClickListener(l);
    }

    public abstract void cancelPlay();

    public abstract boolean backPress();

    /**
     * The steps run in this order: notify, release earlier playback, build and attach a new
     * texture view, request focus, keep the screen on, configure MediaManager, enter PREPARING,
     * register in VideoPlayerHolder. videoItem must be set when a callback is present, because its
     * adapter position is read first.
     */
    public void startPlayVideo() {
        if(playerCallback != null) {
            playerCallback.onItemSelected(videoItem.getAdapterPos());
        }
        Logger.i("VideoPlayer", "startPlayVideo (%s)", getUrl());
        for (PlayerItem item : getVideoLoadingObserver()) {
            item.onVideoStart(playScene);
        }
        // Release happens before this player registers itself below, so the holder releases the
        // previous player, not this one.
        releaseAllVideos();
        releaseOtherPlayers(playScene);

        initTextureView();
        addTextureViewToContainer();
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        // Request audio focus for playback
        mAudioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        // Without an activity, the keep-screen-on flag is skipped and playback still starts.
        if (ActivityUtils.getActivity(getContext()) != null)
            ActivityUtils.getActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MediaManager.getInstance().setSourceUrl(this.url);
        MediaManager.getInstance().setHeaders(this.headers);
        MediaManager.getInstance().setLooping(this.muted);

        // Entering PREPARING clears the bar and labels. onPrepared goes on to PLAYING only if the
        // state is still PREPARING.
        setUiWithStateAndScreen(CURRENT_STATE_PREPARING);

        VideoPlayerHolder.getInstance().setVideoPlayer(this);

    }

    /**
     * Milliseconds after the first PLAYING entry before buffering may show the controls.
     * replayDelayDone stays false until that delay passes and is cleared again by reset.
     */
    private final int controlsHideDelay = 1500;
    private boolean replayDelayDone = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (v.getId() == R.id.surface_container) {
            // Only the surface container is handled, and every event on it is consumed, because
            // true is returned for all views.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    downX = x;
                    downY = y;
                    changingVolume = false;
                    changingProgress = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - downX;
                    float deltaY = y - downY;

                    if (changingProgress) {
                        final int duration = getDuration();
                        // The seek target moves by the fraction of screen width dragged. Example:
                        // base 10000, duration 60000, width 1080 and a 540 px drag give 10000 +
                        // 30000 = 40000, which is capped at the duration.
                        seekPosition = (int) (seekBaseProgress + duration * deltaX / screenWidth);

                        if (seekPosition > duration) {
                            seekPosition = duration;
                        }
                    }

                    if (changingVolume) {
                        // Y is inverted so an upward swipe raises volume. A swipe of one third of
                        // the screen height spans the full range. Example: max 15, height 1920, up
                        // 640 gives 15*640*3/1920 = 15 steps.
                        deltaY = -deltaY;
                        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        int deltaV = (int) (max * deltaY * 3 / screenHeight);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, startVolume + deltaV, 0);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    touching = false;
                    // Seeking from PAUSE starts the player first, so a drag always ends in
                    // playback. A duration of 0 is divided as 1, so the bar shows 0 rather than
                    // failing.
                    if (changingProgress) {
                        try {
                            if (state == CURRENT_STATE_PAUSE) {
                                MediaManager.getInstance().mediaPlayer.start();
                            }

                            MediaManager.getInstance().mediaPlayer.seekTo(seekPosition);

                            int duration = getDuration();
                            int progress = seekPosition * 100 / (duration == 0 ? 1 : duration);
                            progressBar.setProgress(progress);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        for (PlayerItem item : getVideoLoadingObserver()) {
                            item.onVideoSeek(videoId, playScene);
                        }
                    }

                    // The timer restarts on every lift, whether or not a seek happened.
                    startProgressTimer();
                    break;
            }
        }
        return true;
    }

    public void initTextureView() {
        // Replaces the shared texture view. MediaManager becomes its surface listener.
        MediaManager.getInstance().textureView = new MediaResizeTextureView(getContext());
        MediaManager.getInstance().textureView.setSurfaceTextureListener(MediaManager.getInstance());
    }

    public void removeTextureView() {
        // The view is detached from whatever parent holds it, which may be another player's
        // container.
        if (MediaManager.getInstance().textureView != null && MediaManager.getInstance().textureView.getParent() != null) {
            try {
                ((ViewGroup) MediaManager.getInstance().textureView.getParent()).removeView(MediaManager.getInstance().textureView);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public abstract ViewGroup getTextureViewContainer();

    public void addTextureViewToContainer() {
        // The texture fills the container and is centred. A failure to add it is only printed, and
        // preparation still continues.
        LayoutParams param = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        try {
            getTextureViewContainer().addView(MediaManager.getInstance().textureView, param);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }

    public void setUiWithStateAndScreen(int state) {
        // The state is stored before the switch, so every handler and report below already sees
        // the new state. feedProgressPercent keeps the percentage as it was on entry.
        this.state = state;

        int feedProgressPercent = progressPercent;
        Logger.d("VideoPlayer", "state:" + this.state);
        switch (this.state) {
            case CURRENT_STATE_NORMAL:
                // NORMAL reports a page leave, stops the timer and then clears the recorder, in
                // that order, so the report is made before the tracker's data is cleared.
                recorder.reportPageLeave("CURRENT_STATE_NORMAL", videoId, playScene, totalDuration, videoItem.getFeatureId(),
                            videoItem.getPageType().toString(), videoItem.getPostBean().getEditor_score(), videoItem.getPostBean().getRec_reason(),
                            System.currentTimeMillis());
                onStateNormal();
                recorder.onCleared();
                break;
            case CURRENT_STATE_PREPARING:
                onStatePreparing();
                // PREPARING clears the bar and labels and pauses the recorder's play watch.
                recorder.pausePlayWatch();
                break;
            case CURRENT_STATE_PLAYING:
                // Only the first PLAYING entry after a reset arms the delay. When the delay fires,
                // the controls are shown only if the player is buffering at that moment.
                if(!replayDelayDone) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            replayDelayDone = true;
                            if(state == CURRENT_STATE_PLAYING_BUFFERING_START) {
                                onControlsVisibilityChanged(true, false, false, false, false);
                            }
                        }
                    }, controlsHideDelay);
                }
                recorder.resetWatches();
                recorder.reportVideoActivity(videoId, "CURRENT_STATE_PLAYING", videoItem.getFeatureId(),
                                        progressPercent, videoItem.getPageType().toString(),
                                        videoItem.getPostBean().getEditor_score(), System.currentTimeMillis());
                onStatePlaying();
                recorder.startPageStay();
                break;
            // The buffering state only reports. The timer keeps running, but ProgressTimerTask
            // skips updates in this state.
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                                recorder.reportVideoActivity(videoId, "CURRENT_STATE_PLAYING_BUFFERING_START", videoItem.getFeatureId(), progressPercent,
                                        videoItem.getPageType().toString(),
                                        videoItem.getPostBean().getEditor_score(), System.currentTimeMillis());
                break;
            case CURRENT_STATE_PAUSE:
                recorder.reportPageLeave("CURRENT_STATE_PAUSE", videoId, playScene, totalDuration, videoItem.getFeatureId(),
                                        videoItem.getPageType().toString(), videoItem.getPostBean().getEditor_score(), videoItem.getPostBean().getRec_reason(),
                                        System.currentTimeMillis());
                // The timer keeps running while paused, so the labels follow seeks made during the
                // pause.
                onStatePause();
                break;
            case CURRENT_STATE_ERROR:
                recorder.reportPageLeave("CURRENT_STATE_ERROR", videoId, playScene, totalDuration, videoItem.getFeatureId(),
                                        videoItem.getPageType().toString(), videoItem.getPostBean().getEditor_score(), videoItem.getPostBean().getRec_reason(),
                                        System.currentTimeMillis());
                // ERROR stops the timer and releases playback before reporting the progress
                // captured on entry.
                onStateError();

                recorder.reportPlayProgress(feedProgressPercent);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                recorder.reportPageLeave("CURRENT_STATE_AUTO_COMPLETE", videoId, playScene, totalDuration, videoItem.getFeatureId(),
                                        videoItem.getPageType().toString(), videoItem.getPostBean().getEditor_score(), videoItem.getPostBean().getRec_reason(),
                                        System.currentTimeMillis());
                // Completion releases playback, stops the timer and fills the bar before recording
                // the pause percentage captured on entry.
                showCompleteUi();

                recorder.reportPlayPause(feedProgressPercent);

                break;
        }
    }

    /**
     * Empty hook for subclasses. It is called with visible=true when buffering starts after the
     * initial delay and false when buffering ends.
     */
    protected void onControlsVisibilityChanged(final boolean visible,
                                               final boolean start,
                                               final boolean progressTime,
                                               final boolean progress,
                                               final boolean fullScreen) {
    }

    private void showCompleteUi() {
        releaseAllVideos();
        cancelProgressTimer();

        progressBar.setProgress(100);
        // Copies the total-time label text into the current-time label, so both show the full
        // duration.
        currentTimeView.setText(new Formatter(new StringBuilder(), Locale.getDefault()).format("%s", totalTimeView.getText()).toString());
    }

    /**
     * ERROR状态
     */
    private void onStateError() {
        Logger.w("VideoPlayer", "onStateError");
        cancelProgressTimer();
        releaseAllVideos();
    }

    private void onStatePause() {
        // Pausing restarts the timer. A restart cancels any running timer first, so only one timer
        // runs.
        startProgressTimer();
    }

    /**
     * PLAYING状态
     */
    protected void onStatePlaying() {
        startProgressTimer();
    }

    /**
     * PREPARING状态
     */
    private void onStatePreparing() {
        resetProgressAndTime();
    }

    /**
     * 正常状态
     */
    private void onStateNormal() {
        cancelProgressTimer();
    }

    public void startProgressTimer() {
        // Cancelling first keeps a single timer alive. The task runs immediately and then every
        // 300 ms on the Timer's own thread.
        cancelProgressTimer();
        progressTimer = new Timer();
        progressTask = new ProgressTimerTask();
        progressTimer.schedule(progressTask, 0, 300);
    }

    public void cancelProgressTimer() {
        // Can be called repeatedly or before any start, because both cancel methods tolerate
        // repeated calls and the null checks cover the unstarted case.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
    }

    /**
     * Reports, callbacks, the duration, the resume position and observers are all handled before
     * the state check. If the state left PREPARING while the media was preparing, the method stops
     * there, and the timer and PLAYING are skipped.
     */
    public void onPrepared() {
        recorder.reportPlayFinish(0L, 0);

        if (playerCallback != null) {
            playerCallback.onPlayStart(videoItem.getAdapterPos(), screenType);
        }

        totalDuration = getDuration();
        if (playerCallback != null) {
            // The buffer timer starts here, and the first-frame info event later reports the time
            // elapsed since this moment.
            bufferStartTime = System.currentTimeMillis();
            playerCallback.onBufferStart(videoItem.getAdapterPos(), 0, totalDuration);
        }

        videoItem.getPostBean().setDuration(getDuration());
        setPlayPosition();

        for (PlayerItem item : getVideoLoadingObserver()) {
            item.onVideoPrepared();
        }

        Log.d(this.getClass().getSimpleName(), "onPrepared " + state);

        if (state != CURRENT_STATE_PREPARING) return;

        startProgressTimer();

        setUiWithStateAndScreen(CURRENT_STATE_PLAYING);
    }

    /**
     * Stores on the item the later of the configured skip point and the previously played
     * position, in milliseconds, unless either exceeds the duration. Example: skip 5 s, played
     * 12000, duration 60000 gives 12000. A skip of 90 s with a duration of 60000 leaves the item
     * unchanged. No seek happens here.
     */
    public void setPlayPosition() {

        if (videoItem == null) {
            return;
        }

        if (!videoItem.isVideoItem())
            return;

        VeeuPostBean postBean = videoItem.getPostBean();
        if (postBean == null) {
            return;
        }

        float start = postBean.getSkip_seconds() * 1000.0F;
        float former = videoItem.getPlayedPosition();
        float duration = getDuration();

        Logger.i("VideoPlayer", "setPlayPosition --> skip_seconds = [%s], playedPosition = [%s], duration = [%s]", start, former, duration);

        if(start > duration || former > duration) {
            return;
        }

        videoItem.setPlayedPosition((int) Math.max(start, former));
    }

    /** Playback reached the end by itself (players that show a replay row hook in here). */
    public void onAutoCompletion() {
        onCompletion();
    }

    public void onCompletion() {
        if (playerCallback != null) {
            playerCallback.onPlayComplete(videoItem.getAdapterPos(), screenType);
        }

        // AUTO_COMPLETE releases playback itself. Full screen is left afterwards through
        // backPress.
        setUiWithStateAndScreen(CURRENT_STATE_AUTO_COMPLETE);
        Runtime.getRuntime().gc();
        if (screenType == SCREEN_TYPE_FULL) {
            backPress();
        }
    }

    /**
     * Tears down the shared surface and session settings but does not change state. Observers are
     * told only when the player was not already NORMAL. The PlayerCallback is told of a pause on
     * every call.
     */
    public void reset() {
        if (playerCallback != null) {
            playerCallback.onPlayPause(videoItem.getAdapterPos(), screenType);
        }

        if (state != CURRENT_STATE_NORMAL) {
            for (PlayerItem item : getVideoLoadingObserver()) {
                item.onVideoReset();
            }
        }

        // Clearing this flag makes the next PLAYING entry arm the controls delay again.
        replayDelayDone = false;
        removeTextureView();
        // Removes anything still left in the container after the shared texture view has been
        // detached.
        if (getTextureViewContainer().getChildCount() > 0) getTextureViewContainer().removeAllViews();
        MediaManager.getInstance().videoWidth = 0;
        MediaManager.getInstance().videoHeight = 0;
        MediaManager.getInstance().bufferPercent = 0;
        MediaManager.getInstance().rotation = 0;
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // The same listener object was passed to requestAudioFocus, so this releases that request.
        mAudioManager.abandonAudioFocus(audioFocusListener);
        if (ActivityUtils.getActivity(getContext()) != null)
            ActivityUtils.getActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MediaManager.getInstance().textureView = null;
        MediaManager.getInstance().surfaceTexture = null;
    }

    public void onAttach() {
    }

    public abstract void resetForReuse();

    public void setBufferPercent(int percent) {
        // Buffer updates are ignored in NORMAL and PREPARING, so the value zeroed by reset stays
        // in place until playback is under way.
        if (state != CURRENT_STATE_NORMAL && state != CURRENT_STATE_PREPARING)
            MediaManager.getInstance().bufferPercent = percent;
    }

    public void onError(int what, int extra) {
        if (playerCallback != null) {
            playerCallback.onPlayError(videoItem.getAdapterPos(), screenType);
        }

        Logger.e("VideoPlayer", "onError: " + what + "  " + extra);

        // ERROR stops the timer and releases playback. The activity report below runs after that
        // state change.
        setUiWithStateAndScreen(CURRENT_STATE_ERROR);

        recorder.reportVideoActivity(videoId, "CURRENT_STATE_ERROR", videoItem.getFeatureId(),
                progressPercent, videoItem.getPageType().toString(),
                videoItem.getPostBean().getEditor_score(), System.currentTimeMillis());
    }

    public void onInfo(int what, int extra) {
        int feedProgressPercent = this.progressPercent;
        // A what of 10005 skips this block but still reaches the control-visibility checks below.
        if (what != 10005) {
            // 3: first frame rendered, 701: buffering start, 702: buffering end
            if (what == 3) {
                // The first rendered frame reports a buffer time of 0 and ends the buffer period
                // timed from onPrepared.
                recorder.reportBufferTime(0L);

                if (playerCallback != null) {
                    playerCallback.onBufferEnd(videoItem.getAdapterPos(), System.currentTimeMillis() - bufferStartTime, 0, totalDuration);
                }

                for (PlayerItem item : getVideoLoadingObserver()) {
                    item.onVideoRenderStart();
                }

                // Assumes the shared texture view set up in startPlayVideo is still present.
                MediaManager.getInstance().textureView.setHasUpdated();
            } else if (what == 701) {
                // Two buffering starts in a row make the second save BUFFERING itself, so the
                // buffering end then restores BUFFERING.
                this.stateBeforeBuffering = state;
                setUiWithStateAndScreen(CURRENT_STATE_PLAYING_BUFFERING_START);
                // The state is already BUFFERING here, so getCurrentPositionWhenPlaying returns 0
                // for this report and for the callback below.
                recorder.reportPlayFinish(getCurrentPositionWhenPlaying(), feedProgressPercent);

                Logger.i("VideoPlayer", "MEDIA_INFO_BUFFERING_START");

                if (playerCallback != null) {
                    bufferStartTime = System.currentTimeMillis();
                    playerCallback.onBufferStart(videoItem.getAdapterPos(), getCurrentPositionWhenPlaying(), totalDuration);
                }
            } else if (what == 702) {
                // An end without a saved state leaves the state alone. Restoring PLAYING reruns
                // its whole handler, including recorder.resetWatches.
                if (this.stateBeforeBuffering != -1) {
                    setUiWithStateAndScreen(this.stateBeforeBuffering);
                    this.stateBeforeBuffering = -1;
                }
                // The position is read after the restore, so it is real when the saved state was
                // PLAYING or PAUSE and 0 otherwise.
                recorder.reportBufferTime(getCurrentPositionWhenPlaying());

                Logger.i("VideoPlayer", "MEDIA_INFO_BUFFERING_END");

                if (playerCallback != null) {
                    playerCallback.onBufferEnd(videoItem.getAdapterPos(), System.currentTimeMillis() - bufferStartTime, getCurrentPositionWhenPlaying(), totalDuration);
                }
            }
        }

        if (what == 701) {
            // Before the initial delay has passed, nothing is shown here. The delayed runnable
            // shows the controls later if the player is still buffering, and observers are told of
            // buffering only on this path.
            if(replayDelayDone) {
                onControlsVisibilityChanged(true, false, false, false, false);
                for (PlayerItem item : getVideoLoadingObserver()) {
                    item.onVideoBuffering(videoId, playScene);
                }
            }
        } else if (what == 702) {
            onControlsVisibilityChanged(false, false, false, false, false);
        }

    }

    public void updateVideoSize() {
        if (MediaManager.getInstance().textureView != null) {
            MediaManager.getInstance().textureView.setVideoSize(MediaManager.getInstance().getVideoSize());
        }
    }

    /**
     * Runs for user drags and for programmatic setProgress alike. The time is progress percent
     * times duration over 100: 50 of 60000 gives 30000. The int product stays in range for
     * durations up to about 21,474,836 ms.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int duration = getDuration();
        setProgressAndTime(progress, MediaManager.getInstance().bufferPercent, seekBar.getProgress() * getDuration() / 100, duration);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The timer stops so it cannot move the thumb during the drag. Every ancestor is asked not
        // to intercept, so scrolling containers do not take the drag.
        cancelProgressTimer();

        ViewParent vpdown = getParent();
        while (vpdown != null) {
            vpdown.requestDisallowInterceptTouchEvent(true);
            vpdown = vpdown.getParent();
        }

        recorder.setSeekStart(seekBar.getProgress());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        startProgressTimer();

        ViewParent vpup = getParent();
        while (vpup != null) {
            vpup.requestDisallowInterceptTouchEvent(false);
            vpup = vpup.getParent();
        }

        // A drag that ends in NORMAL, PREPARING, ERROR or AUTO_COMPLETE does not seek, and
        // observers and the recorder are not told.
        if (state != CURRENT_STATE_PLAYING &&
                state != CURRENT_STATE_PLAYING_BUFFERING_START &&
                state != CURRENT_STATE_PAUSE) {
            return;
        }

        // Example: progress 25 with a duration of 60000 seeks to 15000. A paused player is started
        // first, and the state becomes PLAYING.
        int progress = seekBar.getProgress() * getDuration() / 100;
        try {
            if (state == CURRENT_STATE_PAUSE) {
                MediaManager.getInstance().mediaPlayer.start();
            }

            MediaManager.getInstance().mediaPlayer.seekTo(progress);
            setUiWithStateAndScreen(CURRENT_STATE_PLAYING);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        for (PlayerItem item : getVideoLoadingObserver()) {
            item.onVideoSeek(videoId, playScene);
        }

        recorder.reportProgressBar(seekBar.getProgress());
    }

    @TargetApi(17)
    public boolean isRtlLayout() {
        // Uses the default locale's direction, not the direction resolved for this view.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public int getCurrentPositionWhenPlaying() {
        // Returns 0 in every state except PLAYING and PAUSE, and also when the player throws
        // IllegalStateException.
        int position = 0;
        if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE) {
            try {
                position = (int) MediaManager.getInstance().mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
        return position;
    }

    public int getDuration() {
        // Returns 0 when the player is in a state that throws IllegalStateException. Callers
        // divide by it only after mapping 0 to 1.
        int duration = 0;
        try {
            duration = (int) MediaManager.getInstance().mediaPlayer.getDuration();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        return duration;
    }

    public class ProgressTimerTask extends TimerTask {

        @Override
        public void run() {
            // State is read on the Timer thread. Updates are posted to the main thread only while
            // PLAYING or PAUSE.
            if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setTextAndProgress(MediaManager.getInstance().bufferPercent);
                    }
                });
            }
        }
    }

    /**
     * 给定播放百分比后的事件刷新
     */
    private void setTextAndProgress(int secondProgress) {
        // The position is clamped to the duration before the percentage is computed: 45000 of
        // 60000 gives 75. progressPercent is updated after the views.
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        if (position > duration) {
            Logger.i("VideoPlayer", "\n\nWarning problem:play station > duration ~~\n\n");
            position = duration;
        }
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        setProgressAndTime(progress, secondProgress, position, duration);

        progressPercent = progress;
    }

    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        // A zero value never changes the bar or the current label, so they go back to 0 only
        // through resetProgressAndTime. A buffer above 95 percent is shown as 100. The total label
        // is always updated.
        if (!touching) {
            if (progress != 0) progressBar.setProgress(progress);
        }
        if (secProgress > 95) secProgress = 100;
        if (secProgress != 0) progressBar.setSecondaryProgress(secProgress);
        if (currentTime != 0) currentTimeView.setText(TimeFormatter.format(currentTime));

        totalTimeView.setText(TimeFormatter.format(totalTime));
    }

    protected void resetProgressAndTime() {
        // Sets zeros explicitly, because setProgressAndTime skips zero values.
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);

        currentTimeView.setText(TimeFormatter.format(0));
        totalTimeView.setText(TimeFormatter.format(0));
    }

    public static void releaseAllVideos() {
        Logger.d("VideoPlayer", "releaseAllVideos()");
        // The shared MediaManager is stopped only when the holder reports that it released a
        // player.
        if(VideoPlayerHolder.getInstance().releaseVideoPlayer()) {
            MediaManager.getInstance().stop();
        }
    }


    /**
     * 开始播放后，释放播放了其它的播放资源
     * @param currentScene
     */
    private void releaseOtherPlayers(String currentScene) {
        //Popup浮动播放，直接播放
        if("PopupVideo".equals(currentScene)) {
            return;
        }
        // Any scene other than "PopupVideo" also releases the popup player held by
        // VideoPlayerHolder.
        VideoPlayerHolder.getInstance().releasePopupPlayer();
    }

    /**
     * 暂停其他播放器
     */
    private static void pausePopupPlayer() {
        VideoPlayerHolder.getInstance().pausePopupPlayer();
    }

    /**
     * On permanent loss of audio focus, release the videos and pause other players
     */
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Gain and the two transient losses leave playback untouched.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    releaseAllVideos();
                    pausePopupPlayer();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
            }
        }
    };

    public String getVideoId() {
        return videoId;
    }

    /**
     * Only observers are told. State and the recorder are not changed.
     */
    public void notifyResumed() {
        for (PlayerItem item : getVideoLoadingObserver()) {
            item.onVideoResume();
        }
    }

    public void notifyPauseCompleted() {
        // Records the current percentage and tells observers, without changing state or pausing
        // the media.
        recorder.reportPlayBack(progressPercent);

        for (PlayerItem item : getVideoLoadingObserver()) {
            item.onVideoPause();
        }
    }

    public abstract int getAdapterPosition();

    /**
     * Null until a VeeuVideoItem has been supplied through setUp.
     */
    public EventLog.PlayOrPageStayInfo getPlayInfo() {
        if(recorder == null) {
            return null;
        }
        EventLog.PlayOrPageStayInfo info = new EventLog.PlayOrPageStayInfo();
        // stay_time comes from the recorder's stall time, and the progress ratio is the 0 to 100
        // percentage from the last timer tick.
        info.stay_time = recorder.getStallTime();
        info.video_play_progress_ratio = progressPercent;

        return info;
    }

    public PlayStatsTracker getRecorder() {
        return recorder;
    }

    public int getProgressPercent() {
        return progressPercent;
    }

}

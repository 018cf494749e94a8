/*
 * Implements a feed video player view on top of VideoPlayer. It adds a cover thumbnail, a progress
 * row that hides itself, replay/next and error overlays, and fullscreen swipe gestures for
 * brightness, volume and seeking. The inherited int state drives the UI: setUiWithStateAndScreen
 * maps each value to one flag of onControlsVisibilityChanged, which shows or hides the icons and
 * may call updateControls. Touches on the texture container pass through a local listener that
 * tells taps from horizontal swipes, then reach a GestureDetector whose VideoGestureListener calls
 * back into the gesture methods here. Fullscreen moves the view into the activity's decor view
 * rotated 90 degrees, a main-looper Handler hides the controls after 4000 ms, and an externally
 * set DismissCallback is told of hides and resets.
 */
package com.daltedex.veeu.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.widget.VideoRatingDialog;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.EventTracker;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.ScreenUtil;
import com.daltedex.veeu.util.TimeFormatter;

import java.util.List;

public class ImmersiveVideoPlayer extends VideoPlayer implements GestureListener {

    private String tag = "ImmersiveVideoPlayer";

    // containers
    protected ViewGroup textureContainer;
    protected ViewGroup errorContainer;
    protected View rootLayout;

    // views
    protected TextView totalTime;
    protected TextView playedTime;
    protected SeekBar bottomProgressBar;
    protected ImageView fullscreenSwitch;
    protected ImageView backButton;
    protected ImageView immersivePlayStateIcon;
    public ImageView playStateIcon;
    protected View playStateContainer;

    // video thumb
    protected ImageView thumbImage;
    protected String coverUrl;
    protected Target thumbTarget;
    protected Request pendingRequest;

    // data
    protected boolean draggingProgress = false;

    /**
     * Set when a pause is requested before the first frame has rendered or outside states 2 and 1;
     * onInfo then calls notifyPauseCompleted again once rendering starts, and states 0, 6 and 7 or
     * notifyResumed clear it.
     */
    protected boolean backgroundRunning;
    // if the video started rendering the first frame
    protected boolean allowPause;

    private Context context;

    // hide timer
    private Handler uiHandler;

    /**
     * Hides the progress row and bottom gradient and, only in states 2 and 1, the state icon, then
     * tells dismissCallback. dismissCallback is used without a null check, so it must be set
     * before this first runs from the 4000 ms timer or a post.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // In other states, such as 5, the state icon is left as it is, so a paused video keeps
            // its icon.
            if (progressLayout.isShown()
                    && (state == 2 || state == 1)) {
                playStateIcon.setVisibility(INVISIBLE);
                if (stateBackground != null && stateBackground.isShown()) {
                    stateBackground.setVisibility(GONE);
                }
                if (progressTextView != null && progressTextView.isShown()) {
                    progressTextView.setVisibility(GONE);
                }
            }
            bottomGradientView.setVisibility(GONE);
            progressLayout.setVisibility(INVISIBLE);
            dismissCallback.onDismiss();
            // With every flag false, updateControls hides the back button when in fullscreen and
            // does nothing inline.
            updateControls(false, false, false, false);
        }
    };

    protected View progressLayout;
    protected View replayLayout;
    protected TextView replayText;
    private TextView nextText;
    protected View bottomGradientView;
    // volume and brightness
    private GestureDetector gestureDetector;
    private VideoGestureListener gestureHandler;

    protected Animation loadingAnimation;
    protected FrameLayout.LayoutParams originalLayoutParams;
    protected ViewGroup decorView;
    protected ViewGroup originalParent;

    /**
     * Set by onAutoCompletion, cleared by onPrepared, and passed to onSeekStart when fullscreen is
     * left.
     */
    protected boolean autoCompleted;
    protected View stateBackground;
    protected View progressTextView;
    protected TextView fullPlayedTime;
    protected TextView fullTotalTime;

    /**
     * Last progress value passed to setProgressAndTime; backPress reports it.
     */
    protected int currentProgress;
    private Window window;
    private AudioManager gestureAudioManager;

    /**
     * Seek target chosen by the current swipe, in the same units as getDuration; -1 means no seek
     * target yet, so seekToGestureEnd does nothing.
     */
    private int newPosition = 0;
    /**
     * Playback position when the current swipe began; onSeekGesture adds the horizontal offset to
     * it.
     */
    private int startPosition = 0;
    private float touchDownX;
    private float touchDownY;
    private int maxVolume = 0;
    /**
     * Window brightness runs from 0 to 1, so dividing by this gives a fraction that times 100 is a
     * percent, e.g. 0.8 gives 80.
     */
    private int brightnessMax = 1;
    private int oldVolume = 0;
    /**
     * Brightness when the current swipe began; -1 is read as follow-the-system and replaced in
     * onGestureBegin.
     */
    private float oldBrightness = 1.0f;
    private ProgressBar brightnessProgress;
    private ProgressBar volumeProgress;
    private View brightnessPanel;
    private View volumePanel;
    /**
     * Horizontal movement in pixels above which ACTION_UP counts as a swipe rather than a tap.
     */
    private float touchSlop = 16;
    /**
     * Progress percent shown by the previous seek gesture event; a new value is drawn only when it
     * differs.
     */
    private int oldProgressValue = -1;

    /**
     * Set by the brightness and volume gestures so that the texture listener's ACTION_UP does not
     * also treat that swipe as a seek; onGestureBegin clears it.
     */
    private boolean gestureActive;
    private WindowManager.LayoutParams windowParams;
    /**
     * Window attributes and brightness saved by enterFullscreen and put back by
     * restoreFromFullScreen.
     */
    private WindowManager.LayoutParams savedWindowParams;
    private float savedBrightness;

    private DismissCallback dismissCallback;
    private ProgressListener videoItemClickListener;

    public ImageView getThumbView() {
        return thumbImage;
    }

    public ImmersiveVideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public ImmersiveVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Pauses only in states 2 or 1 and only once allowPause shows rendering has begun; otherwise
     * it just marks backgroundRunning for a later retry from onInfo. A second call in state 5
     * returns at once.
     */
    @Override
    public void notifyPauseCompleted() {
        Logger.debug(tag, "XXXXX_____ plan to pause");
        if (state == 5) {
            return;
        }

        Logger.info(getClass().getSimpleName(), "pausePlay() mCurrentState = [%s], mAllowPause =[%s]", state, allowPause);

        if ((state == 2 || state == 1) && allowPause) {
            try {
                Logger.debug(tag, "XXXXX_____ truly to pause");
                MediaManager.getInstance().mediaPlayer.pause();
                setUiWithStateAndScreen(5);
                // Clearing pausedManually lets a later notifyResumed restart this pause, unlike a
                // pause the user made.
                pausedManually = false;
                super.notifyPauseCompleted();
            } catch (Exception e) {
                if (Logger.enabled) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger.debug(tag, "XXXXX_____ run into background!");
            backgroundRunning = true;
        }
    }


    /**
     * Resumes only from state 5 and only when the user did not pause by hand. backgroundRunning is
     * cleared first, so a deferred pause is dropped even when the method returns early.
     */
    @Override
    public void notifyResumed() {
        backgroundRunning = false;
        Logger.debug(tag, "XXXXX_____ resume play");

        // in case user pause manually before
        if (pausedManually) {
            return;
        }

        if (state != 5) return;
        MediaManager.getInstance().mediaPlayer.start();
        setUiWithStateAndScreen(2);
        super.notifyResumed();
    }

    /**
     * After 100 ms, and only if the state is then 2 or 3, hides the thumbnail and pauses a still
     * running cover load. The paused request is kept in pendingRequest so onCompletion can begin
     * it again.
     */
    protected void showCompleteUi() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == 2 || state == 3) {
                    Logger.debug(tag, "delayHideThumb");
                    showThumb(false);
                    if (thumbTarget != null && thumbTarget.getRequest().isRunning()) {
                        pendingRequest = thumbTarget.getRequest();
                        pendingRequest.pause();
                    }
                }
            }
        }, 100);
    }

    @Override
    protected void onStatePlaying() {
        super.onStatePlaying();
        rootLayout.setBackgroundColor(Color.BLACK);
        errorContainer.setVisibility(GONE);
        replayLayout.setVisibility(GONE);
    }

    /**
     * Every info event after preparation schedules the thumbnail hide.
     */
    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        Logger.debug(tag, "onInfo " + what + " " + extra + ", mAllowPause=" + allowPause + ", mBgRunning=" + backgroundRunning);

        if (isPrepared) {
            showCompleteUi();
        }

        // Once rendering starts, pausing becomes allowed, and a pause requested while in the
        // background is now carried out.
        if (what == 3) {
            //播放器开始渲染
            Logger.debug(tag, "XXXXX_____ render once");
            allowPause = true;
            if (backgroundRunning) {
                notifyPauseCompleted();
            }
        }
    }

    /**
     * Showing the thumbnail first drops a hide runnable queued on the view, such as the one
     * enterFullscreen posts, and hides the back button in fullscreen.
     */
    protected void showThumb(boolean show) {
        if (show) {
            playStateIcon.removeCallbacks(hideControlsRunnable);
            updateControls(false, false, false, true);
        }
        thumbImage.setVisibility(show ? VISIBLE : GONE);

    }

    @Override
    public ViewGroup getTextureViewContainer() {
        return textureContainer;
    }

    /**
     * Looks up and wires all child views, reads the music stream's maximum volume and, for an
     * Activity context, the window and its brightness, and builds the gesture detector. The
     * progress row is left visible and the thumbnail hidden.
     */
    @Override
    public void init(Context context) {
        super.init(context);

        this.context = context;

        rootLayout = findViewById(R.id.video_layout_root);
        thumbImage = (ImageView) findViewById(R.id.thumb);

        bottomGradientView = findViewById(R.id.video_list_bottom_grident_view);

        totalTime = (TextView) findViewById(R.id.total_time);
        playedTime = (TextView) findViewById(R.id.played_time);

        bottomProgressBar = (SeekBar) findViewById(R.id.bottom_progressbar);
        bottomProgressBar.setOnSeekBarChangeListener(this);

        playStateIcon = (ImageView) findViewById(R.id.play_state_icon);
        playStateIcon.setOnClickListener(this);

        fullscreenSwitch = (ImageView) findViewById(R.id.fullscreen_switch);
        // A touch listener rather than a click listener handles the switch; onFullscreenTouch acts
        // on ACTION_UP and consumes every event.
        fullscreenSwitch.setOnTouchListener((v, event) -> onFullscreenTouch(v, event));

        loadingAnimation = AnimationUtils.
                loadAnimation(getContext(), R.anim.biu_load_waiting);

        // init container
        textureContainer = (ViewGroup) findViewById(R.id.surface_container);
        backButton = (ImageView) findViewById(R.id.list_player_fullscreen_back);
        backButton.setOnClickListener(this);
        errorContainer = (ViewGroup) findViewById(R.id.veeu_fullscreen_immersion_error_container);
        errorContainer.setOnClickListener(this);

        immersivePlayStateIcon = (ImageView) findViewById(R.id.veeu_immersive_play_state_icon);
        playStateContainer = findViewById(R.id.veeu_immersive_play_state_icon_container);
        playStateContainer.setOnClickListener(this);

        replayLayout = findViewById(R.id.ll_immersive_replay);
        replayLayout.setVisibility(GONE);
        progressLayout = findViewById(R.id.ll_immersive_progress);
        progressLayout.setVisibility(GONE);
        replayText = (TextView) findViewById(R.id.veeu_tv_replay);
        nextText = (TextView) findViewById(R.id.veeu_tv_next);
        replayText.setOnClickListener(this);
        nextText.setOnClickListener(this);

        // Runnables posted here change views, so they must run on the main thread.
        uiHandler = new Handler(Looper.getMainLooper());

        // audio and display services
        gestureAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = gestureAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // window and windowParams are only set for an Activity context; enterFullscreen,
        // restoreFromFullScreen and the brightness gestures use them without checks.
        if (getContext() instanceof Activity) {
            window = ((Activity) getContext()).getWindow();
            windowParams = window.getAttributes();
            oldBrightness = windowParams.screenBrightness;
        }

        // init brightness and volume ui
        brightnessProgress = ((ProgressBar) findViewById(R.id.biu_progress_brightness));
        volumeProgress = ((ProgressBar) findViewById(R.id.biu_progress_volume));
        brightnessPanel = findViewById(R.id.biu_full_screen_brightness);
        brightnessPanel.setVisibility(GONE);
        volumePanel = findViewById(R.id.biu_full_screen_volume);
        volumePanel.setVisibility(GONE);

        stateBackground = findViewById(R.id.biu_view_full_screen_state_bg);
        progressTextView = findViewById(R.id.biu_view_full_screen_progress_text);
        fullTotalTime = ((TextView) findViewById(R.id.biu_full_screen_total_time));
        fullPlayedTime = ((TextView) findViewById(R.id.biu_full_screen_played_time));

        gestureHandler = new VideoGestureListener(this);
        gestureDetector = new GestureDetector(context, gestureHandler);
        // With long press off, a finger held still before moving does not stop the detector from
        // sending scroll events, so slow swipes still reach the gesture callbacks.
        gestureDetector.setIsLongpressEnabled(false);
        gestureHandler.setGestureCallback(this);

        //设置列表演示模式显示控制播放布局
        progressLayout.setVisibility(VISIBLE);
        thumbImage.setVisibility(GONE);
        rootLayout.setBackgroundColor(Color.BLACK);

    }

    /**
     * Acts only on ACTION_UP. In fullscreen it leaves fullscreen through restoreFromFullScreen;
     * inline it enters through enterFullscreen. Returning true consumes every event on the switch,
     * so no click listener fires.
     */
    private boolean onFullscreenTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (1 == screenType) {
                restoreFromFullScreen();
            } else if (screenType == 0) {
                enterFullscreen();
            }
        }
        return true;
    }

    /**
     * Also clears both the played and buffered parts of the bottom bar.
     */
    @Override
    protected void resetProgressAndTime() {
        super.resetProgressAndTime();
        bottomProgressBar.setProgress(0);
        bottomProgressBar.setSecondaryProgress(0);
    }

    /**
     * After a successful base setUp, it restarts the 4000 ms hide timer for the first item, loads
     * the first cover URL into the thumbnail, installs the texture touch listener, and shows the
     * error overlay when offline. It then sizes the thumbnail height from the video ratio. When
     * the base call fails, nothing here runs and false is returned.
     */
    @Override
    public boolean setUp(String videoId, String videoType, String url, Object... objects) {
        Logger.info(tag, "setUp; id = [%s], type = [%s] url = [%s]", videoId, videoType, url);
        if (super.setUp(videoId, videoType, url, objects)) {
            if (videoItem.getAdapterPos() == 0) {
                //播放第一个时重置item隐藏handler
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler.postDelayed(hideControlsRunnable, 4000);
            }

            // A null or empty list leaves coverUrl null, and no image is loaded.
            List<String> imageList = videoItem.getPostBean().getCover_img_urls();
            if (imageList != null && imageList.size() > 0) {
                coverUrl = imageList.get(0);
            } else {
                coverUrl = null;
            }

            if (coverUrl != null) {
                // set thumb bitmap for video
                int placeholderId = getContext().getResources().getColor(R.color.biu_immersion_video_item_bg);
                Target<GlideDrawable> target = Glide.with(context).load(coverUrl)
                        .placeholder(new ColorDrawable(placeholderId))
                        .listener(new RequestListener() {
                            @Override
                            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                return handleException(e, (String) model, target, isFirstResource);
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return handleResourceReady((GlideDrawable) resource, (String) model, target, isFromMemoryCache, isFirstResource);
                            }

                            public boolean handleResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }

                            public boolean handleException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(getThumbView());
                // Kept so showCompleteUi can pause the load and onCompletion can restart it.
                thumbTarget = target;
            }

            setTouchListenerForTexture();

            if (!NetworkUtil.isNetworkAvailable(VeeuSdk.getContext())) {
                playStateIcon.setVisibility(GONE);
                errorContainer.setVisibility(VISIBLE);
            }

            // Builds the fullscreen total label from whatever the inline total time shows, with a
            // leading slash.
            fullTotalTime.setText("/" + totalTime.getText());

            int width = 640;
            int height = 360;
            List<Integer> ratio = videoItem.getPostBean().getVideo_ratio();
            // The ratio is used only when it has exactly two positive values; otherwise 640x360
            // stays, which also keeps the divisor above zero.
            if (ratio != null && ratio.size() == 2 && ratio.get(0) > 0 && ratio.get(1) > 0) {
                width = ratio.get(0);
                height = ratio.get(1);
            }
            // Integer math, e.g. a 1080 px wide screen with the default 640x360 gives 1080*360/640
            // = 607 px; with 1080x1920 it gives 1920 px.
            int pictureHeight = DensityUtil.getDisplayMetrics().widthPixels * height / width;
            thumbImage.getLayoutParams().height = pictureHeight;

            replayLayout.setVisibility(GONE);
            thumbImage.setVisibility(GONE);

            return true;
        }

        return false;
    }

    /**
     * Splits a touch on the texture into tap or swipe at ACTION_UP and always passes the event on
     * to the gesture detector. The detector's result is what the listener returns.
     */
    private void setTouchListenerForTexture() {
        if (textureContainer != null) {
            textureContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownX = event.getX();
                            touchDownY = event.getY();
                            break;

                        case MotionEvent.ACTION_UP:
                            draggingProgress = false;
                            float x = event.getX(), y = event.getY();
                            // Signed despite its name; the absolute value is taken below.
                            float absDistanceX = x - touchDownX;
                            Logger.verbose(tag, "absDistanceX = [%s]", absDistanceX);
                            // E.g. a 10 px move toggles the controls, while 40 px across and 10 px
                            // down seeks, unless a brightness or volume gesture already ran in
                            // this swipe.
                            if (Math.abs(absDistanceX) > touchSlop) {
                                if (Math.abs(absDistanceX) > Math.abs(y - touchDownY) && !gestureActive) {
                                    seekToGestureEnd(event);
                                }
                            } else {
                                toggleControls();
                            }

                            // The brightness and volume panels stay on only while the finger is
                            // down.
                            if (screenType == 1) {
                                if (brightnessPanel != null) {
                                    brightnessPanel.setVisibility(GONE);
                                }
                                if (volumePanel != null) {
                                    volumePanel.setVisibility(GONE);
                                }
                            }
                            break;
                    }

                    // ACTION_DOWN must reach the detector too, or it cannot start tracking the
                    // scroll.
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }
    }

    /**
     * Acts only in states 2 and 5. It cancels every pending hide, reports onPlayResume and flips
     * the progress row. When the row is shown, the 4000 ms hide timer restarts. The back button is
     * flipped too, but setBackButtonVisible keeps it gone unless in fullscreen.
     */
    private void toggleControls() {
        if (state != 2 &&
                state != 5) {
            return;
        }

        uiHandler.removeCallbacksAndMessages(null);
        if (playerCallback != null) {
            playerCallback.onPlayResume(videoItem.getAdapterPos(), screenType);
        }

        if (progressLayout.isShown()) {
            progressLayout.setVisibility(GONE);
        } else {
            progressLayout.setVisibility(VISIBLE);
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.postDelayed(hideControlsRunnable, 4000);
        }

        setBackButtonVisible(!backButton.isShown());

    }

    private void hidePlayStateIcon() {
        if (playStateIcon != null) {
            playStateIcon.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The tags encode label, video id and current state as "label#id#state"; EventTracker
        // below reads the start button's tag.
        startButton.setTag(String.format("%s#%s#%s", getResources().getString(R.string.video_player_start_tv), videoId, String.valueOf(state)));
        playStateIcon.setTag(String.format("%s#%s#%s", getResources().getString(R.string.video_player_state_icon_iv), videoId, String.valueOf(state)));
        if (id == R.id.list_player_fullscreen_back) {
            restoreFromFullScreen();
        } else if (id == R.id.list_player_fullscreen_share) {
            Activity activity = (Activity) getContext();
            // Shares the post's share URL, or the video URL when that is empty, and leaves
            // fullscreen only when share returns true.
            if (FeedsShareUtil.share(activity, TextUtils.isEmpty(videoItem.getPostBean().getShare_url()) ? url : videoItem.getPostBean().getShare_url(),
                    videoItem.getPostBean().getDoc_id(), videoItem.getPageType().toString(), videoItem.getPostBean().getContent_type(),
                    false, null)) {
                restoreFromFullScreen();
            }
        } else if (id == R.id.veeu_fullscreen_immersion_error_container) {
            // Tapping the error overlay retries playback through resetForReuse.
            resetForReuse();
            recorder.reportVideoClick();
        } else if (id == R.id.veeu_immersive_play_state_icon_container) {
            resetForReuse();
        } else if (id == R.id.veeu_tv_replay) {
            replayLayout.setVisibility(GONE);
            thumbImage.setVisibility(GONE);
            resetForReuse();
            recorder.reportPlayComplete();
        } else if (id == R.id.veeu_tv_next) {
            replayLayout.setVisibility(GONE);
            // videoItemClickListener must have been set through setVideoItemClickListener, as it
            // is used without a null check.
            videoItemClickListener.onProgressUpdate(getAdapterPosition());
            recorder.reportFullScreen();
        } else {
            if (id == R.id.start) {
                EventTracker.reportVideoClickEvent(ActivityUtils.getActivity(v),
                        v.getTag(), System.currentTimeMillis());
            }

            // Ids not handled above, including start, fall through to the base click handling.
            super.onClick(v);
        }
    }

    /**
     * From state 6 the UI is first reset to state 0, then the start button is clicked so that the
     * base start logic restarts playback.
     */
    @Override
    public void resetForReuse() {
        if (state == 6) {
            setUiWithStateAndScreen(0);
        }

        startButton.performClick();
    }

    @Override
    public int getAdapterPosition() {
        return videoItem.getAdapterPos();
    }

    /**
     * The back button can only be visible in fullscreen (screenType 1); inline it is always gone.
     */
    private void setBackButtonVisible(boolean visible) {
        boolean b = visible && screenType == 1;
        backButton.setVisibility(b ? VISIBLE : GONE);
    }

    /**
     * Enters the rotated fullscreen mode (screenType 1). The context must be an Activity, because
     * window and the decor view come from it. The window attributes and brightness are saved here
     * so restoreFromFullScreen can restore any brightness changed by gestures.
     * restoreFromFullScreen relies on this method having run first to set savedWindowParams,
     * decorView and originalParent.
     */
    protected void enterFullscreen() {
        savedWindowParams = window.getAttributes();
        savedBrightness = savedWindowParams.screenBrightness;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) progressLayout.getLayoutParams();
        // Fullscreen uses 10/5/8 dp margins for the progress row; restoreFromFullScreen restores
        // the inline 20/20/125 dp.
        lp.setMargins(DensityUtil.dp2px(10), 0,
                DensityUtil.dp2px(5), DensityUtil.dp2px(8));
        progressLayout.setLayoutParams(lp);

        if (playerCallback != null) {
            playerCallback.onPlayListStart();
        }
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // screenType must be 1 before setBackButtonVisible, since that method checks it.
        screenType = 1;
        setBackButtonVisible(true);

        decorView = (ViewGroup) ActivityUtils.getActivity(getContext())
                .getWindow().getDecorView();
        originalParent = (ViewGroup) this.getParent();
        originalLayoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
        // A view can have only one parent, so it is detached here before being added to the decor
        // view. The parent and layout params are kept so restoreFromFullScreen can put it back.
        originalParent.removeView(this);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The layout swaps width and height because the view is rotated 90 degrees below.
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();

        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                screenHeight,
                screenWidth
        );
        // Centers the swapped box on the screen, e.g. 1080x1920 gives a 1920x1080 box and margin =
        // -840, so left -420 and top 420; the rotation about the view's center then fills the
        // screen. RTL layouts use the right margin instead of the left.
        if (!isRtlLayout()) {
            int margin = screenWidth - screenHeight;
            layout.setMargins(margin / 2, -margin / 2, 0, 0);
        } else {
            int margin = screenWidth - screenHeight;
            layout.setMargins(0, -margin / 2, margin / 2, 0);
        }

        decorView.addView(this, layout);
        fullscreenSwitch.setImageResource(R.drawable.biu_icon_zoom);

        this.setRotation(90);

        // States 0, 6 and 7 start playback on entering fullscreen; a video that is already playing
        // keeps going.
        if (state == 0 || state == 7 || state == 6) {
            startPlayVideo();
        }

        // Playing video hides its controls right away through the view queue rather than waiting
        // for the timer.
        if (state == 2) {
            post(hideControlsRunnable);
        }
        // Fullscreen lets the state icon wrap its image; restoreFromFullScreen sets it back to 80
        // dp.
        FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) playStateIcon.getLayoutParams();
        lps.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        lps.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        playStateIcon.setLayoutParams(lps);

        recorder.reportPageShow();
    }

    /**
     * Leaves fullscreen and undoes enterFullscreen step by step: window brightness, fullscreen
     * flag, parent, rotation and margins. It must only run after enterFullscreen.
     */
    protected void restoreFromFullScreen() {
        // Puts back the brightness saved on entry, undoing any brightness gesture.
        savedWindowParams.screenBrightness = savedBrightness;
        window.setAttributes(savedWindowParams);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) progressLayout.getLayoutParams();
        lp.setMargins(DensityUtil.dp2px(20), 0,
                DensityUtil.dp2px(20), DensityUtil.dp2px(125));
        progressLayout.setLayoutParams(lp);

        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        decorView.removeView(this);
        // Re-added at index 0 with its original layout params, so it becomes the parent's first
        // child.
        originalParent.addView(this, 0, originalLayoutParams);

        fullscreenSwitch.setImageResource(R.drawable.biu_icon_plus);
        this.setRotation(0);
        setBackButtonVisible(false);
        // screenType is reset before onSeekStart, so the callback receives 0.
        screenType = 0;

        if (playerCallback != null) {
            // p is only logged.
            double p = Double.valueOf(getProgress());
            Logger.info(tag, "restoreFromFullScreen() progress = [%s]", p);
            //全屏退出时发送进度更新
            playerCallback.onSeekStart(videoItem.getAdapterPos(), screenType, autoCompleted);
        }
        FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) playStateIcon.getLayoutParams();
        lps.width = DensityUtil.dp2px(80);
        lps.height = DensityUtil.dp2px(80);
        playStateIcon.setLayoutParams(lps);

        // In state 6 the progress row stays hidden.
        if (state != 6) {
            progressLayout.setVisibility(VISIBLE);
        }

        dismissCallback.onReset();

        recorder.reportPageHide();
    }

    @Override
    public boolean backPress() {
        Logger.debug(tag, "backPress(mCurrentScreen = [%s])", screenType);

        // The value comes from the last setProgressAndTime call. It is read before cancelPlay
        // resets the progress.
        int lastProgressValue = currentProgress;
        // Back press: in fullscreen it only leaves fullscreen and returns true. Otherwise it
        // reports the finish, calls cancelPlay (which shows the thumb and releases all
        // videos) and returns false.
        if (1 == screenType) {
            restoreFromFullScreen();
            return true;
        } else {
            recorder.reportPlayFinish(totalDuration, lastProgressValue);
            cancelPlay();
        }
        return false;
    }

    /**
     * Shows the thumbnail and resets the progress and state icon before releasing every player
     * through VideoPlayer.releaseAllVideos.
     */
    @Override
    public void cancelPlay() {
        Logger.debug(tag, "cancelPlay() share url = [%s]", videoItem.getPostBean().getShare_url());
        showThumb(true);
        resetProgressAndTime();
        hidePlayStateIcon();
        VideoPlayer.releaseAllVideos();
    }

    /**
     * Clears the replay and thumbnail overlays and shows the progress row with the play image. For
     * items after the first it restarts the 4000 ms hide timer; setUp handles the first item. The
     * replay and error overlays are hidden again after the base call.
     */
    @Override
    public void startPlayVideo() {
        replayLayout.setVisibility(GONE);
        thumbImage.setVisibility(GONE);
        progressLayout.setVisibility(VISIBLE);
        immersivePlayStateIcon.setImageResource(R.drawable.veeu_immersive_play_small_white);

        if (videoItem != null && videoItem.getAdapterPos() > 0) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.postDelayed(hideControlsRunnable, 4000);
        }

        super.startPlayVideo();
        replayLayout.setVisibility(GONE);
        errorContainer.setVisibility(GONE);
    }


    /**
     * On lifting a finger from the surface during a progress change, sets the bar to seekPosition
     * as a percent, e.g. 30000 of 120000 gives 25. A zero duration is replaced by 1 to avoid
     * dividing by zero. Every event is still passed on to the base onTouch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (changingProgress) {
                        int duration = getDuration();
                        int progress = seekPosition * 100 / (duration == 0 ? 1 : duration);
                        bottomProgressBar.setProgress(progress);
                    }
                    break;

                case MotionEvent.ACTION_DOWN:
                    break;
            }
        } else if (id == R.id.bottom_progressbar) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
            }
        }
        return super.onTouch(v, event);
    }

    /**
     * Only the playing flag is used, and only in fullscreen, where it sets the back button.
     */
    protected void updateControls(boolean buffering, boolean normal, boolean playing, boolean paused) {
        if (1 == screenType) {
            setBackButtonVisible(playing);
        }
    }

    /**
     * Takes at most one true flag and throws IllegalArgumentException otherwise; all false means
     * hide. resetAnimation ends by making the state icon gone, so after this method the icon is
     * visible only in the buffering branch.
     */
    @Override
    protected void onControlsVisibilityChanged(boolean buffering, boolean normal, boolean playing, boolean paused, boolean error) {
        if (((buffering ? 1 : 0) + (normal ? 1 : 0) + (playing ? 1 : 0) + (paused ? 1 : 0) + (error ? 1 : 0)) > 1) {
            throw new IllegalArgumentException("At most 1 true.");
        }

        boolean hide = !(buffering || normal || playing || paused || error);

        // avoid hide when dragging progress bar
        playStateIcon.setVisibility(hide || draggingProgress || videoItem.getPageType() == VeeuConstant.FeedsType.RELATED_CHANNEL ||
                videoItem.getPageType() == VeeuConstant.FeedsType.RELATED_FOR_YOU || videoItem.getPageType() == VeeuConstant.FeedsType.RELATED_PUSH ? INVISIBLE : VISIBLE);

        bottomGradientView.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        resetAnimation();

        // On hide, once rendering has begun, the thumbnail is also scheduled to go away.
        if (hide) {
            if (allowPause) {
                showCompleteUi();
            }
        } else {
            if (buffering) {
                showLoadingIcon();
                playStateIcon.setVisibility(VISIBLE);
            } else if (playing) {
                // Passing playing=true shows the back button in fullscreen.
                updateControls(true, true, true, true);
                immersivePlayStateIcon.setImageResource(R.drawable.veeu_immersive_pause_small_white);
            } else if (paused) {
                immersivePlayStateIcon.setImageResource(R.drawable.veeu_immersive_play_small_white);
            }
        }

        // avoid hide when dragging progress bar
        if (hide && !draggingProgress) {
            if (stateBackground != null && stateBackground.isShown()) {
                stateBackground.setVisibility(GONE);
            }
            if (progressTextView != null && progressTextView.isShown()) {
                progressTextView.setVisibility(GONE);
            }
        }

    }

    private void resetAnimation() {
        loadingAnimation.reset();
        playStateIcon.clearAnimation();
        hidePlayStateIcon();
    }

    private void showLoadingIcon() {
        playStateIcon.setVisibility(VISIBLE);
        playStateIcon.setImageResource(R.drawable.veeu_loading_white);
        playStateIcon.startAnimation(loadingAnimation);
    }

    /**
     * Stores the new state, applies this class's UI for 0, 1, 2, 5, 6 and 7, then calls the base
     * method. Other values, such as 3, only update the field.
     */
    @Override
    public void setUiWithStateAndScreen(int state) {
        Logger.debug(tag, "setUiWithStateAndScreen;" + this.hashCode() + " state " + this.state + " ----> " + state);

        this.state = state;
        switch (this.state) {
            case 0:
                allowPause = false;
                backgroundRunning = false;
                onControlsVisibilityChanged(false, true, false, false, false);
                break;
            case 1:
                onControlsVisibilityChanged(true, false, false, false, false);
                break;
            case 2:
                allowPause = true;
                replayLayout.setVisibility(GONE);
                // Entering the playing state always unmutes the shared player.
                MediaManager.getInstance().unmute();
                onControlsVisibilityChanged(false, false, true, false, false);
                break;
            case 5:
                allowPause = true;
                onControlsVisibilityChanged(false, false, false, true, false);
                break;
            case 6:
                allowPause = false;
                backgroundRunning = false;
                onControlsVisibilityChanged(false, false, false, false, true);
                break;
            case 7:
                allowPause = false;
                backgroundRunning = false;
                onControlsVisibilityChanged(false, false, false, false, true);
                break;
        }
        super.setUiWithStateAndScreen(state);
    }


    /**
     * Clears autoCompleted, shows the total time and resets progress before the base onPrepared.
     * If the item has a saved played position above zero, it seeks there. setPlayPosition runs in
     * finally, so it runs even when seekTo throws IllegalStateException.
     */
    @Override
    public void onPrepared() {
        autoCompleted = false;

        totalTime.setText(TimeFormatter.format(getDuration()));

        resetProgressAndTime();

        super.onPrepared();
        Logger.debug(tag, "prepare play pos:" + videoItem.getAdapterPos());

        if (videoItem.getPlayedPosition() > 0) {
            try {
                Logger.debug(tag, "mPlayedPosition = " + videoItem.getPlayedPosition());
                MediaManager.getInstance().mediaPlayer.seekTo(videoItem.getPlayedPosition());
            } catch (IllegalStateException e) {
                if (Logger.enabled) e.printStackTrace();
            } finally {
                setPlayPosition();
            }
        }
    }

    /**
     * Opens the rating dialog when progress equals the post's scoring percentage, e.g. 60 shows it
     * at 60, but only inline and only for a positive rate.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        int rate = videoItem.getPostBean().getUser_scoring_percentage();
        Logger.error("dana", "onProgressChanged: " + progress + " " + rate);
        if (rate > 0 && progress == rate && screenType == 0) {
            VideoRatingDialog.show(getContext(), rootLayout, videoItem, "auto");
        }
    }

    /**
     * Cancels every pending hide and gives non-related pages the theme placeholder background. It
     * restarts a cover load paused by showCompleteUi. Unless the state is 6 or 7, it returns the
     * UI to state 0.
     */
    @Override
    public void onCompletion() {
        Logger.info(tag, "onCompletion");
        uiHandler.removeCallbacksAndMessages(null);
        super.onCompletion();
        if (videoItem.getPageType() == VeeuConstant.FeedsType.RELATED_CHANNEL ||
                videoItem.getPageType() == VeeuConstant.FeedsType.RELATED_FOR_YOU || videoItem.getPageType() == VeeuConstant.FeedsType.RELATED_PUSH) {
        } else {
            int placeholderId = ActivityUtils.getThemeResource(getContext(), R.attr.veeu_feedslist_item_placeholder);
            rootLayout.setBackgroundColor(getContext().getResources().getColor(placeholderId));
        }

        if (pendingRequest != null) {
            pendingRequest.begin();
        }
        if (!(this.state == 6 || this.state == 7)) {
            setUiWithStateAndScreen(0);
        }
        resetProgressAndTime();
        // showThumb(true) is used for its side effects, dropping the queued hide and resetting the
        // back button; the thumbnail itself is hidden again on the next line.
        showThumb(true);
        thumbImage.setVisibility(GONE);
        progressLayout.setVisibility(GONE);

        dismissCallback.onReset();
    }

    /**
     * Reports the completion with the item position first and sets autoCompleted before the base
     * call. The thumbnail and replay overlay are shown last.
     */
    @Override
    public void onAutoCompletion() {
        Logger.info(tag, "onAutoCompletion");
        if (playerCallback != null) {
            playerCallback.onPlayComplete(videoItem.getAdapterPos(), screenType);
        }
        autoCompleted = true;
        super.onAutoCompletion();
        dismissCallback.onReset();
        thumbImage.setVisibility(VISIBLE);
        replayLayout.setVisibility(VISIBLE);
    }

    @Override
    public void onError(int what, int extra) {
        Logger.info(tag, "onError");
        super.onError(what, extra);
        errorContainer.setVisibility(VISIBLE);
        hidePlayStateIcon();
    }

    /**
     * Always records the progress and the item's played position, which onPrepared seeks back to.
     * The visible time and bar change only when no drag is in progress, and zero values are
     * skipped, so the bar is never pushed back to 0 here.
     */
    @Override
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        currentProgress = progress;

        videoItem.setPlayedPosition(currentTime);

        if (!draggingProgress) {
            this.playedTime.setText(TimeFormatter.format(currentTime));
            if (progress != 0) bottomProgressBar.setProgress(progress);
            if (secProgress != 0) bottomProgressBar.setSecondaryProgress(secProgress);
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.immersive_video_player;
    }

    /**
     * Returns the bar's filled fraction as text, e.g. 25 of 100 gives "0.25", or "" when the bar
     * is missing.
     */
    public String getProgress() {
        if (bottomProgressBar != null) {
            double rate = (double) bottomProgressBar.getProgress() / (double) (bottomProgressBar.getMax());
            return String.valueOf(rate);
        } else {
            return "";
        }
    }

    /**
     * In fullscreen only, takes a snapshot of the starting position, volume and brightness for the
     * swipe that is beginning and clears gestureActive.
     */
    @Override
    public void onGestureBegin(MotionEvent e) {
        if (screenType != 1) {
            return;
        }
        gestureActive = false;

        // A new swipe seeks relative to the current playback position. Its target stays -1, so
        // seekToGestureEnd does nothing, until onSeekGesture sets it.
        startPosition = getCurrentPositionWhenPlaying();
        newPosition = -1;

        oldVolume = gestureAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        oldBrightness = windowParams.screenBrightness;
        // -1 means the window follows the system brightness, so the system value on its 0-255
        // scale is turned into 0-1.
        if (oldBrightness == -1) {
            oldBrightness = ScreenUtil.getSystemBrightness(getContext()) / 255f;
        }
    }

    @Override
    public void onGestureDown(MotionEvent e) {

    }

    @Override
    public void onGestureUp(MotionEvent e) {
    }

    /**
     * Sets brightness from the vertical distance since the swipe began, measured in heights of the
     * brightness bar. E.g. a 300 px bar and a 150 px upward move add 0.5, so 0.3 becomes 0.8 and
     * the bar shows 80. The result is clamped to 0..1.
     */
    @Override
    public void onBrightnessGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (screenType != 1) {
            return;
        }
        gestureActive = true;
        float newBrightness;
        Logger.debug(tag, "onBrightnessGesture: old = [%s]", oldBrightness);

        // 上下滚动滑动屏幕增加或者减少亮度
        if (brightnessProgress.getHeight() == 0) {
            brightnessPanel.setVisibility(VISIBLE);
            return;
        }
        float deltaBrightness = (e1.getY() - e2.getY()) / brightnessProgress.getHeight();
        newBrightness = oldBrightness + deltaBrightness;
        Logger.debug(tag, "onBrightnessGesture: new = [%s]", newBrightness);
        if (newBrightness < 0) {
            newBrightness = 0;
        } else if (newBrightness > 1.0f) {
            newBrightness = 1.0f;
        }
        windowParams.screenBrightness = newBrightness;
        window.setAttributes(windowParams);
        int newBrightnessInt = (int) (newBrightness / Float.valueOf(brightnessMax) * 100);

        if (brightnessPanel != null && brightnessProgress != null) {
            if (!brightnessPanel.isShown()) {
                brightnessPanel.setVisibility(VISIBLE);
            }
            brightnessProgress.setProgress(newBrightnessInt);
        }

    }

    /**
     * Sets the music volume from the upward distance since the swipe began, in whole volume steps.
     * E.g. a 300 px bar with a maximum of 15 gives 20 px per step, so a 100 px move from 5 asks
     * for 10 and the bar shows 66.
     */
    @Override
    public void onVolumeGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (screenType != 1) {
            return;
        }
        gestureActive = true;
        Logger.debug(tag, "onVolumeGesture: oldVolume = [%s]", oldVolume);

        maxVolume = gestureAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // height in pixels of one volume step
        int valueStep = volumeProgress.getHeight() / maxVolume;
        // A step of zero, from an unmeasured bar or one shorter than maxVolume, only shows the
        // panel and skips the event.
        if (valueStep == 0) {
            volumePanel.setVisibility(VISIBLE);
            return;
        }
        int newVolume = (int) ((e1.getY() - e2.getY()) / valueStep + oldVolume);
        gestureAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_PLAY_SOUND);

        Logger.debug(tag, "onVolumeGesture: value = [%s]", valueStep);
        Logger.debug(tag, "onVolumeGesture: newVolume = [%s]", newVolume);
        int newvolume = (int) (newVolume / Float.valueOf(maxVolume) * 100);

        if (volumePanel != null && volumeProgress != null) {
            if (!volumePanel.isShown()) {
                volumePanel.setVisibility(VISIBLE);
            }
            volumeProgress.setProgress(newvolume);
        }
    }

    /**
     * In fullscreen and outside state 3, maps horizontal travel across the view's width to a share
     * of the duration. E.g. width 1920, duration 120000 and 480 px right add 30000, so a start of
     * 10000 becomes 40000, shown as 33. The target is clamped to 0..duration.
     */
    @Override
    public void onSeekGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (screenType != 1 || state == 3) {
            return;
        }
        draggingProgress = true;
        float deltaX = e2.getX() - e1.getX();

        // Without the state icon the target is not recomputed and keeps its last value.
        if (playStateIcon != null) {
            if (deltaX > 0) {
                int offset = (int) (deltaX / getMeasuredWidth() * getDuration());
                newPosition = startPosition + offset;
                if (newPosition > getDuration()) {
                    newPosition = getDuration();
                }
            } else {
                int offset = (int) (deltaX / getMeasuredWidth() * getDuration());
                if (startPosition + offset < 0) {
                    newPosition = 0;
                } else {
                    newPosition = startPosition + offset;
                }
            }
        }

        if (bottomProgressBar != null) {
            int progressbarValue = (int) (newPosition / Float.valueOf(getDuration()) * 100);
            Logger.debug(tag, "progressbarValue = [%s], newProgress = [%s], oldProgressValue = [%s]", progressbarValue, newPosition, oldProgressValue);
            // The preview is redrawn only when the percent changes and is above 0; the icon shows
            // forward or back by comparison with the previous percent.
            if (progressbarValue != oldProgressValue && progressbarValue > 0) {
                errorContainer.setVisibility(GONE);
                playStateIcon.setVisibility(VISIBLE);
                if (stateBackground != null && !stateBackground.isShown()) {
                    stateBackground.setVisibility(VISIBLE);
                }
                if (progressTextView != null && !progressTextView.isShown()) {
                    progressTextView.setVisibility(VISIBLE);
                }
                bottomProgressBar.setProgress(progressbarValue);
                if (fullPlayedTime != null) {
                    String newTime = TimeFormatter.format(newPosition);
                    fullPlayedTime.setText(newTime);
                    playedTime.setText(newTime);
                }

                if (progressbarValue > oldProgressValue) {
                    playStateIcon.setImageResource(R.drawable.biu_video_next);
                } else {
                    playStateIcon.setImageResource(R.drawable.biu_video_back);
                }
            }
            // Updated on every event, even when nothing was redrawn.
            oldProgressValue = progressbarValue;
        }
    }


    /**
     * Runs from the texture listener at the end of a horizontal swipe. In fullscreen and with a
     * target set by onSeekGesture, it seeks, moves the bar and resumes a paused video. It then
     * hides the controls through an all-false visibility change, even if the seek threw.
     */
    public void seekToGestureEnd(MotionEvent e) {
        if (screenType != 1) {
            return;
        }

        if (newPosition < 0) {
            return;
        }

        try {
            MediaManager.getInstance().mediaPlayer.seekTo(newPosition);
            if (bottomProgressBar != null) {
                int progressbarValue = (int) (newPosition / Float.valueOf(getDuration()) * 100);
                Logger.info(tag, "progressbarValue = [%s], newProgress = [%s]", progressbarValue, newPosition);
                bottomProgressBar.setProgress(progressbarValue);
            }
            // A swipe on a paused video also restarts playback and switches the UI to state 2.
            if (state == 5) {
                if (state == 5) {
                    MediaManager.getInstance().mediaPlayer.start();
                }
                playStateIcon.setImageResource(R.drawable.biu_icon_pause);
                setUiWithStateAndScreen(2);
            }
        } catch (Exception e1) {
            if (Logger.enabled) {
                e1.printStackTrace();
            }
        }

        onControlsVisibilityChanged(false, false, false, false, false);
    }

    /**
     * Receives the next-item action used by the next button in onClick.
     */
    public void setVideoItemClickListener(ProgressListener ImmersiveVideoItemHolder) {
        this.videoItemClickListener = ImmersiveVideoItemHolder;
    }

    public int getCurrentState() {
        return state;
    }

    public DismissCallback getDismissCallback() {
        return dismissCallback;
    }

    /**
     * Must be set before the hide timer fires or any completion or fullscreen exit runs, since
     * onDismiss and onReset are called without null checks.
     */
    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }
}

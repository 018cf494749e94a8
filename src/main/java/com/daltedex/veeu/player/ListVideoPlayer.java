/*
 * Extends VideoPlayer with the list-item UI: a Glide-loaded cover thumbnail, a play-state icon,
 * bottom progress bar and time labels, a mute toggle, a remaining-time badge, and a fullscreen
 * mode that moves the view into the window decor view rotated by 90 degrees.
 * setUiWithStateAndScreen records each state number and maps it to at most one icon flag for
 * onControlsVisibilityChanged, which picks the icon image and schedules hideControlsRunnable. A
 * pause that arrives before the first rendered frame is remembered in backgroundRunning and
 * replayed from onInfo. The mute choice is stored in FeedsPrefs and applied to MediaManager in
 * onPrepared. Three related page types get their own thumb placement, background color and mute
 * handling.
 */
package com.daltedex.veeu.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.BiuConfigHolder;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuConstant.FeedsType;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.EventTracker;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.TimeFormatter;

import java.util.List;

public class ListVideoPlayer extends VideoPlayer {

    protected ImageView bottomMuteIcon;
    protected TextView bottomMuteTip;
    /**
     * Set in init to the inverse of the config's mute flag; it picks the mute tip text and, in
     * onPrepared, the default mute state when none is stored.
     */
    protected boolean soundOn;

    public ImageView playStateIcon;
    protected SeekBar bottomProgressBar;
    protected TextView bottomTotalTimeView;
    protected TextView playedTimeView;
    protected View bottomGradientView;
    protected View controlsView;
    protected View rootLayout;
    protected View secondaryView;

    protected Animation loadingAnimation;

    protected ImageView fullscreenSwitch;
    protected ImageView fullscreenBack;
    protected ViewGroup surfaceContainer;

    /**
     * Window decor view that hosts this player while in fullscreen; set by enterFullscreen and
     * read by restoreFromFullScreen.
     */
    protected ViewGroup decorView;
    protected ViewGroup originalParent;
    protected FrameLayout.LayoutParams originalLayoutParams;
    protected String coverUrl;
    /**
     * Set when onInfo reports code 3 and cleared by setUiWithStateAndScreen for states 0, 6 and 7;
     * notifyPauseCompleted pauses the media player only while this is true.
     */
    protected boolean hasRendered;
    /**
     * Set when a pause request cannot act yet. onInfo checks it after the first render and calls
     * notifyPauseCompleted again; notifyResumed clears it.
     */
    protected boolean backgroundRunning;

    /**
     * Target returned by Glide for the cover load. showCompleteUi pauses its running request and
     * keeps it in glideRequest, so that reset can begin it again.
     */
    protected Target glideTarget;
    protected Request glideRequest;

    private String logTag = getClass().getSimpleName();
    private FrameLayout parentView;
    /**
     * While true, setProgressAndTime leaves the time label and bar untouched, and
     * onControlsVisibilityChanged keeps the play-state icon invisible.
     */
    protected boolean seeking = false;
    protected final boolean listMode = true;

    protected ImageView thumbImage;
    /**
     * Created lazily by setShowTimeTicking(true) and shown on the first rendered frame.
     */
    private TimeTicker timeTicker;
    /**
     * Set by onCompletion and cleared by onPrepared; passed to playerCallback.onSeekStart when
     * leaving fullscreen.
     */
    protected boolean completed;
    /**
     * Cast to Activity by enterFullscreen and restoreFromFullScreen, and used as the Glide
     * context.
     */
    private Context context;
    private ViewGroup errorContainer;

    public ListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ListVideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public ImageView getThumbView() {
        return thumbImage;
    }

    /**
     * Pauses only in state 1 or 2 after a frame has rendered; otherwise it sets backgroundRunning
     * so onInfo can replay the pause later. State 5 returns early, so repeated calls do nothing.
     * After pausing it moves to state 5, which maps to the thumb icon. Exceptions from the media
     * player are swallowed and printed only when logging is on.
     */
    @Override
    public void notifyPauseCompleted() {
        Logger.debug(logTag, "XXXXX_____ plan to pause");

        if (state == 5) return;

        Logger.info(getClass().getSimpleName(), "pausePlay() mCurrentState = [%s], mHasRender =[%s]",
            state, hasRendered);

        if ((state != 2 && state != 1) || !hasRendered) {
            Logger.debug(logTag, "XXXXX_____ run into background!");
            backgroundRunning = true;
        } else {
            try {
                Logger.debug(logTag, "XXXXX_____ truly to pause");
                MediaManager.getInstance().mediaPlayer.pause();
                setUiWithStateAndScreen(5);
                // Cleared so that notifyResumed, which skips when this flag is set, will restart
                // this pause.
                pausedManually = false;
                super.notifyPauseCompleted();
            } catch (Exception e) {
                if (Logger.enabled) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Restarts only a pause in state 5 that is not flagged as manual, and moves to state 2.
     * backgroundRunning is cleared in every case, so a pending deferred pause is dropped.
     */
    @Override
    public void notifyResumed() {
        backgroundRunning = false;
        Logger.debug(logTag, "XXXXX_____ resume play");
        if (! pausedManually && state == 5) {
            MediaManager.getInstance().mediaPlayer.start();
            setUiWithStateAndScreen(2);
            super.notifyResumed();
        }
    }

    /**
     * After 100 ms, if the state is still 2 or 3, hides the cover, pauses the cover load if it is
     * still running and shows the mute tip once. The state check runs inside the delayed task, so
     * a state change within those 100 ms skips the whole update.
     */
    protected void showCompleteUi() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == 2 || state == 3) {
                    Logger.debug(logTag, "delayHideThumb");
                    // For the three related page types the thumb view is detached from parentView;
                    // reset and the thumb branch of onControlsVisibilityChanged add it back at
                    // index 1.
                    if (videoItem.getPageType() == FeedsType.RELATED_CHANNEL ||
                        videoItem.getPageType() == FeedsType.RELATED_FOR_YOU ||
                        videoItem.getPageType() == FeedsType.RELATED_PUSH) {
                        parentView.removeView(thumbImage);
                    }
                    showThumb(false);
                    if (glideTarget != null && glideTarget.getRequest().isRunning()) {
                        glideRequest = glideTarget.getRequest();
                        glideRequest.pause();
                    }
                    // The tip shows only once: the stored default is true, and the flag is written
                    // false before showing. The branch with no flags in
                    // onControlsVisibilityChanged hides it again after 2 s.
                    if (FeedsPrefs.getInstance()
                                  .getBooleanOrDefault(muteTipKey, true)) {
                        FeedsPrefs.getInstance().putBoolean(muteTipKey, false);
                        bottomMuteTip.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 100L);
    }

    /**
     * true creates the ticker once, which adds its label to parentView. false only hides the label
     * and keeps the ticker, so a later true reuses it without adding a second view.
     */
    public void setShowTimeTicking(boolean show) {
        if (show) {
            if (timeTicker == null) {
                timeTicker = new TimeTicker(parentView);
            }
        } else {
            if (timeTicker != null) {
                timeTicker.setTimeVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStatePlaying() {
        super.onStatePlaying();
        // Black replaces the theme placeholder color that reset puts on the root layout.
        rootLayout.setBackgroundColor(Color.BLACK);
    }

    /**
     * On code 3 it schedules the cover to hide, sets hasRendered and shows the remaining-time
     * label. If a pause came earlier, notifyPauseCompleted runs now; hasRendered is already set by
     * then, so the call can pause instead of deferring again.
     */
    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);

        Logger.debug(logTag,
            "onInfo " + what + " " + extra + ", mHasRender=" + hasRendered + ", mBgRunning="
                + backgroundRunning);

        if (what == 3) { //视频开始渲染
            Logger.debug(logTag, "XXXXX_____ render once");
            showCompleteUi();
            hasRendered = true;
            if (timeTicker != null) {
                timeTicker.show();
            }

            if (backgroundRunning) {
                notifyPauseCompleted();
                return;
            }
        }
    }

    /**
     * true cancels the pending auto-hide and hides the time labels, bar and fullscreen switch. The
     * mute icon is hidden while the thumb shows and reappears when it hides. GONE rather than
     * INVISIBLE frees the thumb's space in the layout.
     */
    protected void showThumb(boolean showThumb) {

        if (showThumb) {
            playStateIcon.removeCallbacks(hideControlsRunnable);
            setControlsVisibility(false, false, false, false, true);
        }

        bottomMuteIcon.setVisibility(showThumb ? View.INVISIBLE : View.VISIBLE);

        Logger.debug(logTag, hashCode() + " thumb " + showThumb);
        thumbImage.setVisibility(showThumb ? View.VISIBLE : View.GONE);
    }

    @Override
    public ViewGroup getTextureViewContainer() {
        return surfaceContainer;
    }

    /**
     * Binds the views from the layout and registers this player as click, seek and touch listener.
     * The other methods dereference these views without null checks, so this has to run first.
     */
    @Override
    public void init(Context context) {
        super.init(context);

        this.context = context;

        soundOn = !BiuConfigHolder.getConfig().isMute();

        parentView = findViewById(R.id.player_parent_view);
        rootLayout = findViewById(R.id.video_layout_root);
        thumbImage = findViewById(R.id.thumb);
        bottomMuteIcon = findViewById(R.id.bottom_mute);
        bottomMuteIcon.setOnClickListener(this);
        bottomMuteTip = findViewById(R.id.bottom_mute_tip);
        bottomMuteTip.setText(soundOn ? R.string.biu_vol_on_tips : R.string.biu_vol_off_tips);
        bottomGradientView = findViewById(R.id.video_list_bottom_grident_view);

        bottomTotalTimeView = findViewById(R.id.total_time);
        playedTimeView = findViewById(R.id.played_time);
        bottomProgressBar = findViewById(R.id.bottom_progressbar);
        bottomProgressBar.setOnSeekBarChangeListener(this);
        playStateIcon = findViewById(R.id.play_state_icon);
        playStateIcon.setOnClickListener(this);

        fullscreenSwitch = findViewById(R.id.fullscreen_switch);
        // A touch listener rather than a click listener: it acts on ACTION_UP and returns true,
        // which consumes the whole gesture.
        fullscreenSwitch.setOnTouchListener(this::onFullscreenTouch);

        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.biu_load_waiting);
        surfaceContainer = findViewById(R.id.surface_container);
        fullscreenBack = findViewById(R.id.list_player_fullscreen_back);
        fullscreenBack.setOnClickListener(this);
        errorContainer = findViewById(R.id.veeu_fullscreen_immersion_error_container);
        errorContainer.setOnClickListener(this);
    }
    /**
     * On finger up it refreshes the mute icon and toggles between screen type 0 and 1; any other
     * screen type is left alone.
     */
    private boolean onFullscreenTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            bottomMuteIcon.setImageResource(getMuteState() ? R.drawable.biu_short_video_vol_mute
                : R.drawable.biu_short_video_vol_noisy);
            if (1 == screenType) {
                restoreFromFullScreen();
            } else if (screenType == 0) {
                enterFullscreen();
            }
        }
        return true;
    }
    /**
     * Clears progress, time labels and the ticker before a new load.
     */
    public void onStatePreparing() {
        resetProgressAndTime();
    }

    /**
     * Also zeros both progress values of the bar and hides the remaining-time label.
     */
    @Override
    protected void resetProgressAndTime() {
        super.resetProgressAndTime();
        bottomProgressBar.setProgress(0);
        bottomProgressBar.setSecondaryProgress(0);
        setShowTimeTicking(false);
    }

    /**
     * When the superclass accepts the setup, loads the first cover URL into the thumb view and
     * sets the initial label visibility. When the superclass rejects it, returns false without
     * touching the UI.
     */
    @Override
    public boolean setUp(String url, String title, String videoId, Object... objects) {
        if (super.setUp(url, title, videoId, objects)) {
            // Only the first cover URL is used. If the list is null or empty, coverUrl is cleared.
            List<String> urls = videoItem.getPostBean().getCover_img_urls();
            if (urls != null && urls.size() > 0) {
                coverUrl = urls.get(0);
            } else {
                coverUrl = null;
            }

            if (coverUrl != null) {

                // The placeholder is the item background color for the three related page types
                // and the loading color for the rest.
                int defaultColor = getContext().getResources().getColor(R.color.biu_video_player_loading_bg);
                int color = (videoItem.getPageType() == FeedsType.RELATED_CHANNEL ||
                    videoItem.getPageType() == FeedsType.RELATED_FOR_YOU ||
                    videoItem.getPageType() == FeedsType.RELATED_PUSH) ?
                    getContext().getResources().getColor(R.color.biu_immersion_video_item_bg) : defaultColor;

                // The target is kept so showCompleteUi can pause the request once video frames
                // appear.
                glideTarget = Glide.with(context)
                                   .load(coverUrl)
                                   .placeholder(new ColorDrawable(color))
                                   .listener(new RequestListener<String, GlideDrawable>() {
                                       @Override
                                       public boolean onException(
                                           Exception e, String model, Target<GlideDrawable> target,
                                           boolean isFirstResource) {
                                           return handleException(e, model, target,
                                               isFirstResource);
                                       }

                                       @Override
                                       public boolean onResourceReady(
                                           GlideDrawable resource, String model,
                                           Target<GlideDrawable> target, boolean isFromMemoryCache,
                                           boolean isFirstResource) {
                                           return handleResourceReady(resource, model, target,
                                               isFromMemoryCache, isFirstResource);
                                       }

                                       public boolean handleResourceReady(
                                           GlideDrawable resource, String model,
                                           Target<GlideDrawable> target, boolean isFromMemoryCache,
                                           boolean isFirstResource) {
                                           return false;
                                       }

                                       public boolean handleException(
                                           Exception e, String model, Target<GlideDrawable> target,
                                           boolean isFirstResource) {
                                           return false;
                                       }
                                   })
                                   .into(getThumbView());
            }
            // A completed item shows no time labels or bar; otherwise only the played-time label
            // is visible.
            if (videoItem.isComplete()) {
                setControlsVisibility(false, false, false, false, true);
            } else {
                setControlsVisibility(false, true, false, false, false);
            }
            return true;
        }
        return false;
    }

    /**
     * Tags the start button and play icon as "label#videoId#state" before dispatch, so the click
     * reports carry the state at click time. Ids not handled here go to the superclass.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        startButton.setTag(String.format("%s#%s#%s",
            getResources().getString(R.string.video_player_start_tv),
            videoId, String.valueOf(state)));
        playStateIcon.setTag(String.format("%s#%s#%s",
            getResources().getString(R.string.video_player_state_icon_iv),
            videoId, String.valueOf(state)));

        if (id == R.id.play_state_icon) {
            EventTracker.reportClickEvent(ActivityUtils.getActivity(v), v.getTag(),
                System.currentTimeMillis());

            // The host config decides. With "default_autoplay" the player restarts itself through
            // resetForReuse; any other value passes the click to userClickListener, if one is set.
            String customAutoplay = VeeuSdk.getHost().getConfigValue("immersivideo_feedslistplay",
                "default_autoplay");
            if ("default_autoplay".equals(customAutoplay)) {
                resetForReuse();
            } else {
                //点击播放事件 交给业务侧处理
                if (userClickListener != null)
                    userClickListener.onClick(v);
            }
        } else if (v.getId() == R.id.bottom_mute) {
            // Reported before toggling, so the report reflects whether playback was running at the
            // click.
            reportPlayStartOrResume();
            setMutedUnlessPlaying();

        } else if (id == R.id.list_player_fullscreen_back) {
            restoreFromFullScreen();
        } else if (id == R.id.list_player_fullscreen_share) {
            // The context must be an Activity here. The post's share URL is used, or the video url
            // when that is empty, and fullscreen is left only when share reports success.
            Activity activity = (Activity) getContext();
            if (FeedsShareUtil.share(activity,
                TextUtils.isEmpty(videoItem.getPostBean().getShare_url()) ?
                    url : videoItem.getPostBean().getShare_url(),
                videoItem.getPostBean().getDoc_id(),
                videoItem.getPageType().toString(),
                videoItem.getPostBean().getContent_type(),
                false, null)) {
                restoreFromFullScreen();
            }
        } else if (id == R.id.veeu_fullscreen_immersion_error_container) {
            // Tapping the error overlay restarts playback and reports a video click.
            resetForReuse();
            recorder.reportVideoClick();
        } else {
            if (id == R.id.start ) {
                EventTracker.reportClickEvent(ActivityUtils.getActivity(v),
                    v.getTag(),
                    System.currentTimeMillis());
            }
            super.onClick(v);
        }
    }

    /**
     * From state 6 it first moves to state 0 and reports completion, then clicks the start button
     * so the superclass start logic runs.
     */
    @Override public void resetForReuse() {
        if (state == 6) {
            setUiWithStateAndScreen(0);
            recorder.reportPlayComplete();
        }
        startButton.performClick();
    }

    @Override public int getAdapterPosition() {
        return videoItem.getAdapterPos();
    }

    private void setBackButtonVisible(boolean visible) {
        fullscreenBack.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Detaches this view from its list parent and adds it to the decor view, sized screen height
     * by screen width and rotated 90 degrees, so it fills a portrait screen as landscape. Example
     * on a 1080 by 2160 screen: lp is 2160 wide and 1080 tall, offset is -1080, margins are left
     * -540 and top 540. The view's center is then (540, 1080), the screen center, and the rotation
     * makes it cover the full screen. RTL layouts mirror the horizontal margin to the right.
     */
    protected void enterFullscreen() {
        if (playerCallback != null) {
            playerCallback.onPlayListStart();
        }

        Activity activity = (Activity) context;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        screenType = 1;
        setBackButtonVisible(true);

        ViewGroup vp =
            (ViewGroup) ActivityUtils.getActivity(getContext()).getWindow().getDecorView();
        decorView = vp;
        // The parent and layout params are kept so restoreFromFullScreen can put the view back.
        // restoreFromFullScreen therefore requires this method to have run first. The current
        // params must be FrameLayout.LayoutParams, or the cast throws.
        originalParent = (ViewGroup) getParent();
        originalLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        originalParent.removeView(this);
        WindowManager wm =
            (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int scrWidth = wm.getDefaultDisplay().getWidth();
        int scrHeight = wm.getDefaultDisplay().getHeight();
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(scrHeight, scrWidth);

        // rtl 横屏时布局不一样
        if (! isRtlLayout()) {
            int offset = scrWidth - scrHeight;
            lp.setMargins(offset / 2, -offset / 2, 0, 0);
        } else {
            int offset = scrWidth - scrHeight;
            lp.setMargins(0, -offset / 2, offset / 2, 0);
        }

        decorView.addView(this, lp);
        fullscreenSwitch.setImageResource(R.drawable.biu_icon_zoom);
        setRotation(90.0F);
        // States 0, 6 and 7 start playback on entering; in state 2 the controls are hidden right
        // away through a posted hide.
        if (this.state == 0 || this.state == 6 ||
            this.state == 7) {
            //prepare to play
            startPlayVideo();
        }
        if (this.state == 2) {
            //hide the controller views in the fullscreen
            post(hideControlsRunnable);
        }

        FrameLayout.LayoutParams params =
            (FrameLayout.LayoutParams) playStateIcon.getLayoutParams();
        // The icon wraps its content in fullscreen. restoreFromFullScreen sets it back to 80dp.
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        playStateIcon.setLayoutParams(params);

        recorder.reportPageShow();
    }

    /**
     * Reverses enterFullscreen. It clears the fullscreen flag, puts the view back at index 0 of
     * its original parent with the saved params, resets rotation and icon size, hides the back
     * button and error overlay, and reports the page hide.
     */
    protected void restoreFromFullScreen() {
        Activity activity = (Activity) context;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        decorView.removeView(this);
        originalParent.addView(this, 0, originalLayoutParams);
        fullscreenSwitch.setImageResource(R.drawable.biu_icon_plus);
        setRotation(0.0F);
        setBackButtonVisible(false);
        screenType = 0;
        if (playerCallback != null) {
            // The progress value is only logged. The callback receives the adapter position,
            // screen type 0 and the completed flag.
            double progress = Double.valueOf(getProgress());
            Logger.info(getClass().getSimpleName(), "restoreFromFullScreen() progress = [%s]", progress);
            playerCallback.onSeekStart(videoItem.getAdapterPos(), screenType, completed);
        }

        FrameLayout.LayoutParams params =
            (FrameLayout.LayoutParams) playStateIcon.getLayoutParams();
        params.width = DensityUtil.dp2px(80.0F);
        params.height = DensityUtil.dp2px(80.0F);
        playStateIcon.setLayoutParams(params);
        errorContainer.setVisibility(View.GONE);
        recorder.reportPageHide();
    }

    @Override
    public boolean backPress() {
        Logger.debug(logTag, "backPress(mCurrentScreen = [%s])", Integer.valueOf(screenType));
        // Read before cancelPlay runs, so the buffer report carries the progress as it was at the
        // press.
        int progress = progressPercent;
        // In fullscreen, back only leaves fullscreen and reports the press as handled. Inline, it
        // records the progress read above, stops playback through cancelPlay, and returns
        // false.
        if (1 == screenType) {
            restoreFromFullScreen();
            return true;
        }
        recorder.reportBuffer(totalDuration, progress);
        cancelPlay();
        return false;
    }

    /**
     * Shows the cover, zeros the bar and labels, then calls the static
     * VideoPlayer.releaseAllVideos.
     */
    @Override
    public void cancelPlay() {
        Logger.warn(getClass().getSimpleName(),
            "cancelPlay() share url = [%s]", videoItem.getPostBean().getShare_url());
        showThumb(true);
        resetProgressAndTime();
        VideoPlayer.releaseAllVideos();
    }

    @Override
    public void startPlayVideo() {
        // Hides any error overlay left from an earlier attempt before the superclass starts.
        errorContainer.setVisibility(View.GONE);
        super.startPlayVideo();
    }

    /**
     * The choice follows MediaManager.isPlaying. When not playing it stores true under
     * muteStateKey and mutes; when playing it stores false and unmutes. onPrepared reads the
     * stored value for the next video.
     */
    public void setMutedUnlessPlaying() {
        if (!MediaManager.getInstance().isPlaying()) {
            FeedsPrefs.getInstance().putBoolean(muteStateKey, true);
            bottomMuteIcon.setImageResource(R.drawable.biu_short_video_vol_mute);
            MediaManager.getInstance().mute();
        } else {
            FeedsPrefs.getInstance().putBoolean(muteStateKey, false);
            bottomMuteIcon.setImageResource(R.drawable.biu_short_video_vol_noisy);
            MediaManager.getInstance().unmute();
        }
    }

    /**
     * Reports a start when the media manager is not playing and a resume when it is.
     */
    public void reportPlayStartOrResume() {
        if (!MediaManager.getInstance().isPlaying()) {
            recorder.reportPlayStart();
        } else {
            recorder.reportPlayResume();
        }
    }

    /**
     * Stops the spinner. onControlsVisibilityChanged calls this before choosing any icon, so a
     * finished load never keeps spinning.
     */
    private void resetLoading() {
        loadingAnimation.reset();
        playStateIcon.clearAnimation();
    }

    /**
     * Swaps in the loading image and runs the spinner animation on the play-state icon.
     */
    private void showLoading() {
        playStateIcon.setImageResource(R.drawable.veeu_loading_white);
        playStateIcon.startAnimation(loadingAnimation);
    }

    /**
     * On finger up over the surface while progress is being changed, moves the bar to the seek
     * target as a percentage. Example: seekPosition 30000 with duration 120000 gives 3000000 /
     * 120000 = 25. A zero duration becomes 1 to avoid dividing by zero. The product is int
     * arithmetic, so it overflows above about 21.4 million. Every touch is passed on to the
     * superclass.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (changingProgress) {
                        int duration = getDuration();
                        if (duration == 0) duration = 1;
                        int newProgress = (seekPosition * 100) / duration;
                        bottomProgressBar.setProgress(newProgress);
                    }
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
     * leftBottom drives the played-time label and rightBottom the total-time label; progress
     * drives the bar, the fullscreen switch and, in fullscreen, the back button.
     */
    private void setControlsVisibility(boolean topOrBottom, boolean leftBottom, boolean rightBottom,
        boolean progress, boolean bottomGrident) {

        playedTimeView.setVisibility(leftBottom ? View.VISIBLE : View.INVISIBLE);
        bottomTotalTimeView.setVisibility(rightBottom ? View.VISIBLE : View.INVISIBLE);
        bottomProgressBar.setVisibility(progress ? View.VISIBLE : View.INVISIBLE);

        fullscreenSwitch.setVisibility(progress ? View.VISIBLE : View.INVISIBLE);

        if (screenType == 1) {
            setBackButtonVisible(progress);
        }
    }

    /**
     * Accepts at most one true flag. With one flag, the icon is visible unless seeking and gets
     * the matching image. With none, the auto-hide runs after 4 s, the cover-hide is repeated once
     * a frame has rendered, and the mute tip hides after 2 s.
     */
    @Override
    protected void onControlsVisibilityChanged(boolean buffering, boolean pause, boolean playing,
        boolean thumb, boolean replay) {

        // Example: buffering and pause both true add up to 2, which throws.
        if ((buffering ? 1 : 0) + (pause ? 1 : 0) + (playing ? 1 : 0) + (thumb ? 1 : 0) + (replay ?
            1 : 0) > 1) {
            throw new IllegalArgumentException("At most 1 true.");
        }

        boolean needControlVisible = buffering || pause || playing || thumb || replay;
        playStateIcon.setVisibility(needControlVisible && !seeking ? View.VISIBLE : View.INVISIBLE);

        resetLoading();

        if (needControlVisible) {
            // For the three related page types a pause skips this branch, and since the other
            // flags are false then, the icon keeps its current image.
            if (pause && videoItem.getPageType() != FeedsType.RELATED_CHANNEL
                && videoItem.getPageType() != FeedsType.RELATED_FOR_YOU
                && videoItem.getPageType() != FeedsType.RELATED_PUSH) {
                playStateIcon.setImageResource(R.drawable.biu_icon_play);
            } else if (buffering) {
                showLoading();
            } else if (playing) {
                // Playing shows every bottom control and arms one 4 s hide; removing the callback
                // first keeps only one pending hide.
                setControlsVisibility(true, true, true, true, true);

                playStateIcon.setImageResource(R.drawable.biu_icon_pause);
                playStateIcon.removeCallbacks(hideControlsRunnable);
                playStateIcon.postDelayed(hideControlsRunnable, 4000);
            } else if (thumb) {
                if (videoItem.getPageType() == FeedsType.RELATED_CHANNEL ||
                    videoItem.getPageType() == FeedsType.RELATED_FOR_YOU ||
                    videoItem.getPageType() == FeedsType.RELATED_PUSH) {

                    // Index 1 is where reset also inserts the thumb, and the id check stops it
                    // from being added twice. parentView needs a child at index 1 here.
                    if (parentView.getChildAt(1).getId() != R.id.thumb) {
                        parentView.addView(thumbImage, 1);
                    }
                }

                playStateIcon.setImageResource(R.drawable.biu_icon_play);
                playStateIcon.removeCallbacks(hideControlsRunnable);
            } else if (replay) {
                playStateIcon.setImageResource(R.drawable.biu_icon_replay);
                if ((videoItem.getPageType() == FeedsType.RELATED_CHANNEL ||
                    videoItem.getPageType() == FeedsType.RELATED_FOR_YOU ||
                    videoItem.getPageType() == FeedsType.RELATED_PUSH) && screenType == 1) {
                    // The error overlay appears on replay only for related pages in fullscreen;
                    // restoreFromFullScreen and startPlayVideo hide it again.
                    errorContainer.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (hasRendered) {
                showCompleteUi();
            }
            playStateIcon.postDelayed(hideControlsRunnable, 4000);
            bottomMuteTip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomMuteTip.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    /**
     * Stores the new state before mapping it, so the handlers read the new value. 1 maps to
     * buffering, 2 to no flag, 5 to thumb, 6 and 7 to replay, and 0 to pause. States 0, 6 and 7
     * also clear hasRendered and backgroundRunning, so a new video must render before a pause can
     * act. Other values go only to the superclass.
     */
    @Override
    public void setUiWithStateAndScreen(int state) {

        Logger.debug(logTag, hashCode() + " state " + this.state + " -> " + state);

        this.state = state;
        switch (this.state) {
            case 0:
                hasRendered = false;
                backgroundRunning = false;
                onControlsVisibilityChanged(false, true, false, false, false);
                break;

            case 1:
                onControlsVisibilityChanged(true, false, false, false, false);
                break;

            case 2:
                onControlsVisibilityChanged(false, false, false, false, false);
                break;

            case 6:
                hasRendered = false;
                backgroundRunning = false;
                onControlsVisibilityChanged(false, false, false, false, true);
                break;

            case 5:
                onControlsVisibilityChanged(false, false, false, true, false);
                break;

            case 7:
                hasRendered = false;
                backgroundRunning = false;
                onControlsVisibilityChanged(false, false, false, false, true);
                break;
        }

        super.setUiWithStateAndScreen(state);
    }

    /**
     * FeedsPrefs keys. The tip flag stays true until the tip shows once; the mute state is written
     * by setMutedUnlessPlaying and read by onPrepared.
     */
    protected String muteTipKey = "need_mute_tip";
    protected String muteStateKey = "current_mute_state";

    /**
     * Applies the mute setup before super.onPrepared, then seeks to a stored position when it is
     * greater than zero.
     */
    @Override
    public void onPrepared() {
        completed = false;

        bottomTotalTimeView.setText(TimeFormatter.format(getDuration()));
        resetProgressAndTime();

        // With no stored value, the default is muted when sound is off. Related page types are
        // always unmuted.
        if (FeedsPrefs.getInstance()
                      .getBooleanOrDefault(muteStateKey,
                          !soundOn) && videoItem.getPageType() != FeedsType.RELATED_CHANNEL &&
            videoItem.getPageType() != FeedsType.RELATED_FOR_YOU &&
            videoItem.getPageType() != FeedsType.RELATED_PUSH) {
            bottomMuteIcon.setImageResource(R.drawable.biu_short_video_vol_mute);
            MediaManager.getInstance().mute();
        } else {
            bottomMuteIcon.setImageResource(R.drawable.biu_short_video_vol_noisy);
            MediaManager.getInstance().unmute();
        }

        super.onPrepared();

        Logger.debug(logTag, "prepare play pos:" + videoItem.getAdapterPos());

        // The position is the one setProgressAndTime last stored on the item. setPlayPosition runs
        // in finally, so it also runs when seekTo throws IllegalStateException.
        if (videoItem.getPlayedPosition() > 0) {
            try {
                Logger.debug(logTag, "mPlayedPosition = " + videoItem.getPlayedPosition());
                MediaManager.getInstance().mediaPlayer.seekTo(videoItem.getPlayedPosition());
            } catch (IllegalStateException e) {
                if (Logger.enabled) {
                    e.printStackTrace();
                }
            } finally {
                setPlayPosition();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
    }

    /**
     * Restores the theme placeholder background and reinserts the thumb for related pages. It
     * moves to state 0 unless the state is 6, which keeps the replay icon. It then clears
     * progress, restarts the paused cover load and shows the thumb.
     */
    @Override
    public void reset() {
        super.reset();

        int id = ActivityUtils.getThemeResource(getContext(), R.attr.veeu_feedslist_item_placeholder);
        rootLayout.setBackgroundColor(getContext().getResources().getColor(id));

        if (videoItem.getPageType() == FeedsType.RELATED_CHANNEL ||
            videoItem.getPageType() == FeedsType.RELATED_FOR_YOU ||
            videoItem.getPageType() == FeedsType.RELATED_PUSH) {
            if (parentView.getChildAt(1).getId() != R.id.thumb) {
                parentView.addView(thumbImage, 1);
            }
        }

        if (state != 6) {
            setUiWithStateAndScreen(0);
        }

        onStatePreparing();
        if (glideRequest != null) {
            // Restarts the cover request that showCompleteUi paused.
            glideRequest.begin();
        }

        showThumb(true);
        setPlayPosition();
    }

    @Override
    public void onCompletion() {
        completed = true;

        super.onCompletion();
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }

    /**
     * Stores the percent and the current time on the item on every tick, even while seeking, so a
     * later onPrepared can seek back to it. Zero values leave the bar as it is;
     * resetProgressAndTime is what clears it. The ticker gets both times to work out the remaining
     * time.
     */
    @Override
    public void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        progressPercent = progress;

        videoItem.setPlayedPosition(currentTime);

        if (!seeking) {
            playedTimeView.setText(TimeFormatter.format(currentTime));
            if (progress != 0) {
                bottomProgressBar.setProgress(progress);
            }
            if (secProgress != 0)
            {
                bottomProgressBar.setSecondaryProgress(secProgress);
            }
        }

        if (timeTicker != null) {
            timeTicker.updateTime(currentTime, totalTime);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.biu_layout_video_player_list2;
    }

    /**
     * Posted after 4 s, and directly by enterFullscreen. The play icon and the optional control
     * views hide only in states 1 or 2 while the icon is visible; the gradient and bottom controls
     * hide in every case.
     */
    protected Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (playStateIcon.getVisibility() == View.VISIBLE && (state == 2
                || state == 1)) {
                playStateIcon.setVisibility(View.INVISIBLE);
                if (controlsView != null && controlsView.isShown()) {
                    controlsView.setVisibility(View.GONE);
                }
                if (secondaryView != null && secondaryView.isShown()) {
                    secondaryView.setVisibility(View.GONE);
                }
            }
            bottomGradientView.setVisibility(View.GONE);
            setControlsVisibility(false, false, false, false, false);
        }
    };

    /**
     * Returns progress as a fraction of the bar maximum, so 25 of 100 gives "0.25"; returns an
     * empty string when the bar is not bound yet.
     */
    public String getProgress() {
        if (bottomProgressBar != null) {
            return String.valueOf((double) bottomProgressBar.getProgress()/(double) bottomProgressBar.getMax());
        }
        return "";
    }

    public int getCurrentStatus() {
        return this.state;
    }

    /**
     * Remaining-time label pinned 8dp from the top left of the parent it is built with; it starts
     * GONE and is shown after the first render.
     */
    private class TimeTicker {
        private TextView timeText;
        private boolean shown;

        public TimeTicker(ViewGroup parentWindow) {
            timeText = new TextView(parentWindow.getContext());
            timeText.setGravity(Gravity.CENTER);
            timeText.setTextColor(Color.parseColor("#ffffffff"));
            timeText.setTextSize(12.0F);
            timeText.setVisibility(View.GONE);
            int hs = DensityUtil.dp2px(8.0F);
            int vs = DensityUtil.dp2px(1.0F);
            timeText.setPadding(hs, vs, hs, vs);
            timeText.setBackgroundResource(R.drawable.left_top_time_in_list_player);

            FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.setMargins(DensityUtil.dp2px(8.0F), DensityUtil.dp2px(8.0F), 0, 0);
            parentWindow.addView(timeText, params);
        }

        /**
         * Updates the text only while the label is visible and time remains; otherwise it sets
         * GONE, so a hidden label stays hidden until show is called. Example: pos 50000 and total
         * 80000 leave 30000 to format.
         */
        public void updateTime(int pos, int total) {
            if (timeText == null) {
                return;
            }

            if (shown) {
                shown = false;
            }

            int restTime = total - pos;
            if (timeText.getVisibility() == View.VISIBLE && restTime > 0) {
                timeText.setText(TimeFormatter.format(restTime));
            } else {
                timeText.setVisibility(View.GONE);
            }
        }

        public void show() {
            shown = true;
            if (timeText != null) {
                timeText.setVisibility(View.VISIBLE);
            }
        }

        public void setTimeVisibility(int visibility) {
            if(timeText != null) {
                timeText.setVisibility(visibility);
            }
        }
    }

}

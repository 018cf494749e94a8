/*
 * Pull-to-refresh header for a feed list that can also reveal an operation banner image. Its inner
 * layout is one screen tall minus the status bar and starts hidden behind an equal negative top
 * margin. onDrag moves that margin by a fraction of each drag and picks a state from the summed
 * distance; onReleaseAction turns that state into a refresh, a banner display or a reset;
 * onRefreshComplete slides the header back. In full-screen mode fetchOperation loads the first
 * banner, and releasing past the more-fun threshold or tapping the header opens the header almost
 * fully, shows the bitmap in the FloatWindowManager window and opens the banner page two seconds
 * later. Every animated move goes through smoothScrollTo, whose ScrollAnimationListener turns off
 * the layout manager's scrolling while it runs, once a manager has been captured.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.base.widget.BaseLayoutManager;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuOperationBean;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.util.DateUtil;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.EventTracker;
import com.daltedex.veeu.util.FloatWindowManager;
import com.daltedex.veeu.util.LoadingAnimator;
import com.daltedex.veeu.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefreshHeader extends LinearLayout implements View.OnClickListener {

    private TextView stateText;
    RelativeLayout headerLayout;
    private ImageView refreshIcon;

    /**
     * Sum of the scaled drag deltas since the last release. It is compared with loadMoreThreshold
     * and moreFunThreshold, and onReleaseAction sets it back to 0.
     */
    private int dragDistance;
    private int refreshMinHeight;
    /**
     * The numeric order matters. onDrag lets an upward drag move the header only while state is
     * below STATE_COMPLETED_FORCE, so STATE_COMPLETED_FORCE and STATE_OPERATION_FORCE are excluded
     * by value, and STATE_REFRESHING and STATE_OPERATION by explicit checks.
     */
    public static final int STATE_PULL_DOWN = 0, STATE_RELEASE = 1, STATE_REFRESHING = 2, STATE_MORE_FUN = 3,
            STATE_OPERATION = 4, STATE_COMPLETED = 5, STATE_COMPLETED_FORCE = 6, STATE_OPERATION_FORCE = 7;
    private int state = STATE_PULL_DOWN;
    private boolean loadIconEnabled = true;
    private int loadMoreThreshold;
    private int moreFunThreshold;
    /**
     * Height of the header layout in pixels, the screen height minus the status bar. A top margin
     * of -pullDistance hides the header completely and a margin of 0 shows all of it.
     */
    private int pullDistance;

    private ImageView operationImage;
    private boolean fullScreenEnabled;
    /**
     * True only after the banner bitmap arrives. Each fetch resets it to false, and a drag can
     * reach STATE_MORE_FUN only while it is true.
     */
    private boolean operationLoaded;

    String operationUrl;
    Bitmap bannerBitmap;
    BaseLayoutManager layoutManager;
    String bannerId;
    /**
     * Pixels of the header left showing during the forced banner display (140dp), and 0 otherwise.
     * While it is above 0, most hint methods return early and resetHeader stops at this visible
     * height instead of hiding the header.
     */
    private int forcedOffset;
    /**
     * Limits the forced display to once per instance, alongside the KEY_FORCED_OPERATION_SHOWED
     * flag kept in FeedsPrefs.
     */
    private boolean forcedShown;
    int bannerHeight;
    private boolean forcedShowEnabled;
    /**
     * Set when the header itself is tapped, so hideRunnable reports a click entry instead of an
     * automatic one.
     */
    private boolean clickedToRefresh;

    /**
     * Posted two seconds after the banner window appears. It opens the banner page, reports how
     * the user got there, and one second later hides the header and dismisses the float window.
     * Tapping the banner removes this runnable first, so the page is not opened twice.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            openUrl(operationUrl);

            if (clickedToRefresh) {
                EventTracker.reportClickEnterOperationPage(bannerId, System.currentTimeMillis());
            } else {
                EventTracker.reportAutoEnterOperationPage(bannerId, System.currentTimeMillis());
            }
            clickedToRefresh = false;

            if (headerLayout != null) {
                headerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetHeader(0);
                        FloatWindowManager.getInstance().dismiss();
                    }
                }, 1000);
            }
            if (layoutManager != null) {
                layoutManager.setScrollEnabled(true);
            }
        }
    };

    public RefreshHeader(Context context) {
        super(context);
        initViews();
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Each call with true starts a new banner request, and operationLoaded stays false until that
     * request's image has loaded.
     */
    public void setFullScreenEnable(boolean fullScreenEnable) {
        fullScreenEnabled = fullScreenEnable;
        if (fullScreenEnabled) {
            fetchOperation();
        }
    }

    public void setForcedShowEnable(boolean enable) {
        forcedShowEnabled = enable;
    }

    public void setLoadIcon(boolean enable) {
        loadIconEnabled = enable;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void initViews() {
        // The thresholds are pixel values; getDimension returns a float, which is truncated here.
        loadMoreThreshold = (int) getResources().getDimension(R.dimen.load_more_threshold);
        moreFunThreshold = (int) getResources().getDimension(R.dimen.more_fun_threshold);
        refreshMinHeight = (int) getResources().getDimension(R.dimen.refresh_min_height);
        // Inflated without a parent, so the root's XML layout params are not applied; explicit
        // LinearLayout params are given when it is added below.
        headerLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.veeu_pull_to_refresh_header, null);
        refreshIcon = (ImageView) headerLayout.findViewById(R.id.iv_feeds_list_refresh);
        stateText = (TextView) headerLayout.findViewById(R.id.tv_header_state);
        operationImage = (ImageView) headerLayout.findViewById(R.id.iv_opration);

        // For example, a 1920 px display with a 72 px status bar gives a pullDistance of 1848.
        pullDistance = DensityUtil.getDisplayMetrics().heightPixels - getStatusBarHeight(headerLayout.getContext());
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, pullDistance);
        // A negative margin equal to the height puts the whole header above the top edge, so it
        // starts invisible. Drags then raise the margin toward 0.
        layoutParams.topMargin = -pullDistance;
        addView(headerLayout, layoutParams);
        headerLayout.setOnClickListener(this);
    }

    /**
     * Looks up the platform dimension status_bar_height by name. Returns 0 when the context is
     * null or the resource is missing.
     */
    private int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Requests the banner for the foryou_invisible_header slot for the current date, and reports
     * the request as soon as it is enqueued. The callback keeps only the first banner, loads it
     * when its material type is image, and may start the forced display.
     */
    private void fetchOperation() {
        operationLoaded = false;
        VeeuApiService.getOperation("foryou_invisible_header",
                new Callback<VeeuOperationBean>() {
                    @Override
                    public void onResponse(Call<VeeuOperationBean> call, Response<VeeuOperationBean> response) {
                        Logger.debug("fullScreenHeader", "RefreshHeader.onResponse()  ");
                        if (response.isSuccessful()) {
                            VeeuOperationBean operationBean = response.body();
                            // A null body or an empty banner list counts as an invalid response.
                            // In that report, bannerId still holds whatever an earlier fetch set.
                            if (operationBean == null || operationBean.getBanners().size() <= 0) {
                                Logger.debug("fullScreenHeader", "RefreshHeader.onResponse()  body is null");
                                EventTracker.reportRequestOperationInfoResult(bannerId, false,
                                        String.format("error_message:%s", "operation_info_invalid_response"),
                                        System.currentTimeMillis());
                                return;
                            }
                            bannerId = operationBean.getBanners().get(0).getBanner_id();
                            String materialType = operationBean.getBanners().get(0).getMaterial_type();
                            // Only image material is loaded. Any other type leaves operationLoaded
                            // false, so drags never reach STATE_MORE_FUN.
                            switch (materialType) {
                                case "image":
                                    loadBanner(operationBean);
                                    break;
                                default:
                                    break;
                            }

                            // The forced display runs only when it is enabled, not yet shown by
                            // this instance and not recorded in FeedsPrefs. It does not wait for
                            // the image to finish loading.
                            if (forcedShowEnabled && !forcedShown && !FeedsPrefs.getInstance().getBoolean("KEY_FORCED_OPERATION_SHOWED")) {
                                //operation forced display or not
                                forcedOffset = DensityUtil.dp2px(140);
                                LinearLayout.LayoutParams layoutParams = (LayoutParams) headerLayout
                                        .getLayoutParams();
                                // Raises the margin so 140dp of the header shows. For example,
                                // with pullDistance 1848 and 140dp = 420 px at density 3, the top
                                // margin becomes -1428.
                                layoutParams.topMargin = -(pullDistance - forcedOffset);
                                headerLayout.setLayoutParams(layoutParams);

                                Intent intent = new Intent("INTENT_ACTION_FORCED_SHOW_OPERATION");
                                // Tells local receivers to turn off click-to-refresh while the
                                // banner is forced open. onForcedShowFinished sends the same
                                // action with true.
                                intent.putExtra("EXTRA_CLICK_TO_REFRESH_ENABLE", false);
                                LocalBroadcastManager.getInstance(headerLayout.getContext()).sendBroadcast(intent);

                                // STATE_OPERATION_FORCE hides the state text and the refresh icon.
                                setState(STATE_OPERATION_FORCE);
                                EventTracker.reportOperationImageAutoDisplay(bannerId, System.currentTimeMillis());
                            }
                            EventTracker.reportRequestOperationInfoResult(bannerId, true,
                                    String.format("response_code:%s", response.code()), System.currentTimeMillis());
                        } else {
                            EventTracker.reportRequestOperationInfoResult(bannerId, false,
                                    String.format("error_message:%s", "operation_info_invalid_response"),
                                    System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void onFailure(Call<VeeuOperationBean> call, Throwable t) {
                        Logger.error("fullScreenHeader", "RefreshHeader.onFailure()  t" + t);
                        EventTracker.reportRequestOperationInfoResult(bannerId, false,
                                String.format("error_message:%s", "operation_info_request_failed"),
                                System.currentTimeMillis());
                    }
                }, DateUtil.getCurrentDate());
        EventTracker.reportRequestOperationInfo(System.currentTimeMillis());
    }

    /**
     * Stores the target page URL before requesting the image, then fetches the banner as a bitmap.
     * Integer.MIN_VALUE on both sides is Glide's original-size value, so bannerHeight is the
     * image's own pixel height.
     */
    private void loadBanner(VeeuOperationBean operationBean) {
        String bannerUrl = operationBean.getBanners().get(0).getMaterial_url();
        operationUrl = operationBean.getBanners().get(0).getUrl();
        Glide.with(VeeuSdk.getContext()).load(bannerUrl)
                .asBitmap().dontAnimate()
                .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                        // Marks the banner as usable for the more-fun drag and keeps the bitmap
                        // for the float window that animateToOperationHeight shows.
                        operationLoaded = true;
                        bannerBitmap = bitmap;
                        bannerHeight = bannerBitmap.getHeight();
                        operationImage.setBackground(new BitmapDrawable(bitmap));
                        // The success report always carries code 200, whatever the image response
                        // was.
                        EventTracker.reportRequestOperationImageResult(bannerId, true,
                                String.format("response_code:%s", 200), System.currentTimeMillis());
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Logger.warn("fullScreenHeader", "RefreshHeader.onLoadFailed()  e=" + e);
                        EventTracker.reportRequestOperationImageResult(bannerId, false,
                                String.format("error_message:%s", "operation_image_request_failed"),
                                System.currentTimeMillis());
                    }
                });
        EventTracker.reportRequestOperationImage(bannerId, System.currentTimeMillis());
    }

    /*
     *  操作状态
     * */
    public void setState(int state) {
        Logger.debug("fullScreenHeader", "RefreshHeader.setState()  mState=" + this.state + " ,state=" + state);
        if (this.state == state) {
            return;
        }
        switch (state) {
            case STATE_PULL_DOWN:
                showPullDownHint();
                break;
            case STATE_RELEASE:
                showReleaseHint();
                break;
            case STATE_REFRESHING:
                showRefreshing();
                break;
            case STATE_MORE_FUN:
                showMoreFunHint();
                break;
            case STATE_OPERATION:
                animateToOperationHeight();
                break;
            case STATE_COMPLETED:
                showCompleted();
                break;
            case STATE_COMPLETED_FORCE:
                showCompleted();
                break;
            case STATE_OPERATION_FORCE:
                hideContent();
                break;
            default:
                break;

        }
        this.state = state;
    }

    private void hideContent() {
        if (stateText != null) stateText.setVisibility(INVISIBLE);
        if (refreshIcon != null) refreshIcon.setVisibility(INVISIBLE);
    }

    private void showCompleted() {
    }

    /**
     * Skipped during the forced display. Otherwise it jumps (duration 0) to a margin that leaves
     * refreshMinHeight pixels showing, e.g. pullDistance 1848 and refreshMinHeight 180 give -1668,
     * then starts the loading animation on the icon.
     */
    private void showRefreshing() {
        if (forcedOffset > 0) {
            return;
        }
        if (stateText != null) {
            stateText.setVisibility(VISIBLE);
            stateText.setText(R.string.veeu_refresh_header_refreshing);
        }
        if (refreshIcon != null) refreshIcon.setVisibility(VISIBLE);
        smoothScrollTo(-(pullDistance - refreshMinHeight), 0, new ScrollAnimationListener(layoutManager));
        refreshIcon.setImageResource(R.drawable.operation_loading);
        LoadingAnimator.startLoading(refreshIcon);
    }

    /**
     * Opens the header to 48dp plus the status bar below the top edge, and when the animation ends
     * shows the banner in the float window and schedules hideRunnable. onForcedShowFinished runs
     * right after the animation is started, not when it ends.
     */
    private void animateToOperationHeight() {

        // If the header already sits at this margin, smoothScrollTo starts nothing, and the
        // listener below, including the float window, never runs.
        smoothScrollTo(-DensityUtil.dp2px(48)-getStatusBarHeight(headerLayout.getContext()), 150,
                new ScrollAnimationListener(layoutManager) {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // STATE_COMPLETED_FORCE keeps upward drags from moving the header while
                        // the banner is shown.
                        setState(STATE_COMPLETED_FORCE);
                        if (headerLayout == null) {
                            return;
                        }
                        FloatWindowManager.getInstance().prepare(headerLayout.getContext());

                        ImageView imageView = new ImageView(headerLayout.getContext());

                        // The window height m is the banner height, raised to the screen height
                        // when smaller, then replaced by bannerHeight - 1000 on screens at most
                        // 1300 px tall with banners over 1000 px. For example, screen 1280 and
                        // banner 1200 give m = 1280, then 200; screen 1920 and banner 2400 leave m
                        // at 2400.
                        int m=bannerHeight;
                        if (bannerHeight<DensityUtil.getDisplayMetrics().heightPixels){
                            m=DensityUtil.getDisplayMetrics().heightPixels;
                        }
                        if (DensityUtil.getDisplayMetrics().heightPixels<=1300 && bannerHeight>1000){
                            m=bannerHeight-1000;
                        }

                        imageView.setImageBitmap(bannerBitmap);
                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                openUrl(operationUrl);

                                EventTracker.reportClickEnterOperationPage(bannerId,System.currentTimeMillis());

                                if (headerLayout != null) {
                                    // Cancels the pending automatic open, so only this click opens
                                    // the page.
                                    headerLayout.removeCallbacks(hideRunnable);
                                    headerLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            resetHeader(0);
                                            FloatWindowManager.getInstance().dismiss();
                                        }
                                    },1000);
                                    if (layoutManager != null) {
                                        layoutManager.setScrollEnabled(true);
                                    }
                                }
                            }
                        });
                        // The view is as wide as the screen and m tall, and FIT_XY stretches the
                        // bitmap to fill it.
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.getDisplayMetrics().widthPixels, m));
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                        FloatWindowManager.getInstance().setContentView(imageView);
                        FloatWindowManager.getInstance().setWidth(DensityUtil.getDisplayMetrics().widthPixels);
                        FloatWindowManager.getInstance().setHeight(m);
                        FloatWindowManager.getInstance().show(headerLayout.getContext());

                        // If nobody taps within two seconds, hideRunnable opens the page
                        // automatically.
                        headerLayout.postDelayed(hideRunnable, 2000);
                    }
                });
        onForcedShowFinished();
        // Reports the banner-opening pull as 360DP, along with whether the banner image had
        // loaded.
        EventTracker.reportPullDownFeedsList(bannerId, operationLoaded, "360DP", System
                .currentTimeMillis());
    }


    /**
     * Clears forcedOffset so that hints and resets use the fully hidden position again, and marks
     * the forced display as done. When forced display is enabled, it also stores
     * KEY_FORCED_OPERATION_SHOWED and turns click-to-refresh back on through the local broadcast.
     * This happens on every banner open, not only forced ones.
     */
    private void onForcedShowFinished() {
        forcedOffset = 0;
        forcedShown = true;
        if (forcedShowEnabled) {
            FeedsPrefs.getInstance().putBoolean("KEY_FORCED_OPERATION_SHOWED", true);
            Intent intent = new Intent("INTENT_ACTION_FORCED_SHOW_OPERATION");
            intent.putExtra("EXTRA_CLICK_TO_REFRESH_ENABLE", true);
            LocalBroadcastManager.getInstance(headerLayout.getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Returns without opening anything when the header or its context is gone. Appends the user id
     * from FeedsPrefs as an access_token query parameter and tags the page with the banner id.
     */
    final void openUrl(String url) {
        if (headerLayout == null || headerLayout.getContext() == null) {
            return;
        }
        VeeuIntentMaker.openWebPage(headerLayout.getContext(),null
                ,url+"?access_token="+FeedsPrefs.getInstance().getUserId(), "opreation_" + bannerId);
    }

    /**
     * Skipped during the forced display. Otherwise it makes the text and icon visible again,
     * undoing hideContent, and turns the arrow to point down.
     */
    private void showPullDownHint() {
        if (forcedOffset > 0) {
            return;
        }
        if (stateText != null) {
            stateText.setVisibility(VISIBLE);
            stateText.setText(R.string.veeu_refresh_header_pull_down);
        }
        //对图标角度还原
        LoadingAnimator.resetRotation(refreshIcon);
        if (refreshIcon != null) {
            refreshIcon.setVisibility(VISIBLE);
            refreshIcon.setImageResource(R.drawable.icon_arrow);
            LoadingAnimator.rotateArrowDown(refreshIcon);
        }
    }

    /**
     * Not skipped during the forced display. Because setState ignores repeats, it reports a 48DP
     * pull once each time the state changes to release.
     */
    private void showReleaseHint() {
        if (stateText != null) stateText.setText(R.string.veeu_refresh_header_release);
        LoadingAnimator.rotateArrowUp(refreshIcon);

        EventTracker.reportPullDownFeedsList(bannerId, operationLoaded, "48DP", System
                .currentTimeMillis());
    }

    private void showMoreFunHint() {
        if (forcedOffset > 0) {
            return;
        }
        if (stateText != null) {
            stateText.setText(R.string.veeu_refresh_header_more_fun);
        }
        LoadingAnimator.rotateArrowDown(refreshIcon);
    }

    public int getState() {
        return state;
    }

    /**
     * Adds change to the current top margin instead of setting a height. Positive values bring
     * more of the header into view.
     */
    public void setVisibleHeight(int change) {
        Logger.debug("fullScreenHeader", "RefreshHeader.setVisibleHeight()  delta=" + change);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) headerLayout
                .getLayoutParams();
        layoutParams.topMargin += change;
        headerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Returns the raw top margin: -pullDistance when the header is hidden, rising toward 0 as it
     * opens.
     */
    public int getVisibleHeight() {
        LinearLayout.LayoutParams layoutParams = (LayoutParams) headerLayout
                .getLayoutParams();
        return layoutParams.topMargin;
    }


    /**
     * Scales the raw drag range down, to half in full-screen mode and a third otherwise (90 px
     * becomes 45 or 30), adds it to dragDistance and moves the header by the scaled amount. The
     * first manager passed in is kept for later animation listeners.
     */
    public void onDrag(int range, BaseLayoutManager manager) {

        int delta = fullScreenEnabled ? (int) (range / 2d) : (int) (range / 3d);
        dragDistance += delta;
        if (layoutManager == null) {
            layoutManager = manager;
        }
        // During the forced display only downward drags count. They move the header and set
        // STATE_MORE_FUN, so the next release opens the banner. showMoreFunHint itself returns
        // early here.
        if (forcedOffset > 0) {
            if (delta > 0) {
                setState(STATE_MORE_FUN);
                setVisibleHeight(delta);
            }
            return;
        }
        if (delta > 0) { // 直接设置高度//下拉
            setVisibleHeight(delta);
            // Reaching more-fun needs full-screen mode and a loaded banner, and it is checked
            // first. Otherwise any distance at or past loadMoreThreshold means release-to-refresh.
            if (fullScreenEnabled && operationLoaded && dragDistance >= moreFunThreshold) {
                setState(STATE_MORE_FUN);
            } else if (dragDistance >= loadMoreThreshold) {
                setState(STATE_RELEASE);
            } else {
                setState(STATE_PULL_DOWN);
            }
        } else if (delta < 0) { //上拉
            if (dragDistance > 0) {
                // While the drag is still net downward, turns off the manager's scrolling so
                // upward movement shrinks the header.
                manager.setScrollEnabled(false);
            }
            if (state < STATE_COMPLETED_FORCE && state != STATE_REFRESHING && state != STATE_OPERATION) {//正在刷新不响应上拉滑动
                setVisibleHeight(delta);
                // The state is updated only while the margin is at or above the fully hidden
                // position. A dragDistance at or beyond moreFunThreshold keeps the current state.
                if (getTopMargin() >= -pullDistance){
                    if (dragDistance < loadMoreThreshold) {
                        setState(STATE_PULL_DOWN);
                    } else if (dragDistance < moreFunThreshold) {
                        setState(STATE_RELEASE);
                    }
                }

            }
        }

    }

    /**
     * @return is loading
     */
    public boolean onReleaseAction() {
        Logger.debug("fullScreenHeader", "RefreshHeader.onReleaseAction()  mState=" + state);
        boolean loading = false;
        if (state == STATE_RELEASE) {
            loading = true;
            setState(STATE_REFRESHING);
        } else if (state == STATE_MORE_FUN) {
            setState(STATE_OPERATION);
        } else if (state == STATE_PULL_DOWN) {//这里为手指滑过loading线时松开，需要自动还原
            loading = false;
            resetHeader(300);

        }
        dragDistance = 0;

        return loading;

    }

    /**
     * STATE_COMPLETED changes no view. The 300 ms reset then hides the header, or returns it to
     * the forced offset, and sets STATE_PULL_DOWN when the animation ends.
     */
    public void onRefreshComplete(String updateSize) {
        Logger.debug("fullScreenHeader", "RefreshHeader.onRefreshComplete()  ");
        setState(STATE_COMPLETED);
        resetHeader(300);
    }

    /**
     * Acts only when the header leaves view during the forced display. onForcedShowFinished runs
     * first, which sets forcedOffset to 0. That lets showPullDownHint restore the text and icon,
     * and lets resetHeader hide the header fully and at once.
     */
    public void onHeaderVisibilityChange(boolean visible) {
        Logger.debug("fullScreenHeader", "RefreshHeader.onHeaderVisibilityChange()  visibility=" + visible);
        if (!visible) {
            if (forcedOffset > 0) {
                onForcedShowFinished();
                setState(STATE_PULL_DOWN);
                resetHeader(0);
            }
        }
    }

    /**
     * Uses a strict comparison, while onDrag already enters STATE_RELEASE when the distance equals
     * the threshold.
     */
    public boolean isPastLoadMoreThreshold() {
        return dragDistance > loadMoreThreshold;
    }

    /*
     *  头部隐藏或者显示
     * */
    private void resetHeader(int duration) {
        Logger.error("fullScreenHeader", "RefreshHeader.reset()  offset=" + forcedOffset);
        smoothScrollTo(-(pullDistance - forcedOffset), duration, new ScrollAnimationListener
                (layoutManager) {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setState(STATE_PULL_DOWN);
            }
        });
    }

    /**
     * Animates the top margin from its current value with an accelerate-decelerate curve, applying
     * each frame through setTopMargin. When the margin is already at the target it returns without
     * animating, so the listener is never called.
     */
    private void smoothScrollTo(int destTopMargin, long duration, Animator.AnimatorListener
            listener) {
        Logger.debug("fullScreenHeader", "RefreshHeader.smoothScrollTo() from=" + getTopMargin() + "  dest=" +
                destTopMargin + " ,duration=" + duration);
        if (destTopMargin == getTopMargin()) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(getTopMargin(), destTopMargin);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animator1 -> applyAnimatedTopMargin(animator1));
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    private void applyAnimatedTopMargin(ValueAnimator animator) {
        int value = (int) animator.getAnimatedValue();
        setTopMargin(value);
    }

    /**
     * 隐藏或显示
     */
    private void setTopMargin(int topMargin) {
        Logger.verbose("fullScreenHeader", "RefreshHeader.setTopMargin()  topMargin=" + topMargin);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) headerLayout
                .getLayoutParams();
        layoutParams.topMargin = topMargin;
        headerLayout.setLayoutParams(layoutParams);
    }

    private int getTopMargin() {
        LinearLayout.LayoutParams layoutParams = (LayoutParams) headerLayout
                .getLayoutParams();
        return layoutParams.topMargin;
    }

    /**
     * Holds the manager given at construction, so animations created before onDrag first captures
     * one do no scroll locking. Subclasses must call super in onAnimationEnd to turn scrolling
     * back on.
     */
    class ScrollAnimationListener implements Animator.AnimatorListener {

        private BaseLayoutManager layoutManager;

        public ScrollAnimationListener(BaseLayoutManager manager) {
            layoutManager = manager;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            Logger.verbose("fullScreenHeader", "RefreshHeader.onAnimationStart()");
            if (layoutManager != null) {
                layoutManager.setScrollEnabled(false);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Logger.verbose("fullScreenHeader", "RefreshHeader.onAnimationEnd()");
            if (layoutManager != null) {
                layoutManager.setScrollEnabled(true);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Logger.verbose("fullScreenHeader", "RefreshHeader.onAnimationCancel()");
            if (layoutManager != null) {
                layoutManager.setScrollEnabled(true);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            Logger.verbose("fullScreenHeader", "RefreshHeader.onAnimationRepeat()");
        }
    }

    @Override
    public void onClick(View v) {
        setState(STATE_OPERATION);
        clickedToRefresh = true;
    }
}

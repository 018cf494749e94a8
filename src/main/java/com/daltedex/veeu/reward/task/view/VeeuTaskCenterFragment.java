/*
 * A task-center screen: a seven-day check-in strip with its button and hint, two task lists (tasks
 * whose type is "login" and all the rest), today's coin revenue, and a promo banner area that
 * falls back to an embedded ad when there are no banners. onCreateView inflates and binds the
 * views; onActivityCreated then sets up the banner carousel, day cells and list decorations before
 * starting three independent network loads: the check-in task, the daily task list and the
 * incentive points. Each callback first checks isActive and touches views only while an activity
 * is attached. loadTasks can start a silent check-in by itself. A local broadcast receiver,
 * registered in onActivityCreated and removed in onDestroy, either reloads all three or only
 * redraws the task list.
 */
package com.daltedex.veeu.reward.task.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.business.func.hades.BBaseTemplate;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.base.VeeuFragment;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.launch.AdLauncher;
import com.daltedex.veeu.main.message.banner.MessageBannerManager;
import com.daltedex.veeu.main.message.elements.PromoBannerItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.network.bean.CheckinDailyBean;
import com.daltedex.veeu.network.bean.CheckinTaskFeedbackBean;
import com.daltedex.veeu.network.bean.TaskBean;
import com.daltedex.veeu.network.bean.TaskListBean;
import com.daltedex.veeu.network.bean.VeeuIncentivePointBean;
import com.daltedex.veeu.reward.TaskManagerService;
import com.daltedex.veeu.reward.task.adapter.BannerAdapter;
import com.daltedex.veeu.reward.task.adapter.BannerScroller;
import com.daltedex.veeu.reward.task.adapter.TaskListAdapter;
import com.daltedex.veeu.reward.task.view.widget.BannerRecyclerView;
import com.daltedex.veeu.reward.ui.FloatingViewManager;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.EventTracker;
import com.daltedex.veeu.util.LoadingAnimator;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.PointFormatter;
import com.daltedex.veeu.util.ScreenUtil;
import com.daltedex.veeu.util.ToastUtil;
import com.gbmx.aw.util.GlideRoundTransform;
import com.eldedor.android.mediation.compat.MaterialViewCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VeeuTaskCenterFragment extends VeeuFragment implements SwipeRefreshLayout.OnRefreshListener, MessageBannerManager.PromoBannerCallback {

    /**
     * Inflated layout; initViews returns without binding anything while this is null.
     */
    private View rootView;

    /**
     * List of every task whose type is not "login"; it gets a new adapter on each successful
     * fetch.
     */
    RecyclerView taskRecyclerView;

    private TaskListAdapter taskAdapter;

    /**
     * List of tasks whose type is "login", shown under newUserTaskBoard.
     */
    RecyclerView newUserTaskRecyclerView;

    private TaskListAdapter newUserTaskAdapter;

    /**
     * Holds the embedded ad that showBanners loads only when there are no promo banners; it
     * becomes visible only after that ad loads.
     */
    MaterialViewCompat adContainer;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Horizontal carousel used when there are two or more banners; its auto scroller is attached
     * in initBanner.
     */
    BannerRecyclerView bannerRecyclerView;

    ViewGroup bannerContainer;

    ImageView singleBannerImage;

    /**
     * Clickable frame around singleBannerImage, used when exactly one banner is present; it opens
     * that banner's URL.
     */
    FrameLayout singleBannerContainer;

    private LinearLayoutManager bannerLayoutManager;
    private LinearLayoutManager taskLayoutManager;
    private BannerAdapter bannerAdapter;
    private BannerScroller bannerAutoScroller;
    /**
     * Last banner list handed over by MessageBannerManager; showBanners reads it, and
     * refreshBanners empties it in place.
     */
    private List<PromoBannerItem> promoBannerItems;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Receives the user's current point total each time loadIncentivePoints gets a successful
     * response; may be null.
     */
    protected OnCoinsChangeListener coinsListener;

    /**
     * Whole check-in strip; it is clickable like checkInButton and is enabled and disabled
     * together with it.
     */
    protected View checkInLayout;

    ViewGroup newUserTaskBoard;

    /**
     * Board around the normal task list; setLoading hides it and showContent shows or hides it.
     */
    protected ViewGroup taskBoard;

    protected CoordinatorLayout coordinatorLayout;

    protected ViewGroup loadingView;

    protected ImageView loadingIcon;

    ViewGroup networkErrorView;

    View retryButton;

    protected TextView revenueDetailsView;

    protected TextView checkInButton;

    protected TextView checkInHintView;

    protected View dividerView;

    View day1View;

    View day2View;

    View day3View;

    View day4View;

    View day5View;

    View day6View;

    View day7View;

    View progressDay1View;

    View progressDay2View;

    View progressDay3View;

    View progressDay4View;

    View progressDay5View;

    View progressDay6View;

    View progressDay7View;

    /**
     * Seven day cells in order, filled in initCheckInDays; updateDayView indexes into it, so that
     * method must not run before initCheckInDays.
     */
    private View[] dayViews;
    /**
     * Progress dot and line per day, matched to dayViews by index.
     */
    private View[] progressViews;
    /**
     * Hint text built in initCheckInDays with a quantity of 0; later hints are written straight to
     * checkInHintView without touching this field.
     */
    protected String checkInHint;
    /**
     * Last check-in task returned by loadTasks; it stays null until the first successful response.
     */
    protected TaskBean taskInfo;

    /**
     * Callback for the host to show the user's current point total.
     */
    public interface OnCoinsChangeListener {
        void onCoinsUpdated(int coins);
    }

    private final String logTag = "VeeuTaskCenterFragment";
    /**
     * When true, loadTasks starts a silent check-in as soon as it learns today's check-in is not
     * done yet.
     */
    protected Boolean autoCheckIn = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout params are not resolved
        // against the container.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_task_center, null);
        initViews();
        return rootView;
    }

    /**
     * Binds every view and sets the four click listeners: retry reloads, revenue text opens the
     * coins page, and both the check-in button and the strip check in with visible errors.
     */
    private void initViews() {
        if (rootView == null) {
            return;
        }
        bannerContainer = (ViewGroup) rootView.findViewById(R.id.ll_banner_layout);
        singleBannerImage = (ImageView) rootView.findViewById(R.id.single_layout);
        singleBannerContainer = (FrameLayout) rootView.findViewById(R.id.single_layout_container);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.cl_task);
        taskRecyclerView = (RecyclerView) rootView.findViewById(R.id.task_center_recycle_view);
        newUserTaskRecyclerView = (RecyclerView) rootView.findViewById(R.id.task_center_recycle_view_new_user_task);
        adContainer = (MaterialViewCompat) rootView.findViewById(R.id.ad_container);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        bannerRecyclerView = (BannerRecyclerView) rootView.findViewById(R.id.banner_recyclerView);
        checkInLayout = rootView.findViewById(R.id.check_in_layout);
        newUserTaskBoard = (ViewGroup) rootView.findViewById(R.id.new_user_task_board);
        taskBoard = (ViewGroup) rootView.findViewById(R.id.task_board);
        loadingView = (ViewGroup) rootView.findViewById(R.id.task_loading);
        loadingIcon = (ImageView) rootView.findViewById(R.id.loading_icon);
        networkErrorView = (ViewGroup) rootView.findViewById(R.id.network_error);
        retryButton = rootView.findViewById(R.id.btn_retry);
        revenueDetailsView = (TextView) rootView.findViewById(R.id.revenue_details);
        checkInButton = (TextView) rootView.findViewById(R.id.check_in);
        checkInHintView = (TextView) rootView.findViewById(R.id.check_in_hint);
        dividerView = rootView.findViewById(R.id.view_divider);
        day1View = rootView.findViewById(R.id.day1);
        day2View = rootView.findViewById(R.id.day2);
        day3View = rootView.findViewById(R.id.day3);
        day4View = rootView.findViewById(R.id.day4);
        day5View = rootView.findViewById(R.id.day5);
        day6View = rootView.findViewById(R.id.day6);
        day7View = rootView.findViewById(R.id.day7);
        progressDay1View = rootView.findViewById(R.id.progress_day1);
        progressDay2View = rootView.findViewById(R.id.progress_day2);
        progressDay3View = rootView.findViewById(R.id.progress_day3);
        progressDay4View = rootView.findViewById(R.id.progress_day4);
        progressDay5View = rootView.findViewById(R.id.progress_day5);
        progressDay6View = rootView.findViewById(R.id.progress_day6);
        progressDay7View = rootView.findViewById(R.id.progress_day7);
        retryButton.setOnClickListener(view -> reloadData());
        revenueDetailsView.setOnClickListener(view -> openCoinsPage());
        checkInButton.setOnClickListener(view -> checkInNow());
        checkInLayout.setOnClickListener(view -> checkInNow());
    }

    /**
     * Sets the refresh listener, a horizontal layout manager, the banner adapter and the auto
     * scroller, and then registers for banner results, which arrive in onBannerLoaded.
     */
    private void initBanner() {
        Logger.info(logTag, "initBanner");
        swipeRefreshLayout.setOnRefreshListener(this);
        bannerLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        bannerRecyclerView.setLayoutManager(bannerLayoutManager);

        bannerAdapter = new BannerAdapter(getActivity());
        bannerRecyclerView.setAdapter(bannerAdapter);

        bannerAutoScroller = new BannerScroller();
        bannerAutoScroller.setPendingPosition(1000);
        bannerAutoScroller.attachTo(bannerRecyclerView);
        MessageBannerManager.getInstance().registerCallback(3, this);
    }

    /**
     * Set by the host; may be called at any time, since loadIncentivePoints reads the field when
     * each response arrives.
     */
    public void setCoinsListener(OnCoinsChangeListener listener) {
        coinsListener = listener;
    }

    /**
     * Protected hook giving subclasses the revenue text view.
     */
    protected View getRevenueView() {
        return revenueDetailsView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The three init calls must come first: they build dayViews and the list decorations, and
        // they show the loading state that the load callbacks later replace.
        super.onActivityCreated(savedInstanceState);

        initBanner();
        initCheckInDays();
        initTaskList();

        // Offline start shows the error panel with its retry button and starts no request;
        // otherwise the three loads run in parallel and finish in any order.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showNetworkError();
        } else {
            loadTasks();
            loadTaskList();
            loadIncentivePoints();
        }

        // The receiver handles only these six actions; see onReceive for how each is treated.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("INTENT_ACTION_COMMIT_TASK_SUCCESS");
        intentFilter.addAction("INTENT_ACTION_SHARE_VIDEO");
        intentFilter.addAction("INTENT_ACTION_INCENTIVE_AD");
        intentFilter.addAction("INTENT_ACTION_LOGIN_SUCCESS");
        intentFilter.addAction("INTENT_ACTION_UPLOAD_VIDEO");
        intentFilter.addAction("INTENT_ACTION_WATCH_VIDEO");
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(receiver, intentFilter);
        // Asks AdFetchManager to fetch an ad ahead of time; the id is passed as is.
        AdFetchManager.requestAd(2844);
    }

    /**
     * Shows the retry panel and removes the loading overlay; the task boards keep whatever
     * visibility they had.
     */
    private void showNetworkError() {
        networkErrorView.setVisibility(View.VISIBLE);
        LoadingAnimator.stop(loadingIcon);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * With true it hides the error panel and both boards and lists, so that only the spinner shows
     * until showContent runs.
     */
    private void setLoading(boolean isLoading) {
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        LoadingAnimator.start(loadingIcon);

        if (isLoading) {
            networkErrorView.setVisibility(View.GONE);
            taskBoard.setVisibility(View.GONE);
            taskRecyclerView.setVisibility(View.GONE);
            newUserTaskRecyclerView.setVisibility(View.GONE);
            newUserTaskBoard.setVisibility(View.GONE);
        }
    }

    /**
     * Shows both boards and lists and hides the error panel when hasContent is true, and does the
     * reverse when false; it does not change the loading overlay.
     */
    private void showContent(boolean hasContent) {
        LoadingAnimator.stop(loadingIcon);
        networkErrorView.setVisibility(hasContent ? View.GONE : View.VISIBLE);
        taskBoard.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        taskRecyclerView.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        newUserTaskRecyclerView.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        newUserTaskBoard.setVisibility(hasContent ? View.VISIBLE : View.GONE);
    }

    /**
     * Retry path: the same network check as onActivityCreated, but it shows the loading state
     * first because the boards may already be visible.
     */
    void reloadData() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showNetworkError();
        } else {
            setLoading(true);
            loadTasks();
            loadTaskList();
            loadIncentivePoints();
        }
    }

    void openCoinsPage() {
        // A signed-out user gets AdLauncher.showAd and returns instead of the coins page.
        if (!VeeuApiService.isLogIn()) {
            AdLauncher.showAd(getActivity(), 0);
            return;
        }
        // The coins page address carries the stored user id as its access_token query value.
        final String coinsDetail = "https://www.coins-portal.example/page/incentive_coins.html?access_token=" +
                FeedsPrefs.getInstance().getUserId();
        VeeuIntentMaker.openWebPage(getActivity(), getString(R.string.coins_web_title), coinsDetail, "coins");
    }

    /**
     * User-triggered check-in; failure toasts are shown.
     */
    void checkInNow() {
        checkInWith(false);
    }

    /**
     * Sends the daily check-in. isSilent only suppresses the failure toasts; a successful silent
     * check-in still shows the reward dialog. Three exits come before any request is sent: a
     * signed-out user goes to AdLauncher, no network shows a toast, and an emulator shows a toast.
     */
    protected void checkInWith(boolean isSilent) {
        if (!VeeuApiService.isLogIn()) {
            AdLauncher.showAd(getActivity(), 0);
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.show(getContext(), getString(R.string.no_internet_connection));
            return;
        }

        if (ScreenUtil.isEmulator(getContext())) {
            ToastUtil.show(getContext(), "You are an emulator!");
            return;
        }

        // Read before the async call because the callbacks may run after the fragment has lost its
        // activity, when getString would not be reachable.
        final String failMsg = getString(R.string.check_in_failed);

        // Loading overlay covers the screen while the request runs; both callbacks remove it, but
        // only while still attached.
        loadingView.setVisibility(View.VISIBLE);
        LoadingAnimator.start(loadingIcon);
        VeeuApiService.commitCheckinTask("daily_checkin_01", new Callback<CheckinTaskFeedbackBean>() {
            @Override
            public void onResponse(Call<CheckinTaskFeedbackBean> call, Response<CheckinTaskFeedbackBean> response) {
                Logger.debug(logTag, "onResponse " + response.isSuccessful());
                if (isActive()) {
                    loadingView.setVisibility(View.GONE);
                    LoadingAnimator.stop(loadingIcon);
                    if (response.isSuccessful()) {
                        CheckinTaskFeedbackBean feedbackBean = response.body();
                        // The button is switched to its completed state before the body is parsed.
                        updateCheckInButton(false);
                        int revenuePoints = feedbackBean.getPoint().getToday_revenue_point();
                        // The plural form is chosen by the raw point count, and the shown number
                        // comes from PointFormatter.
                        String revenueHint = String.format(getResources().getQuantityString(R.plurals.today_revenue_coins, revenuePoints), PointFormatter.format(revenuePoints));
                        revenueDetailsView.setText(revenueHint);

                        // update checkin days
                        List<CheckinDailyBean> daysList = feedbackBean.getTask().getExtra().getSub_tasks();
                        boolean isEnable = false;
                        int checkinDay = 0;
                        int rewardPoint = 0;
                        // Redraws each returned day and keeps the reward of the first day still
                        // not completed, which is the next day to claim. For example, with days 1
                        // to 4 completed, index 4 is the first false, so its reward goes into the
                        // hint. If every day is completed, rewardPoint stays 0.
                        for (CheckinDailyBean day : daysList) {
                            updateDayView(checkinDay, day);
                            if (!isEnable && !day.isIs_completed()) {
                                isEnable = true;
                                rewardPoint = day.getReward_point();
                            }
                            checkinDay++;
                        }

                        final String hint = String.format(getResources()
                                        .getQuantityString(R.plurals.check_in_success_hint, rewardPoint),
                                rewardPoint);
                        checkInHintView.setText(hint);

                        int points = feedbackBean.getTask().getReward_point();
                        // Reward dialog for the points this check-in earned; its callback shows
                        // the popup ad that updateCheckInButton(true) requested earlier.
                        TaskManagerService.getInstance().showTaskRewardDialog(getContext(), points, () -> showCheckInPopupAd(), true, true);
                        // Broadcasts the new total so that other screens can update their coin
                        // counts.
                        VeeuIntentMaker.broadcastReward(feedbackBean.getPoint().getCurrent_point());
                        EventTracker.reportRewardTask("daily_checkin_01", "success", System.currentTimeMillis());
                    } else {
                        Log.d("VeeuTaskCenterFragment", "error code:" + response.code());
                        if (!isSilent) {
                            ToastUtil.show(getContext(), failMsg);
                        }
                        try {
                            // Reading errorBody().string() can throw IOException; it is caught so
                            // that the failure report does not interrupt the callback.
                            EventTracker.reportRewardTask("daily_checkin_01", "failure; HTTP status code : " + response.code() + " reason : " + response.errorBody().string(), System.currentTimeMillis());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckinTaskFeedbackBean> call, Throwable t) {
                Logger.debug(logTag, "onFailure " + t.toString());
                // Transport failure: it clears the overlay and shows a toast unless silent, and
                // sends no event report, unlike the HTTP error branch.
                if (isActive()) {
                    loadingView.setVisibility(View.GONE);
                    LoadingAnimator.stop(loadingIcon);
                    if (!isSilent) {
                        ToastUtil.show(getContext(), failMsg);
                    }
                }
            }

            private void showCheckInPopupAd() {
                AdFetchManager.showPopupAd(2928);
            }
        });

        // Both click events are logged once the request has been queued, whatever its result, and
        // silent auto check-ins log them too.
        EventTracker.logAppsFlyerEvent("check_in_click");
        EventTracker.logFacebookEvent("check_in_click");
    }

    /**
     * true means today's check-in is still open. The button and strip are then enabled, and two
     * ads are requested in advance: 2928 always, and 2927 only when AdFetchManager already reports
     * a cached one. false disables both and shows the completed text.
     */
    protected void updateCheckInButton(boolean enabled) {
        checkInButton.setTextColor(Color.WHITE);
        if (enabled) {
            checkInButton.setText(getString(R.string.veeu_task_check_in_uncompleted));
            checkInButton.setEnabled(true);
            checkInLayout.setEnabled(true);
            AdFetchManager.requestAd(2928);
            if (AdFetchManager.hasCachedAd(2927)) {
                AdFetchManager.requestAd(2927);
            }
        } else {
            checkInButton.setText(getString(R.string.veeu_task_check_in_completed));
            checkInButton.setEnabled(false);
            checkInLayout.setEnabled(false);
        }
    }

    /**
     * Fills one day cell and its progress marks. An index outside 0 to 6 is ignored, so days after
     * the seventh are never drawn. A null day shows the default day label followed by index + 1,
     * "0" points and disabled marks. For example, index 2 with null reads as that label followed
     * by 3.
     */
    protected void updateDayView(int index, CheckinDailyBean checkinDay) {
        if (index >= 0 && index <= dayViews.length - 1) {
            TextView textView = dayViews[index].findViewById(R.id.check_in_day);
            final String name = checkinDay != null ? checkinDay.getDisplay() :
                    getText(R.string.veeu_reward_days) + "" + (index + 1);
            textView.setText(name);

            textView = dayViews[index].findViewById(R.id.check_in_logo);
            // Enabled state marks a completed day; the drawables are expected to style enabled and
            // disabled differently.
            textView.setEnabled(checkinDay != null && checkinDay.isIs_completed());
            final int points = checkinDay != null ? checkinDay.getReward_point() : 0;
            textView.setText(String.valueOf(points));

            View view = progressViews[index].findViewById(R.id.check_in_dot);
            // Dot and line are looked up per cell and may be absent, so each is null-checked.
            if (view != null) {
                view.setEnabled(checkinDay != null && checkinDay.isIs_completed());
            }

            view = progressViews[index].findViewById(R.id.check_in_line);
            if (view != null) {
                view.setEnabled(checkinDay != null && checkinDay.isIs_completed());
            }
        }
    }

    /**
     * Builds the index arrays in day order and draws every cell as an empty placeholder until
     * loadTasks returns.
     */
    protected void initCheckInDays() {
        dayViews = new View[]{
                day1View, day2View, day3View, day4View,
                day5View, day6View, day7View
        };

        progressViews = new View[]{
                progressDay1View, progressDay2View, progressDay3View,
                progressDay4View, progressDay5View, progressDay6View, progressDay7View
        };

        for (int i = 0; i < dayViews.length; i++) {
            updateDayView(i, null);
        }

        // Quantity 0 picks the plural form for zero reward before any real value is known.
        checkInHint = String.format(getResources()
                        .getQuantityString(R.plurals.check_in_hint, 0),
                0);
        checkInHintView.setText(checkInHint);
    }

    /**
     * Both lists use vertical linear layouts and share one decoration instance. This ends in the
     * loading state, which lasts until loadTaskList calls showContent.
     */
    private void initTaskList() {
        taskLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayout.VERTICAL, false);
        taskRecyclerView.setLayoutManager(taskLayoutManager);

        // Divider colour comes from the theme attribute; both sizes are one_dp, and ad_no_padding
        // sets the side inset.
        final DividerItemDecoration2 decor = new DividerItemDecoration2(getContext().getResources(),
                ActivityUtils.getThemeResource(getContext(), R.attr.veeu_feedslist_divider),
                R.dimen.one_dp,
                R.dimen.one_dp,
                R.dimen.ad_no_padding);
        taskRecyclerView.addItemDecoration(decor);

        final LinearLayoutManager newUserTaskLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayout.VERTICAL, false);
        newUserTaskRecyclerView.setLayoutManager(newUserTaskLayoutManager);
        newUserTaskRecyclerView.addItemDecoration(decor);

        setLoading(true);
    }

    /**
     * Signed-out users see fixed text and no request is sent; signed-in users get the revenue text
     * and, through coinsListener, the current total.
     */
    private void loadIncentivePoints() {
        if (!VeeuApiService.isLogIn()) {
            String txt = getString(R.string.today_revenue_coins_no_login);
            revenueDetailsView.setText(txt);
            return;
        }
        VeeuApiService.getIncentivePoint(new Callback<VeeuIncentivePointBean>() {
            @Override
            public void onResponse(Call<VeeuIncentivePointBean> call, Response<VeeuIncentivePointBean> response) {
                if (!isActive()) {
                    Logger.debug(logTag, "isDetached");
                    return;
                }
                if (response.isSuccessful()) {
                    final VeeuIncentivePointBean bean = response.body();
                    int points = bean.getToday_revenue_point();
                    if (coinsListener != null) {
                        coinsListener.onCoinsUpdated(bean.getCurrent_point());
                    }
                    // Same formatting as the check-in success path, so the two code paths produce
                    // the same text.
                    String txt = String.format(getResources().getQuantityString(R.plurals.today_revenue_coins, points), PointFormatter.format(points));
                    revenueDetailsView.setText(txt);
                }
            }

            @Override
            public void onFailure(Call<VeeuIncentivePointBean> call, Throwable t) {
                // A failure only logs, and the text from before stays on screen.
                Logger.debug(logTag, "fail:" + t.toString());
            }
        });
    }

    /**
     * Every network callback calls this first, because views and resources are not reachable once
     * getActivity returns null.
     */
    protected boolean isActive() {
        return getActivity() != null;
    }

    /**
     * Fetches the daily check-in task. It sets the button state, day cells and hint, and may start
     * a silent check-in. Failure sends only an event report and leaves the placeholders on screen.
     */
    protected void loadTasks() {
        VeeuApiService.getTaskByName("daily_checkin_01", new Callback<TaskBean>() {
            @Override
            public void onResponse(Call<TaskBean> call, Response<TaskBean> response) {
                if (!isActive()) {
                    Logger.debug(logTag, "isDetached");
                    return;
                }

                if (response.isSuccessful()) {
                    taskInfo = response.body();
                    boolean uncompleted = !taskInfo.isComplete();
                    updateCheckInButton(uncompleted);

                    // update checkin days
                    List<CheckinDailyBean> sub_tasks = taskInfo.getExtra().getSub_tasks();
                    boolean found = false;
                    boolean reset = false;
                    int checkinDay = 0;
                    int rewardPoint = 0;
                    // A null sub-task list is replaced by an empty one, so nothing is drawn and
                    // rewardPoint stays 0.
                    for (CheckinDailyBean day : sub_tasks != null ? sub_tasks : new ArrayList<CheckinDailyBean>()) {
                        updateDayView(checkinDay, day);
                        if (!found && !day.isIs_completed()) {
                            rewardPoint = day.getReward_point();
                            // reset is true only when the first open day is the final one. For
                            // example, with 7 days of which only the 7th is open, checkinDay is 6,
                            // which equals 7 - 1.
                            reset = checkinDay == sub_tasks.size() - 1;
                            found = true;
                        }
                        checkinDay++;
                    }

                    // the first uncompleted day is the last one: show the reward of day one
                    if (sub_tasks != null && !sub_tasks.isEmpty() && sub_tasks.get(0) != null && reset) {
                        rewardPoint = sub_tasks.get(0).getReward_point();
                    }
                    final String hint = String.format(getResources()
                                    .getQuantityString(R.plurals.check_in_hint, rewardPoint),
                            rewardPoint);

                    final String successHint = String.format(getResources()
                                    .getQuantityString(R.plurals.check_in_success_hint, rewardPoint),
                            rewardPoint);
                    // An open check-in hints at the reward to come; a completed one shows the
                    // success wording with the same point value.
                    checkInHintView.setText(uncompleted ? hint : successHint);

                    // Silent because the user did not press anything; a failure here shows no
                    // toast.
                    if (uncompleted && autoCheckIn) {
                        checkInWith(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskBean> call, Throwable t) {
                Logger.debug(logTag, "fail:" + t.toString());
                if (!isActive()) {
                    Logger.debug(logTag, "isDetached");
                    return;
                }
                EventTracker.reportRewardTask("daily_checkin_01", "failure; msg : " + t.toString(), System.currentTimeMillis());
            }
        });
    }

    /**
     * Throws a NullPointerException with no message for a null argument and otherwise returns it
     * unchanged.
     */
    private static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Appends tasks in their original order, sending type "login" to newUserTaskList and every
     * other type, null included, to normalTaskList. The output lists are not cleared first, so the
     * caller must pass empty ones.
     */
    private void splitTasks(ArrayList<BaseTaskBean> taskBeanList,
                            ArrayList<BaseTaskBean> normalTaskList,
                            ArrayList<BaseTaskBean> newUserTaskList) {
        checkNotNull(taskBeanList);
        checkNotNull(normalTaskList);
        checkNotNull(newUserTaskList);
        for (BaseTaskBean task : taskBeanList) {
            if ("login".equals(task.getTask_type())) {
                newUserTaskList.add(task);
            } else {
                normalTaskList.add(task);
            }
        }
    }

    /**
     * Protected hook so that subclasses can supply their own adapter; this version builds a
     * TaskListAdapter with this fragment and the given list.
     */
    protected TaskListAdapter createTaskAdapter(Fragment fragment, List<BaseTaskBean> taskList) {
        return new TaskListAdapter(this, taskList);
    }

    private void loadTaskList() {
        // Signed out, VeeuApiService sends nothing and never answers: the boards show no tasks.
        if (!VeeuApiService.isLogIn()) {
            showContent(true);
            setLoading(false);
            return;
        }
        // On success the content is shown before the body is checked, so a null body or task list
        // still ends the loading state, just with empty boards.
        TaskManagerService.getInstance().fetchDailyTaskList(new TaskManagerService.TaskListCallback() {
            @Override
            public void onFetchSuccess(TaskListBean taskListBean) {
                if (!isActive()) {
                    Logger.debug(logTag, "isDetached");
                    return;
                }

                showContent(true);
                setLoading(false);
                if (taskListBean == null || taskListBean.getTasks() == null) {
                    return;
                }
                ArrayList<BaseTaskBean> normalTaskList = new ArrayList<>();
                ArrayList<BaseTaskBean> newUserTaskList = new ArrayList<>();
                ArrayList<BaseTaskBean> taskBeanList = new ArrayList<>();
                for (BaseTaskBean task : taskListBean.getTasks()) {
                    // Tasks for which isNotThailandInvite returns false are left out of both lists
                    // and logged.
                    if (TaskManagerService.getInstance().isNotThailandInvite(task)) {
                        taskBeanList.add(task);
                    } else {
                        Logger.warn(logTag, "##### Abolish task: " + task);
                    }
                }

                Logger.debug(logTag, "total size: " + taskBeanList.size());

                splitTasks(taskBeanList, normalTaskList, newUserTaskList);
                Logger.debug(logTag, "daily: " + normalTaskList.size());
                Logger.debug(logTag, "newer: " + newUserTaskList.size());

                // Each fetch replaces both adapters with new ones instead of updating the old
                // ones.
                taskAdapter = createTaskAdapter(VeeuTaskCenterFragment.this, normalTaskList);
                taskRecyclerView.setAdapter(taskAdapter);
                taskAdapter.notifyDataSetChanged();

                newUserTaskAdapter = createTaskAdapter(VeeuTaskCenterFragment.this, newUserTaskList);
                newUserTaskRecyclerView.setAdapter(newUserTaskAdapter);
                newUserTaskAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFetchFailed() {
                if (!isActive()) {
                    Logger.debug(logTag, "isDetached");
                    return;
                }
                showNetworkError();
            }
        });
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        FloatingViewManager.getInstance().hide();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (taskAdapter != null) {
            taskAdapter.notifyDataSetChanged();
        }
        if (newUserTaskAdapter != null) {
            newUserTaskAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            TaskListBean taskListBean = TaskManagerService.getInstance().getTaskList();
            if (taskListBean == null) {
                return;
            }
            if (taskListBean.getTasks() == null) {
                return;
            }
            ArrayList<BaseTaskBean> taskBeanList = new ArrayList<>();
            for (BaseTaskBean task : taskListBean.getTasks()) {
                if (TaskManagerService.getInstance().isNotThailandInvite(task)) {
                    taskBeanList.add(task);
                }
            }
            ArrayList<BaseTaskBean> normalTaskList = new ArrayList<>();
            ArrayList<BaseTaskBean> newUserTaskList = new ArrayList<>();
            splitTasks(taskBeanList, normalTaskList, newUserTaskList);

            if (taskAdapter != null) {
                taskAdapter.setTasks(normalTaskList);
                taskAdapter.notifyDataSetChanged();
            }

            if (newUserTaskAdapter != null) {
                newUserTaskAdapter.setTasks(newUserTaskList);
                newUserTaskAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onRefresh() {

        Logger.info(logTag, "onRefresh");

        new Handler().postDelayed(() -> {
            swipeRefreshLayout.setRefreshing(false);
            refreshBanners();
        }, 1500);
    }

    /**
     * Empties the shared banner list in place, scrolls the carousel to its current position and
     * rebinds the adapter. It does nothing until onBannerLoaded has stored a list.
     */
    private void refreshBanners() {
        if (promoBannerItems != null) {
            promoBannerItems.clear();
            bannerAutoScroller.scrollToItem(bannerAutoScroller.getCurrentPosition(), true);
            bannerAdapter.setItems(promoBannerItems);
            bannerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBannerLoaded(List<PromoBannerItem> items) {
        Logger.info(logTag, "onBannerSuccess");
        promoBannerItems = items;

        if (getActivity() != null) {
            getActivity().runOnUiThread(() ->
                    showBanners());
        }
    }

    /**
     * Chooses the banner layout by count. With none it hides the banners and tries the embedded
     * ad. With exactly one it loads a single image and hides swipeRefreshLayout. With two or more
     * it shows the carousel. Whenever there is at least one banner, the carousel adapter receives
     * the list.
     */
    private void showBanners() {
        if ((promoBannerItems == null) || (promoBannerItems.size() <= 0)) {
            Logger.debug(logTag, "no banner");
            bannerContainer.setVisibility(View.GONE);
            AdFetchManager.showEmbeddedAdUseTemplate(2835, "task_banner",
                    adContainer, BBaseTemplate.feeds_strip_v2, new AdFetchManager.IAdCallback() {
                        @Override
                        public void onSuccess() {
                            // The ad container is shown only after an ad loads; a failure leaves
                            // it as it was.
                            adContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
            return;
        }

        adContainer.setVisibility(View.GONE);
        bannerContainer.setVisibility(View.VISIBLE);

        if ((promoBannerItems != null) && (promoBannerItems.size() == 1)) {
            singleBannerImage.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            PromoBannerItem singleBanner = null;
            singleBanner = promoBannerItems.get(0);
            if (singleBanner != null) {
                final PromoBannerItem finalSingleBanner = singleBanner;

                // Loaded with the application context, fitted and given rounded corners. Both
                // listener methods return false, so Glide still handles errors and sets the image
                // itself.
                Glide.with(getContext().getApplicationContext()).load(finalSingleBanner.getImageUrl()).crossFade()
                        .listener(new RequestListener() {
                            @Override
                            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                return handleException(e, (String) model, target, isFirstResource);
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return handleResourceReady((GlideDrawable) resource, (String) model, target, isFromMemoryCache, isFirstResource);
                            }

                            public boolean handleException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                Logger.warn("VeeuTaskCenterFragment", "glide onException");
                                e.printStackTrace();
                                return false;
                            }

                            public boolean handleResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .transform(new FitCenter(getActivity()), (BitmapTransformation) (Object) new GlideRoundTransform(getActivity()))
                        .into(singleBannerImage);
                // Clicking the single banner opens its URL in a web page with an empty title.
                singleBannerContainer.setOnClickListener(view -> onBannerClick(finalSingleBanner, view));
            }
        } else {
            singleBannerImage.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
        if (bannerAdapter != null) {
            bannerAdapter.setItems(promoBannerItems);
            bannerAdapter.notifyDataSetChanged();
        }
    }

    private void onBannerClick(PromoBannerItem item, View view) {
        VeeuIntentMaker.openWebPage(getContext(), "", item.getUrl(), "banner_card_single");
    }

    /**
     * Draws a coloured line below each item of a vertical list and reserves room for it.
     * getItemOffsets records the orientation, which onDraw reads afterwards. The field starts at
     * 0, which is LinearLayoutManager.HORIZONTAL, so nothing is drawn before the first offsets
     * pass. The parent must use a LinearLayoutManager, or the cast fails.
     */
    private class DividerItemDecoration2 extends RecyclerView.ItemDecoration {

        private Drawable divider;
        private int dividerHeight; // 水平分割线的高度
        private int dividerWidth; // 垂直分割线的宽度
        private int orientation;
        private int sidePadding;

        /**
         * @param resources    可以获取资源的
         * @param color        分割线的颜色
         * @param dividerWidth 垂直方向分割线的宽度
         */
        public DividerItemDecoration2(Resources resources, @ColorRes int color, @DimenRes int dividerWidth, @DimenRes int dividerHeight, @DimenRes int sidePadding) {

            // Both sizes are converted from dimension resources to whole pixels.
            this.dividerHeight = resources.getDimensionPixelSize(dividerHeight);
            this.dividerWidth = resources.getDimensionPixelSize(dividerWidth);

            this.divider = new ColorDrawable(resources.getColor(color));
            this.sidePadding = resources.getDimensionPixelSize(sidePadding);
        }

        //画出分割线，并设置分割线在item的位置
        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                drawVerticalDividers(canvas, parent);
            }

        }

        //画竖直方向的分割线
        private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
            // The line spans the parent's inner width, inset by sidePadding on each side.
            final int left = parent.getPaddingLeft() + sidePadding;
            final int right = parent.getWidth() - parent.getPaddingRight() - sidePadding;
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                parent.getChildLayoutPosition(parent.getChildAt(i));

                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // Each line starts just below the child's bottom margin and is dividerHeight
                // pixels tall; for example, a child ending at 200 px with no margin and a 3 px
                // height gives 200 to 203.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            orientation = ((LinearLayoutManager) parent.getLayoutManager())
                    .getOrientation();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Only bottom space is reserved, and its size comes from the dividerWidth field.
                outRect.set(0, 0, 0, dividerWidth);
            }
        }

    }

    /**
     * COMMIT_TASK_SUCCESS reloads the check-in task, the task list and the points. Every other
     * registered action only redraws the normal task list; the new-user list is left as it is.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            // Share-video broadcasts are dropped before the switch when hasShareTaskToDo is
            // false, so no redraw happens for them.
            if ("INTENT_ACTION_SHARE_VIDEO".equals(intent.getAction()) && !TaskManagerService.getInstance().hasShareTaskToDo()) {
                Logger.debug("VeeuIntentMaker", "Share video: already GET or FINISH, or not finish in stash description.");
                return;
            }
            switch (intent.getAction()) {
                case "INTENT_ACTION_COMMIT_TASK_SUCCESS":
                    loadTasks();
                    loadTaskList();
                    loadIncentivePoints();
                    break;
                default:
                    Logger.debug(logTag, "receive action: " + intent.getAction() + "   to refresh list.");
                    if (taskAdapter != null) {
                        taskAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
}

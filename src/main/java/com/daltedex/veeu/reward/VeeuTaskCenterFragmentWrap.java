/*
 * Adapts the base task center fragment by supplying a WrapTaskListAdapter, restyling the check-in
 * area and replacing the daily check-in flow. loadTasks fetches the check-in task, updates each
 * day view and the button, and may call checkInWith. checkInWith stops early unless the user is
 * logged in, online and not on an emulator. It then shows a loading view, commits the check-in,
 * refreshes points and day views, and opens a reward dialog. Every network callback checks
 * isActive before touching views, since replies can arrive after the fragment is no longer active.
 */
package com.daltedex.veeu.reward;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.launch.AdLauncher;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.network.bean.CheckinDailyBean;
import com.daltedex.veeu.network.bean.CheckinTaskFeedbackBean;
import com.daltedex.veeu.network.bean.TaskBean;
import com.daltedex.veeu.reward.task.WrapTaskListAdapter;
import com.daltedex.veeu.reward.task.adapter.TaskListAdapter;
import com.daltedex.veeu.reward.task.view.VeeuTaskCenterFragment;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.EventTracker;
import com.daltedex.veeu.util.LoadingAnimator;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.PointFormatter;
import com.daltedex.veeu.util.ScreenUtil;
import com.daltedex.veeu.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VeeuTaskCenterFragmentWrap extends VeeuTaskCenterFragment {

    private final String TAG = "VeeuTaskCenterFragmentWrap";

    @Override
    protected TaskListAdapter createTaskAdapter(Fragment context, List<BaseTaskBean> tasks) {
        return new WrapTaskListAdapter(context, tasks);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Cleared before the super call so it is already false for anything the base class does
        // there; while false, loadTasks only updates the button and never checks in by itself.
        autoCheckIn = false;
        super.onActivityCreated(savedInstanceState);

        View view = getRevenueView();
        // Without the revenue view the rest of the restyling is skipped.
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
        ((LinearLayout.LayoutParams) dividerView.getLayoutParams()).height = 1;
        // Passing the edited params back requests a new layout, which applies the one-pixel
        // height.
        dividerView.setLayoutParams(dividerView.getLayoutParams());

        coordinatorLayout.setBackgroundColor(getResources().getColor(com.daltedex.veeu.sdk_wrap.R.color.transparent));
        taskBoard.setBackgroundColor(getResources().getColor(com.daltedex.veeu.sdk_wrap.R.color.transparent));

        checkInHintView.setVisibility(View.GONE);
        checkInButton.setVisibility(View.VISIBLE);
        checkInButton.setBackground(getResources().getDrawable(com.daltedex.veeu.sdk_wrap.R.drawable.shape_task_go_bg));
        checkInButton.setPadding(DensityUtil.dp2px(21), DensityUtil.dp2px(10), DensityUtil.dp2px(21), DensityUtil.dp2px(10));
    }

    @Override
    protected void checkInWith(boolean quiet) {
        // When the user is logged out, an ad is shown through AdLauncher in place of a check-in
        // request.
        if (!VeeuApiService.isLogIn()) {
            AdLauncher.showAd(getActivity(), 0);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.show(getContext(), getString(com.daltedex.veeu.sdk.R.string.no_internet_connection));
            return;
        }
        if (ScreenUtil.isEmulator(getContext())) {
            ToastUtil.show(getContext(), "You are an emulator!");
            return;
        }
        // Read now while the fragment is attached, so both callbacks can reuse it.
        final String failMessage = getString(com.daltedex.veeu.sdk.R.string.check_in_failed);
        loadingView.setVisibility(View.VISIBLE);
        LoadingAnimator.start(loadingIcon);
        VeeuApiService.commitCheckinTask("daily_checkin_01", new Callback<CheckinTaskFeedbackBean>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(Call<CheckinTaskFeedbackBean> call, Response<CheckinTaskFeedbackBean> response) {
                Logger.d(TAG, "onResponse " + response.isSuccessful());
                // Once inactive, views are not touched, including the loading indicator.
                if (!isActive()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                LoadingAnimator.stop(loadingIcon);
                if (response.isSuccessful()) {
                    CheckinTaskFeedbackBean checkinTaskFeedbackBean = response.body();
                    // The day is now checked in, so the button is disabled before the counts are
                    // refreshed.
                    updateCheckInButton(false);
                    int todayPoint = checkinTaskFeedbackBean.getPoint().getToday_revenue_point();
                    int currentPoints = checkinTaskFeedbackBean.getPoint().getCurrent_point();
                    if (coinsListener != null) {
                        coinsListener.onCoinsUpdated(currentPoints);
                    }
                    String revenue = String.format(
                            getResources().getQuantityString(com.daltedex.veeu.sdk.R.plurals.today_revenue_coins, todayPoint),
                            PointFormatter.format(todayPoint));
                    revenueDetailsView.setText(revenue);
                    boolean nextTaskAcquired = false;
                    int point = 0;
                    int index = 0;
                    List<CheckinDailyBean> days = checkinTaskFeedbackBean.getTask().getExtra().getSub_tasks();
                    // A null sub-task list is treated as empty, leaving point at 0.
                    for (CheckinDailyBean bean : days != null ? days : new ArrayList<CheckinDailyBean>()) {
                        updateDayView(index++, bean);
                        // The hint uses the reward of the first incomplete day: with days 1 and 2
                        // done and day 3 worth 20, it shows 20. If every day is done, point stays
                        // 0.
                        if (!nextTaskAcquired && !bean.isIs_completed()) {
                            point = bean.getReward_point();
                            nextTaskAcquired = true;
                        }
                    }
                    String hint = String.format(getResources().getQuantityString(com.daltedex.veeu.sdk.R.plurals.check_in_success_hint, point), point);
                    checkInButton.setText(hint);

                    int taskRewardPoint = checkinTaskFeedbackBean.getTask().getReward_point();
                    // The dialog gets a callback that shows the popup ad for the same id that
                    // updateCheckInButton requests.
                    TaskManagerService.getInstance().showTaskRewardDialog(getContext(), taskRewardPoint, () -> showCheckInPopupAd(), true, true);
                    VeeuIntentMaker.broadcastReward(checkinTaskFeedbackBean.getPoint().getCurrent_point());
                    EventTracker.reportRewardTask("daily_checkin_01", "success", System.currentTimeMillis());
                } else {
                    Log.d(TAG, "error code:" + response.code());
                    if (!quiet) {
                        ToastUtil.show(getContext(), failMessage);
                    }
                    try {
                        // Reading the error body can throw IOException; the failure event is then
                        // not reported.
                        EventTracker.reportRewardTask("daily_checkin_01", "failure; HTTP status code : " + response.code()
                                + " reason : " + response.errorBody().string(), System.currentTimeMillis());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            private static void showCheckInPopupAd() {
                AdFetchManager.showPopupAd(2928);
            }

            @Override
            public void onFailure(Call<CheckinTaskFeedbackBean> call, Throwable t) {
                Logger.d(TAG, "onFailure " + t.toString());
                if (isActive()) {
                    loadingView.setVisibility(View.GONE);
                    LoadingAnimator.stop(loadingIcon);
                    if (!quiet) {
                        ToastUtil.show(getContext(), failMessage);
                    }
                }
            }
        });
        // These events are logged as soon as the request is sent, whatever its outcome.
        EventTracker.logAppsFlyerEvent("check_in_click");
        EventTracker.logFacebookEvent("check_in_click");
    }

    @Override
    protected void updateCheckInButton(boolean checkable) {
        checkInButton.setTextColor(Color.WHITE);
        if (checkable) {
            checkInButton.setEnabled(true);
            checkInLayout.setEnabled(true);
            // While check-in is possible, both ads are preloaded: 2928 on each call, 2927 only
            // when none is cached.
            AdFetchManager.requestAd(2928);
            if (!AdFetchManager.hasCachedAd(2927)) {
                AdFetchManager.requestAd(2927);
            }
        } else {
            checkInButton.setEnabled(false);
            checkInLayout.setEnabled(false);
        }
    }

    @Override
    protected void initCheckInDays() {
        super.initCheckInDays();
        // After the base class sets up the days, the button shows the check-in hint.
        checkInButton.setText(checkInHint);
    }

    @Override
    protected void loadTasks() {
        VeeuApiService.getTaskByName("daily_checkin_01", new Callback<TaskBean>() {
            @Override
            public void onResponse(Call<TaskBean> call, Response<TaskBean> response) {
                if (!isActive()) {
                    Logger.d(TAG, "isDetached");
                    return;
                }
                if (response.isSuccessful()) {
                    taskInfo = response.body();
                    // The button is enabled only while today's check-in task is not complete.
                    boolean checkable = !taskInfo.isComplete();
                    updateCheckInButton(checkable);
                    boolean nextTaskAcquired = false;
                    boolean hasCompletedAll = false;
                    int point = 0;
                    int index = 0;
                    List<CheckinDailyBean> tasks = taskInfo.getExtra().getSub_tasks();
                    for (CheckinDailyBean bean : tasks != null ? tasks : new ArrayList<CheckinDailyBean>()) {
                        updateDayView(index++, bean);
                        if (!nextTaskAcquired && !bean.isIs_completed()) {
                            point = bean.getReward_point();
                            // True only when the first incomplete day is the last one: with seven
                            // days and six completed, index is 7 after the increment, equal to the
                            // size.
                            hasCompletedAll = index == tasks.size();
                            nextTaskAcquired = true;
                        }
                    }

                    // In that case the hint shows the first day's reward instead of the last
                    // day's.
                    if (tasks != null && hasCompletedAll && tasks.get(0) != null) {
                        point = tasks.get(0).getReward_point();
                    }


                    String hint = String.format(getResources().getQuantityString(com.daltedex.veeu.sdk.R.plurals.check_in_hint, point), point);
                    String successHint = String.format(getResources().getQuantityString(
                            com.daltedex.veeu.sdk.R.plurals.check_in_success_hint, point), point);

                    // A checkable task shows the prompt hint; a completed one shows the success
                    // text with the same point value.
                    checkInButton.setText(checkable ? hint : successHint);
                    // Both operands are plain booleans, so the non-short-circuit & gives the same
                    // result as &&.
                    if (checkable & autoCheckIn) {
                        checkInWith(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskBean> call, Throwable t) {
                Logger.d(TAG, "fail:" + t.toString());
                if (!isActive()) {
                    Logger.d(TAG, "isDetached");
                    return;
                }
                // The failure is reported only while the fragment is active; the button and day
                // views are left as they were.
                EventTracker.reportRewardTask("daily_checkin_01", "failure; msg : " + t.toString(), System.currentTimeMillis());
            }
        });
    }
}

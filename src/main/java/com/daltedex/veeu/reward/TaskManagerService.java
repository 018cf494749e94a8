/*
 * Keeps the day's task list from the server and turns it into per-task UI states (go, get,
 * finished), using local completion records kept in a key-value store that is reset through
 * resetOnDateChange. fetchDailyTaskList fills and sorts the shared taskList, which findTaskByName,
 * getTasksByType and TaskCounter then read, so lookups find nothing before the first successful
 * fetch. The app records an action with increaseTaskCount, getTaskState reports STATE_GET once the
 * record is in place, and commitTask sends the task to the server, swaps the returned task into
 * the list and clears the local record. The class also shows the reward dialog and posts the
 * stored invite code for a logged-in user.
 */
package com.daltedex.veeu.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.ad.custom.AdCustomBaseView;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.launch.AdLauncher;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.network.bean.HotInviteFriendTaskBean;
import com.daltedex.veeu.network.bean.InviteInfo;
import com.daltedex.veeu.network.bean.TaskFeedbackBean;
import com.daltedex.veeu.network.bean.TaskListBean;
import com.daltedex.veeu.network.bean.WatchVideoVipRewardTaskBean;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.reward.counter.RewardTimer;
import com.daltedex.veeu.reward.counter.TimingCallback;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.AppStateUtil;
import com.daltedex.veeu.util.DateUtil;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.EventTracker;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.PointFormatter;
import com.daltedex.veeu.util.ScreenUtil;
import com.daltedex.veeu.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskManagerService {
    private String tag = getClass().getSimpleName();
    private TaskListBean taskList;
    private KeyValueStore cache;
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * STATE_GO is returned when the action is still to do, STATE_GET when a local record or the
     * VIP trigger makes the reward claimable, and STATE_FINISH when the server marks the task
     * complete.
     */
    public enum TaskState {
        STATE_GO, STATE_GET, STATE_FINISH
    }

    /**
     * Holder idiom: the single instance is built on the first getInstance call, and class
     * initialization makes that construction happen once.
     */
    private static class SingletonHolder {
        private static TaskManagerService instance = new TaskManagerService();
    }

    private TaskManagerService() {
        // The store is given resetOnDateChange as its callback, so the counters below are cleared
        // through it rather than by a scheduled job.
        cache = new DateResetStore(this::resetOnDateChange);
    }

    public TaskListBean getTaskList() {
        return taskList;
    }

    private void resetOnDateChange() {
        Logger.d(tag, "    ### Take the initiative to clear all reward states at get & put moment if date changed.");
        clearAllRewardStates();

        // A running reward timer is told to stop, so a timing session that began before the reset
        // does not keep counting into the cleared state.
        TimingCallback callback = RewardTimer.getInstance().getListener();
        if(callback != null) {
            callback.onStop();
        }
    }

    public void checkDiscardedTaskRewards() {
        Logger.d(tag, "checkDiscardedTaskRewardRecord today:" + DateUtil.getCurrentDate() + "   " + cache.get("01234567890_date", "0"));
        cache.get("01234567890_date", "0");

    }

    /**
     * For each task, both keys that TaskCounter uses are removed: the last-commit date stored
     * under the task name and the count under "veeu_task_count_" plus the name. The VIP trigger
     * and today's reward-times keys are removed from the same store.
     */
    public void clearAllRewardStates() {
        cache.remove("login_account_01");
        cache.remove("veeu_task_count_login_account_01");

        cache.remove("veeu_played_time");
        cache.remove("veeu_task_count_veeu_played_time");

        cache.remove("watch_video_02");
        cache.remove("veeu_task_count_watch_video_02");

        cache.remove("share_video_04");
        cache.remove("veeu_task_count_share_video_04");

        cache.remove("upload_video_01");
        cache.remove("veeu_task_count_upload_video_01");

        cache.remove("invite_friend_01");
        cache.remove("veeu_task_count_invite_friend_01");

        cache.remove("watch_ad_01");
        cache.remove("veeu_task_count_watch_ad_01");

        cache.remove("RandomWatchVideoVipTimes");
        cache.remove("REWARD_TIMES_FOR_TODAY");
    }

    /**
     * Returns true as soon as one "share" task is in STATE_GO while the share_video_04 counter is
     * below its limit. With no fetched list it returns false.
     */
    public boolean hasShareTaskToDo() {
        for (BaseTaskBean task : TaskManagerService.getInstance().getTasksByType("share")) {
            TaskManagerService.TaskState state = TaskManagerService.getInstance().getTaskState(task);
            if (state == TaskManagerService.TaskState.STATE_GO
                    && !TaskManagerService.getInstance()
                    .isTaskLimitReached("share_video_04")) {
                return true;
            }
        }
        return false;
    }

    public static TaskManagerService getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Builds a fresh counter, so the answer reflects the count currently in the store. With the
     * limit fixed at 1, it is true once a single commit is recorded.
     */
    public boolean isTaskLimitReached(String taskName) {
        TaskCounter counter = new TaskCounter(taskName);
        return counter.isLimitReached();
    }

    public void increaseTaskCount(String taskName) {
        if(TextUtils.isEmpty(taskName)) return;
        Logger.d(tag, "increase task " + taskName);
        TaskCounter counter = new TaskCounter(taskName);
        // Calls after the first one do nothing, because recordCommit stops at the limit, so the
        // stored date stays at the first record.
        counter.recordCommit();
    }

    public void clearTaskCount(String taskName) {
        if(TextUtils.isEmpty(taskName)) return;
        BaseTaskBean task = findTaskByName(taskName);
        // A task that is not in the fetched list keeps its record. Before any fetch, nothing is
        // cleared.
        if(task == null) return;
        Logger.d(tag, "clear task " + taskName);
        TaskCounter counter = new TaskCounter(taskName);
        counter.clearRecord();
    }


    /**
     * Return a random value and cache it as float if there is no one,
     * return the cache if there is one.
    */
    public double getRandomVipTrigger() {
        float trigger = FeedsPrefs.getInstance().getFloatOrDefault("RandomWatchVideoVipTimes", -1f);
        // -1 marks "not generated yet". Math.random gives a value in [0, 1), which is never
        // negative, so once stored the same value is reused until the key is removed.
        if(trigger < 0) {
            double random = Math.random();
            FeedsPrefs.getInstance().putFloat("RandomWatchVideoVipTimes", (float) random);
            return random;
        }
        return trigger;
    }

    /**
     * Read from FeedsPrefs and compared against the VIP trigger in getTaskState.
     */
    public int getRewardTimesToday() {
        return FeedsPrefs.getInstance().getInt("REWARD_TIMES_FOR_TODAY");
    }

    /**
     * Checks run in a fixed order: a missing task or name falls back to GO, server completion wins
     * over everything, the VIP task uses its random trigger, and the remaining tasks are decided
     * by the local counter.
     */
    public TaskState getTaskState(BaseTaskBean task) {
        if (task == null || TextUtils.isEmpty(task.getTask_name())) {
            Logger.e(tag, "get state error: -> GO");
            return TaskState.STATE_GO;
        }

        if (task.isComplete()) {
            return TaskState.STATE_FINISH;
        }

        // Any failure here, such as a bean of another type, a null extra or an interval array that
        // is too short, is caught and shown as GO.
        if ("vip_reward_01".equals(task.getTask_name())) {
            try {
                WatchVideoVipRewardTaskBean bean = (WatchVideoVipRewardTaskBean) task;
                int[] interval = bean.getExtra().getComplete_limit_count_interval();

                // Generate 'vip click trigger' randomly within the interval
                double random = getRandomVipTrigger();
                // Example: interval [3, 8] with random 0.5 gives 3 + 0.5 * 5 = 5.5, truncated to
                // 5. Since random is below 1, the trigger falls in [interval[0], interval[1] - 1]
                // when interval[1] > interval[0].
                int lengthOfTimes = interval[1] - interval[0];
                final int vipTrigger = (int) (interval[0] + random * lengthOfTimes);
                int alreadyDoneTimes = getRewardTimesToday();

                Logger.d(tag, "############# Interval : [" + interval[0] + "," + interval[1] + "], " + "generated trigger : " + vipTrigger + " ,already : " + alreadyDoneTimes);

                // Change to STATE_GET only when passed the trigger point.
                return alreadyDoneTimes >= vipTrigger ? TaskState.STATE_GET : TaskState.STATE_GO;
            } catch (Exception e) {
                Logger.e(tag, "Parsing vip_reward_01 fail : " + e.getMessage());
                return TaskState.STATE_GO;
            }
        }

        // The counter reads the last-commit date and count stored for this task name, with ""
        // meaning no record.
        TaskCounter counter = new TaskCounter(task.getTask_name());
        String date = counter.getLastCommitDate();

        // A login task becomes claimable from any stored record, even one dated on an earlier day.
        if ("login".equals(task.getTask_type()) && !"".equals(date)) {
            return TaskState.STATE_GET;
        }

        // Other tasks need a record dated today and a count at the limit. An older record leaves
        // them in GO.
        if (DateUtil.getCurrentDate().equals(date)) {
            if(counter.isLimitReached()) {
                return TaskState.STATE_GET;
            }
        }

        return TaskState.STATE_GO;
    }

    /**
     * The callback gets onFetchFailed for an HTTP error, a transport failure or a null body.
     * onFetchSuccess receives the list after it has been sorted in place.
     */
    public void fetchDailyTaskList(TaskListCallback callback) {
        VeeuApiService.getDailyTaskList(new Callback<TaskListBean>() {
            @Override
            public void onResponse(Call<TaskListBean> call, Response<TaskListBean> response) {
                if (response.isSuccessful()) {
                    // Assigned before validation, so a null body also replaces the previous list
                    // with null and later lookups find nothing.
                    taskList = response.body();
                    if(!isValidTaskList(taskList)) {
                        Logger.e(tag, "Server response invalid data !");
                        if (callback != null) {
                            callback.onFetchFailed();
                        }
                        return;
                    }
                    sortTasks(taskList.getTasks());
                    if (callback != null) {
                        callback.onFetchSuccess(taskList);
                    }
                } else {
                    Logger.d(tag, "error code:" + response.code());
                    if (callback != null) {
                        callback.onFetchFailed();
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskListBean> call, Throwable t) {
                Logger.d(tag, "fail:" + t.toString());
                if (callback != null) {
                    callback.onFetchFailed();
                }
            }
        });
    }

    /**
     * Sorts the server's list in place, so getTasksByType and findTaskByName later return tasks in
     * this order.
     */
    private void sortTasks(ArrayList<BaseTaskBean> taskList) {
        if (taskList == null || taskList.size() == 0) {
            return;
        }

        // Collections.sort is stable, so tasks that compare equal keep the server's order.
        Collections.sort(taskList, (o1, o2) -> compareTasks(o1, o2));
    }

    /*
     * Sort order rule
     *
     * 1.(Thailand invite) > (Other tasks)
     * 2.(Todo) > (Done > Finished)
     *
     * */
    private int compareTasks(BaseTaskBean o1, BaseTaskBean o2) {
        // "Complete" here comes from the counts (completed >= upper limit), not from isComplete().
        // Example: [done login, open share, done upload, open Thai invite] sorts to [Thai invite,
        // share, upload, login].
        boolean complete0 = o1.getCompleted_count() >= o1.getUpper_limit_count();
        boolean complete1 = o2.getCompleted_count() >= o2.getUpper_limit_count();

        // 1. Thailand invite comes first(that means thai is the max priority)
        if(!complete0 && isThailandInvite(o1)){
            // Two open Thai invites compare equal. Any other task placed against an open Thai
            // invite goes after it.
            return (!complete1 && isThailandInvite(o2)) ? 0 : -1;
        }
        if(!complete1 && isThailandInvite(o2)){
            return 1;
        }

        // 2. A completed login task goes after the other tasks.
        if (complete0) {
            if(isLoginTask(o1)) {
                return (complete1 && isLoginTask(o2)) ? 0 : 1;
            }
        }

        if (complete1) {
            if(isLoginTask(o2)) {
                return -1;
            }
        }

        // 3. Completed task comes later than not completed task
        if (complete0 && !complete1) {
            return 1;
        }
        if (!complete0 && complete1) {
            return -1;
        }
        return 0;
    }

    /**
     * Matches on task type, so any task of type "login" counts, whatever its name.
     */
    public boolean isLoginTask(BaseTaskBean task) {
        return "login".equals(task.getTask_type());
    }

    /**
     * True only for a HotInviteFriendTaskBean whose extra names the activity "thailand_180913".
     * compareTasks uses this to lift such a task to the top.
     */
    public boolean isThailandInvite(BaseTaskBean task){
        if(task instanceof HotInviteFriendTaskBean){
            return "thailand_180913".equals(((HotInviteFriendTaskBean) task).getExtra().getActivity());
        }
        return false;
    }

    public boolean isNotThailandInvite(BaseTaskBean task){
        if(task instanceof HotInviteFriendTaskBean){
            return "thailand_180913".equals(((HotInviteFriendTaskBean) task).getExtra().getActivity());
        }
        return true;
    }

    /**
     * Returns the first task in list order whose name matches, or null when nothing matches or no
     * list has been fetched. A null name throws from requireNonNull.
     */
    public BaseTaskBean findTaskByName(String name) {
        Objects.requireNonNull(name);
        BaseTaskBean result = null;
        if (taskList != null && taskList.getTasks() != null) {
            for (BaseTaskBean task : taskList.getTasks()) {
                if (name.equals(task.getTask_name())) {
                    result = task;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Always returns a new list, empty when there is no list or no match, in the current sorted
     * order. A null type throws.
     */
    public ArrayList<BaseTaskBean> getTasksByType(String type) {
        Objects.requireNonNull(type);

        ArrayList<BaseTaskBean> result = new ArrayList<>();
        if (taskList != null && taskList.getTasks() != null) {
            for (BaseTaskBean task : taskList.getTasks()) {
                if (type.equals(task.getTask_type())) {
                    result.add(task);
                }
            }
        }
        return result;
    }

    /**
     * Shows a centered short toast with a custom rounded layout instead of the standard toast
     * view.
     */
    public void showToast(Context context, String message) {
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.toast_view_corner, null);
        TextView tv = v.findViewById(R.id.toast_text);
        tv.setText(message);
        toast.setView(v);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * json is the reward point count: it is shown as the coin number and selects the plural form
     * of the description. closeListener fires on every dismissal, whether through the close
     * button, the earn-more button or the system.
     */
    public void showTaskRewardDialog(Context context, int json, CloseListener closeListener, boolean showEmbeddedAd, boolean hasToastShown) {
        // The embedded ad is shown only when the caller asks for it and
        // AdFetchManager.showAdInTest(2927) also allows it.
        final boolean needCommitAd = showEmbeddedAd && AdFetchManager.showAdInTest(2927);
        final Dialog dialog = new Dialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.veeu_dialog_task_reward, null);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        dialog.show();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // The window width is set after show(). Example: on a 1080 px screen the dialog is 864 px
        // wide with the ad and 648 px without it.
        attributes.width = (int) (screenWidth * (needCommitAd ? 0.8 : 0.6));
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);

        dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        View button = dialogView.findViewById(R.id.btn_earn_more);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user gets AdLauncher.showAd with 1006 and the dialog stays open. A
                // logged-in user is sent to invite friends, and the click is reported.
                if (!VeeuApiService.isLogIn()) {
                    AdLauncher.showAd(ActivityUtils.getActivity(dialogView), 1006);
                } else {
                    if (AppStateUtil.isSdk()) {
                        Logger.d(tag, "showRewardSuccessDialog isSDK = true.");
                        // In SDK mode with no host set, the click does nothing and the dialog
                        // stays open.
                        if (VeeuSdk.getHost() == null) {
                            return;
                        }
                        VeeuIntentMaker.openInviteFriends(ActivityUtils.getActivity(dialogView));
                    } else {
                        Logger.d(tag, "showRewardSuccessDialog isSDK = false.");
                        VeeuIntentMaker.openInviteFriends(ActivityUtils.getActivity(dialogView));
                    }
                    EventTracker.logAppsFlyerEvent("invite_friends_click");
                    EventTracker.logFacebookEvent("invite_friends_click");

                    // Dismissing here also runs closeListener through the dismiss listener set
                    // above.
                    dialog.dismiss();
                    EventTracker.reportEarnMoreToInviteFriends(ActivityUtils.getActivity(button).getClass().getName(), System.currentTimeMillis());
                }
            }
        });
        TextView tv_reward_coins = dialogView.findViewById(R.id.reward_coins);
        tv_reward_coins.setText(String.valueOf(json));

        TextView descriptionView = dialogView.findViewById(R.id.check_in_description);
        String checkInText = context.getResources().getString(R.string.veeu_check_in_description) + "\n";
        // The formatted point text is inserted into the plural string that json selects.
        String rewardPointsDescription = String.format(context.getResources().getQuantityString(R.plurals.reward_coins_description, json), PointFormatter.format(json));
        if (hasToastShown) {
            String combineText = checkInText + rewardPointsDescription;
            if (DateUtil.isRtl()) {
                SpannableString spannableString = new SpannableString(combineText);
                // In RTL the orange highlight starts two characters after the first 't' in the
                // text and spans the length of the formatted points.
                int firstSpannableLetterIndex = combineText.indexOf('t') + 2;
                int lastSpannableLetterIndex = firstSpannableLetterIndex + PointFormatter.format(json).length();
                spannableString.setSpan(new TextAppearanceSpan(context, R.style.style_orange), firstSpannableLetterIndex, lastSpannableLetterIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The text up to and including the first character with code 33 is set bold at
                // 18dp, and everything after it at 16dp.
                spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(18)), 0, combineText.indexOf(33) + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, combineText.indexOf(33) + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(16)), combineText.indexOf(33) + 1, combineText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                descriptionView.setText(spannableString);
            } else {
                descriptionView.setText(combineText);
            }
        } else {
            if (DateUtil.isRtl()) {
                SpannableString spannableString = new SpannableString(rewardPointsDescription);
                int firstSpannableLetterIndex = rewardPointsDescription.indexOf('t') + 2;
                int lastSpannableLetterIndex = firstSpannableLetterIndex + PointFormatter.format(json).length();
                spannableString.setSpan(new TextAppearanceSpan(context, R.style.style_orange), firstSpannableLetterIndex, lastSpannableLetterIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                descriptionView.setText(spannableString);
            } else {
                descriptionView.setText(rewardPointsDescription);
            }
        }
        // The ad container is made visible only in onSuccess. A failed load leaves it as the
        // layout defines it.
        if (needCommitAd) {
            BBaseMaterialViewCompat adView = dialogView.findViewById(R.id.ad_commit_task);
            final RelativeLayout adTaskContainer = dialogView.findViewById(R.id.ad_task_container);
            AdFetchManager.showEmbeddedAd(2927, "task_commit", adView, new AdCustomBaseView(R.layout.ad_task_commit_template), new AdFetchManager.IAdCallback() {
                @Override
                public void onSuccess() {
                    adTaskContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailed() {
                }
            });
        }
    }

    /**
     * Not being logged in, or running on an emulator, returns without calling the callback, so
     * callers get no failure notice in those cases.
     */
    public void commitTask(Context context, String taskName, CommitCallback callback, boolean showToast) {
        if (!VeeuApiService.isLogIn()) {
            return;
        }
        if (ScreenUtil.isEmulator(context)) {
            ToastUtil.show(context, "You are an emulator!");
            return;
        }
        VeeuApiService.commitTask(taskName, new Callback<TaskFeedbackBean>() {
            @Override
            public void onResponse(Call<TaskFeedbackBean> call, Response<TaskFeedbackBean> response) {
                Logger.d(tag, "ci task " + taskName + " ok :   " + response.code());
                if (response.isSuccessful()) {
                    TaskFeedbackBean bean = response.body();
                    Logger.d(tag, "feedback :" + bean);
                    // Do basic validation.
                    if(!isValidFeedback(bean)) {
                        Logger.e(tag, "Server response invalid data !");
                        if (callback != null) {
                            callback.onCommitFailed(response.code(), "failed:server returns valid response");
                        }
                        return;
                    }
                    // indexOf relies on BaseTaskBean equality to find the stale copy, which is
                    // then replaced with the server's version. A task that is not found leaves the
                    // list unchanged.
                    if (taskList != null && taskList.getTasks()!= null) {
                        // Only an index of 0 or more is used, since indexOf returns -1 when no
                        // element matches.
                        int index = taskList.getTasks().indexOf(bean.getTask());
                        if (index >= 0) {
                            Logger.d(tag, "\n update task " + index + "  " + bean.getTask().getTask_name());
                            taskList.getTasks().set(index, bean.getTask());
                        }
                    }
                    // The new balance is broadcast before the caller's callback runs.
                    VeeuIntentMaker.broadcastReward(bean.getPoint().getCurrent_point());
                    if (callback != null) {
                        callback.onCommitSuccess(bean);
                    }
                    // Once the server accepts the task, the local record is dropped, so
                    // getTaskState falls back to GO until a new record is made or the server marks
                    // the task complete.
                    TaskCounter counter = new TaskCounter(taskName);
                    counter.clearRecord();
                    // The local success broadcast is sent only when the caller asked for a toast.
                    if (showToast) {
                        sendCommitSuccessBroadcast(context);
                    }
                } else {
                    Logger.d(tag, "error code:" + response.code());
                    if (callback != null) {
                        callback.onCommitFailed(response.code(), "failed:");
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskFeedbackBean> call, Throwable t) {
                Logger.d(tag, "onFailure " + t.toString());
                if (callback != null) {
                    callback.onCommitFailed(-1, t.toString());
                }
            }
        });
    }

    /**
     * A not-logged-in user returns before anything is written. Otherwise the watch-time flag is
     * set even when there is no code to send.
     */
    public void sendInviteCode() {
        if (!VeeuApiService.isLogIn()) {
            Logger.w(tag, "Haven't login, don't send invite code");
            return;
        }
        FeedsPrefs.getInstance().putBoolean("VEEU_WATCH_TIME_EXCEED_3_MINUTES", true);
        // The code is posted only when FeedsPrefs holds an INVITED_REFERRER_CODE.
        if (FeedsPrefs.getInstance().getString("INVITED_REFERRER_CODE") != null) {
            String inviteCode = FeedsPrefs.getInstance().getString("INVITED_REFERRER_CODE");
            InviteInfo inviteInfo = new InviteInfo(inviteCode);
            VeeuApiService.postMeInviter(inviteInfo, new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.isSuccessful()) {
                        Logger.w(tag, "postMeInviter success!");
                        // INVITED_CODE_SEND_FAIL ends up false after a successful response, and
                        // true after an HTTP error or a transport failure.
                        FeedsPrefs.getInstance().putBoolean("INVITED_CODE_SEND_FAIL", false);
                    } else {
                        Logger.w(tag, "postMeInviter failed.");
                        FeedsPrefs.getInstance().putBoolean("INVITED_CODE_SEND_FAIL", true);
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Logger.w(tag, "postMeInviter failed.");
                    FeedsPrefs.getInstance().putBoolean("INVITED_CODE_SEND_FAIL", true);
                }
            });
        }
    }

    /**
     * Tracks one task's local completion record: the last-commit date is stored under the task
     * name and the count under "veeu_task_count_" plus the name. Example: with no record,
     * recordCommit stores today's date and a count of 1, isLimitReached turns true, and a second
     * recordCommit does nothing.
     */
    class TaskCounter {

        String taskName;
        String countKey;
        int count;
        int limit;
        /**
         * Shares the outer store, so records are cleared through the same store and its reset.
         */
        KeyValueStore cache = TaskManagerService.this.cache;

        TaskCounter(String taskName) {
            this.taskName = taskName;
            countKey = "veeu_task_count_" + taskName;
            // The count is read once when the counter is built, and later methods use that
            // snapshot. Callers build a fresh counter for each operation.
            count = (int)cache.get(countKey, 0);
            // Both branches set the limit to 1, so the task lookup does not change it.
            BaseTaskBean task = findTaskByName(taskName);
            if(task == null) {
                limit = 1;
            } else {
                limit = 1; // Always 1 time
            }
        }

        /**
         * Returns "" when no commit has been recorded, which getTaskState treats as "no record".
         */
        String getLastCommitDate() {
            return (String)cache.get(taskName, "");
        }

        /**
         * The date is written before the count, and both are skipped once the limit is reached.
         */
        void recordCommit() {
            if(isLimitReached()) {
                return;
            }
            cache.put(taskName, DateUtil.getCurrentDate());
            cache.put(countKey, ++count);
        }

        /**
         * Removes both keys only when the snapshot count is positive. With count 0 it leaves any
         * stored date in place.
         */
        void clearRecord() {
            if(count <= 0) return;
            cache.remove(taskName);
            cache.remove(countKey);
        }
        /**
         * With the limit at 1, this is true as soon as one commit has been recorded.
         */
        boolean isLimitReached() {
            return count >= limit;
        }
    }

    /**
     * Uses LocalBroadcastManager, so only receivers registered in this app process get the action.
     */
    private void sendCommitSuccessBroadcast(Context context) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent("INTENT_ACTION_COMMIT_TASK_SUCCESS");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Rejects a null body and any body that breaks the numeric rules below. Example: a current
     * point of 120 with a cumulative point of 100 is rejected.
     */
    private boolean isValidFeedback(TaskFeedbackBean bean) {
        if(bean == null){
            return false;
        }
        boolean ok = true;
        BaseTaskBean task = bean.getTask();
        TaskFeedbackBean.Point point = bean.getPoint();
        // A task must allow at least one completion, and its reward and completed count must not
        // be negative.
        ok = task.getUpper_limit_count() >= 1
                && task.getReward_point() >= 0
                && task.getCompleted_count() >= 0;

        ok = ok
                && point.getCurrent_point() >= 0
                && point.getCumulative_point() >= 0
                && point.getCurrent_point() <= point.getCumulative_point();

        return ok;
    }

    /**
     * Only a null body is rejected, so an empty or task-less list passes and is sorted as is.
     */
    private boolean isValidTaskList(TaskListBean bean) {
        if(bean == null){
            return false;
        }
        return true;
    }

    /**
     * Called from the reward dialog's dismiss listener.
     */
    public interface CloseListener {

        void onClose();
    }

    /**
     * errCode is the HTTP status, which is the success status itself when the body fails
     * validation, or -1 after a transport failure.
     */
    public interface CommitCallback {

        void onCommitSuccess(TaskFeedbackBean bean);

        void onCommitFailed(int errCode, String info);
    }

    /**
     * onFetchSuccess receives the same list object that the service keeps as taskList.
     */
    public interface TaskListCallback {

        void onFetchSuccess(TaskListBean taskList);

        void onFetchFailed();
    }
}

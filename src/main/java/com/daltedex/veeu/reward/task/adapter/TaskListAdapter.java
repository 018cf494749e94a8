/*
 * Binds a list of reward tasks to RecyclerView rows and handles taps on each row.
 * onCreateViewHolder inflates one row layout into a TaskItemViewHolder. onBindViewHolder fills the
 * fields shared through BaseTaskViewHolder, then bindTask styles the state button from the
 * TaskState that TaskManagerService reports. Tapping the state button starts the task when it is
 * in STATE_GO, or commits it through TaskManagerService for its reward when it is in STATE_GET,
 * and reports tracking events either way. The adapter also owns the ad-loading dialog and receives
 * its back, retry and cancel callbacks.
 */
package com.daltedex.veeu.reward.task.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.base.widget.VeeuDialog;
import com.daltedex.veeu.launch.AdLauncher;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.network.bean.TaskFeedbackBean;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.reward.TaskManagerService;
import com.daltedex.veeu.reward.TaskManagerService.TaskState;
import com.daltedex.veeu.reward.counter.RewardTimer;
import com.daltedex.veeu.reward.task.view.widget.AdsLoadingDialog;
import com.daltedex.veeu.reward.task.view.widget.AdsLoadingListener;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.PointFormatter;

import java.text.MessageFormat;
import java.util.List;

/**
 * The raw RecyclerView.Adapter type means onBindViewHolder must cast each holder to
 * BaseTaskViewHolder. Implementing AdsLoadingListener lets the adapter register itself on the
 * AdsLoadingDialog it creates in showWatchAd.
 */
public class TaskListAdapter extends RecyclerView.Adapter implements AdsLoadingListener {
    /**
     * Logging tag taken from the runtime class, so a subclass logs under its own simple name.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * Singleton that decides each task's TaskState, commits tasks, and shows the reward dialog and
     * toasts.
     */
    private TaskManagerService taskManager = TaskManagerService.getInstance();
    /**
     * Held by reference, not copied. getItemCount calls size() on it directly, so it must be
     * non-null whenever the RecyclerView asks for a count.
     */
    private List<BaseTaskBean> tasks;
    private Fragment fragment;
    protected Activity activity;
    /**
     * Created on the first watch-ad tap and reused afterwards, so a retry shows the same dialog.
     */
    private AdsLoadingDialog taskPanel;

    /**
     * fragment.getActivity() is read only here. If the fragment is not attached yet, activity
     * stays null for the adapter's whole life, and later dialogs, toasts and resource lookups all
     * use this stored value.
     */
    public TaskListAdapter(Fragment fragment, List<BaseTaskBean> tasks) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.tasks = tasks;
    }

    /**
     * Only swaps the reference; rows are not redrawn until the caller notifies the adapter of the
     * change.
     */
    public void setTasks(List<BaseTaskBean> tasks) {
        this.tasks = tasks;
    }

    /**
     * viewType is ignored: every row uses the same layout and holder, matching getItemViewType,
     * which always returns 1.
     */
    public BaseTaskViewHolder createTaskViewHolder(ViewGroup parent, int viewType) {
        View it = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_task_item, parent, false);
        return new TaskItemViewHolder(it);
    }

    /**
     * Skips binding when the list is null or empty, leaving a recycled row showing whatever it
     * last held.
     */
    public void bindTaskViewHolder(BaseTaskViewHolder holder, int position) {
        if (tasks == null || tasks.size() <= 0) {
            return;
        }
        bindTaskData(holder, position);
    }

    @SuppressLint("NewApi")
    private void bindTaskData(BaseTaskViewHolder holder, int position) {
        // The position is wrapped by the list size: with 3 tasks, position 5 reads index 2. Since
        // getItemCount reports tasks.size(), positions normally already fall inside the list.
        BaseTaskBean taskBean = tasks.get(position % tasks.size());
        holder.nameView.setText(String.valueOf(taskBean.getDisplay_name()));
        // For tasks that isThailandInvite accepts, the row shows a third of reward_point using
        // integer division, so 100 becomes 33 and 2 becomes 0. Other tasks show the full value.
        // Both are prefixed with a plus sign.
        if (taskManager.isThailandInvite(taskBean)) {
            holder.valueView.setText(String.valueOf("+" + PointFormatter.format(taskBean.getReward_point() / 3)));
        } else {
            holder.valueView.setText(String.valueOf("+" + PointFormatter.format(taskBean.getReward_point())));
        }
        holder.descriptionView.setText(String.valueOf(taskBean.getDescription()));
        holder.bindTask(taskBean);
        // Only GET shows the flag view. GO and FINISH hide it, and any other state leaves the
        // recycled visibility untouched.
        TaskState taskState = taskManager.getTaskState(taskBean);
        switch (taskState) {
            case STATE_GO:
                holder.flagView.setVisibility(View.GONE);
                break;
            case STATE_GET:
                holder.flagView.setVisibility(View.VISIBLE);
                break;
            case STATE_FINISH:
                holder.flagView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The icon is chosen by task_type, not task_name. The isThailandInvite case gets its own
        // icon plus the multiplier and hot badges. Those badges are hidden for every other task,
        // so a recycled row does not keep them.
        int iconId = 0;
        if (taskManager.isThailandInvite(taskBean)) {
            iconId = R.drawable.veeu_invite_friend_hot;
            holder.multiplierView.setVisibility(View.VISIBLE);
            holder.hotIcon.setVisibility(View.VISIBLE);
        } else {
            holder.multiplierView.setVisibility(View.GONE);
            holder.hotIcon.setVisibility(View.GONE);
            switch (taskBean.getTask_type()) {
                case "only_share":
                case "share":
                    iconId = R.drawable.veeu_task_icon_share_post;
                    break;
                case "watch_ad":
                    iconId = R.drawable.veeu_task_icon_watch_ad;
                    break;
                case "invite_friend":
                    iconId = R.drawable.veeu_task_icon_invite;
                    break;
                case "login":
                    iconId = R.drawable.veeu_task_icon_log_in;
                    break;
                case "watch_video":
                    iconId = R.drawable.veeu_task_icon_watch_video;
                    break;
                case "best_comment":
                    iconId = R.drawable.veeu_task_icon_best_comment;
                    break;
                default:
                    iconId = 0;
                    break;
            }
        }
        holder.icon.setImageResource(iconId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTaskViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns TaskItemViewHolder.
        bindTaskViewHolder((BaseTaskViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * Adds the state button, the expand arrow and the tappable header to the shared row views. The
     * state button starts or claims the task, while the header and the description both toggle the
     * description.
     */
    public class TaskItemViewHolder extends BaseTaskViewHolder {
        TextView stateButton;
        ImageView arrow;
        RelativeLayout topContainer;

        public TaskItemViewHolder(View it) {
            super(it);
            stateButton = (TextView) it.findViewById(R.id.task_state);
            arrow = (ImageView) it.findViewById(R.id.task_arrow);
            topContainer = (RelativeLayout) it.findViewById(R.id.top_container);
            // Listeners are set once per holder. The state button reads the adapter position at
            // tap time, so a recycled holder acts on whatever task it is bound to then.
            stateButton.setOnClickListener(v -> onStateClick(v));
            descriptionView.setOnClickListener(v -> onDescriptionClick(v));
            topContainer.setOnClickListener(v -> onContainerClick(v));
        }

        private void onStateClick(View view) {
            onTaskButtonClick(stateButton);
        }

        private void onDescriptionClick(View view) {
            toggleDescription(view);
        }

        private void onContainerClick(View view) {
            toggleDescription(view);
        }

        // Shows or hides the description and rotates the arrow accordingly
        void toggleDescription(View view) {
            // Only VISIBLE and GONE are handled; an INVISIBLE description is left alone. Expanding
            // rotates the arrow from 0 to 180 degrees about its centre, and collapsing rotates it
            // back. setFillAfter keeps the final angle after the 200 ms animation, because the
            // view's own rotation never changes.
            int visibility = descriptionView.getVisibility();
            if (visibility == View.VISIBLE) {
                descriptionView.setVisibility(View.GONE);
                Animation anim = new RotateAnimation(180, 0,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setFillAfter(true);
                anim.setDuration(200);
                arrow.startAnimation(anim);
            } else if (visibility == View.GONE) {
                descriptionView.setVisibility(View.VISIBLE);
                Animation anim = new RotateAnimation(0, 180,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setFillAfter(true);
                anim.setDuration(200);
                arrow.startAnimation(anim);
            }
        }

        void onTaskButtonClick(TextView bt) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is unbound
            // or a layout update is pending, and the range check drops taps that arrive then.
            // Unlike binding, the position is used as an index without wrapping.
            int pos = getAdapterPosition();
            if (pos < 0 || pos >= tasks.size()) {
                Logger.d(tag, "pos " + pos + " >= " + tasks.size());
                return;
            }
            final BaseTaskBean task = tasks.get(pos);
            final String taskName = task.getTask_name();
            // The state is read before the null-name check, so it is evaluated even for a task
            // that is then ignored.
            TaskState state = taskManager.getTaskState(task);
            if (taskName == null) {
                Logger.d(tag, "task null");
                return;
            }
            // The tag records the task name and the state before the click, as
            // "task_button?task_name=watch_ad_01&current_status=" followed by the state's string
            // form. The click report at the end of this method reads it back, so it must be set
            // before the switch.
            stateButton.setTag(String.format("task_button?task_name=%s&current_status=%s",
                    task.getTask_name(),
                    state.toString()));
            // Name and reward_point are copied into one tracking record, used by both the GO and
            // GET branches.
            EventLog.RewardsData rewardsData = new EventLog.RewardsData();
            rewardsData.task_name = task.getTask_name();
            rewardsData.earned_coins = task.getReward_point();
            // GO starts the task and GET claims its reward. FINISH does nothing here, though the
            // click is still reported at the end.
            switch (state) {
                case STATE_GO:
                    // The activity is found from the button's own view, and its class name goes to
                    // the tracker with the click time.
                    EventTracker.getInstance().onGoToDoTask(rewardsData, ActivityUtils.getActivity(bt).getClass().getName(), System.currentTimeMillis());
                    // Dispatch is by exact task_name. A name outside these cases is only logged.
                    // vip_reward_01, the two watch-video names and best_comment_01 all lead to
                    // openMainPage.
                    switch (taskName) {
                        case "login_account_01":
                            requireLogin();
                            break;
                        case "upload_video_01":
                            openUpload();
                            break;
                        case "share_video_04":
                        case "share_divide_coin_01":
                            sharePosts();
                            break;
                        case "invite_friend_01":
                        case "invite_friends_01":
                            inviteFriends();
                            break;
                        case "watch_ad_01":
                            showWatchAd();
                            break;
                        case "watch_video_02":
                        case "watch_video_ball_01":
                        case "best_comment_01":
                            openMainPage();
                            break;
                        case "vip_reward_01":
                            openMainPage();
                            break;
                        default:
                            Logger.d(tag, "Click doesn't work ? Server task name : " + taskName + "   ,local task name :{ login_account_01, upload_video_01, share_video_04, invite_friend_01, watch_ad_01,  }(Current version : " + VeeuSdk.getHost().getSessionId() + VeeuSdk.getHost().getVersionCode() + ")");
                            break;
                    }
                    break;
                case STATE_GET:
                    // The button is disabled before the commit request, so repeated taps cannot
                    // send a second claim. Both callbacks turn it back on, but only while the
                    // fragment still has an activity.
                    bt.setClickable(false);
                    EventTracker.getInstance().onGetTaskRewards(rewardsData, ActivityUtils.getActivity(bt).getClass().getName(), System.currentTimeMillis());
                    switch (taskName) {
                        case "share_video_04":
                            com.daltedex.veeu.util.EventTracker.logAppsFlyerEvent("share_posts_get");
                            com.daltedex.veeu.util.EventTracker.logFacebookEvent("share_posts_get");
                            break;
                        case "watch_ad_01":
                            com.daltedex.veeu.util.EventTracker.logAppsFlyerEvent("watch_ad_get");
                            com.daltedex.veeu.util.EventTracker.logFacebookEvent("watch_ad_get");
                            break;
                        default:
                            break;
                    }
                    // On success the result is reported, and the reward dialog shows the full
                    // reward_point rather than the third shown in the row for invite tasks.
                    // Closing that dialog runs onCloseTask. For watch_video_02, RewardTimer starts
                    // whether or not the activity is still alive.
                    taskManager.commitTask(activity, taskName, new TaskManagerService.CommitCallback() {
                        @Override
                        public void onCommitSuccess(TaskFeedbackBean taskFeedbackBean) {
                            com.daltedex.veeu.util.EventTracker.reportRewardTask(taskName, "success", System.currentTimeMillis());
                            if (isActivityAlive()) {
                                bt.setClickable(true);
                                taskManager.showTaskRewardDialog(activity, task.getReward_point(), () -> onCloseTask(taskName), true, false);
                            }
                            if (taskName.equals("watch_video_02")) {
                                RewardTimer.getInstance().startTask(taskName);
                            }
                        }

                        private void onCloseTask(String tag) {
                            // Only vip_reward_01 leads into the rating dialogs after its reward
                            // dialog closes.
                            if (tag.equals("vip_reward_01")) {
                                showRatingDialog(activity);
                            }
                        }

                        @Override
                        public void onCommitFailed(int statusCode, String errorMsg) {
                            // The status code and message go into the failure report; the toast
                            // appears only while the activity is alive.
                            com.daltedex.veeu.util.EventTracker.reportRewardTask(taskName, "failure:status code : " + statusCode + " reason : " + errorMsg, System.currentTimeMillis());
                            if (isActivityAlive()) {
                                bt.setClickable(true);
                                taskManager.showToast(activity, activity.getString(R.string.veeu_get_coins_fail));
                            }
                        }
                    }, true);
                    break;
                case STATE_FINISH:
                    break;
                default:
                    break;
            }
            // Runs for every state, including FINISH and task names that were only logged.
            com.daltedex.veeu.util.EventTracker.reportClickEvent(ActivityUtils.getActivity(stateButton), stateButton.getTag(), System.currentTimeMillis());
        }

        /**
         * First step of the rating chain: yes leads to showPlayDialog and no leads to
         * showFeedbackDialog. Each button dismisses the dialog and reports its own text together
         * with the dialog message. The texts come from the stored activity; context is only handed
         * on to the next step.
         */
        private void showRatingDialog(Context context) {
            CharSequence title = activity.getText(R.string.veeu_rating_title);
            CharSequence positive = activity.getText(R.string.veeu_rating_yes);
            CharSequence negative = activity.getText(R.string.veeu_rating_no);
            new VeeuDialog.Builder(activity)
                    .setMessage(title)
                    .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showPlayDialog(context);
                            dialogInterface.dismiss();
                            com.daltedex.veeu.util.EventTracker.reportFeedbackButtonClick(positive.toString(), title.toString(), System.currentTimeMillis());
                        }
                    })
                    .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showFeedbackDialog(context);
                            dialogInterface.dismiss();
                            com.daltedex.veeu.util.EventTracker.reportFeedbackButtonClick(negative.toString(), title.toString(), System.currentTimeMillis());
                        }
                    }).setTitleEnable(false).setCloseIconEnable(true)
                    .show();
        }

        /**
         * Accepting opens the feedback page and sets RATING_DONE in FeedsPrefs. Declining only
         * dismisses and reports, leaving the flag unset.
         */
        private void showFeedbackDialog(Context context) {
            CharSequence title = activity.getText(R.string.veeu_feed_back_title);
            CharSequence positive = activity.getText(R.string.veeu_ok_sure);
            CharSequence negative = activity.getText(R.string.veeu_no_thanks);
            new VeeuDialog.Builder(activity)
                    .setMessage(title)
                    .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            VeeuIntentMaker.openFeedback(context);
                            dialogInterface.dismiss();
                            FeedsPrefs.getInstance().putBoolean("RATING_DONE", true);
                            com.daltedex.veeu.util.EventTracker.reportFeedbackButtonClick(positive.toString(), title.toString(), System.currentTimeMillis());
                        }
                    })
                    .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            com.daltedex.veeu.util.EventTracker.reportFeedbackButtonClick(negative.toString(), title.toString(), System.currentTimeMillis());
                        }
                    }).setTitleEnable(false).setCloseIconEnable(true).show();
        }

        /**
         * Uses the same button pattern as the feedback dialog, with a star icon on top. Accepting
         * opens the app store and sets RATING_DONE.
         */
        private void showPlayDialog(Context context) {
            CharSequence title = activity.getText(R.string.veeu_rating_play_title);
            CharSequence positive = activity.getText(R.string.veeu_ok_sure);
            CharSequence negative = activity.getText(R.string.veeu_no_thanks);
            new VeeuDialog.Builder(activity)
                    .setMessage(title)
                    .setTopIcon(R.drawable.veeu_icon_star)
                    .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            VeeuIntentMaker.openAppStore(null);
                            dialogInterface.dismiss();
                            FeedsPrefs.getInstance().putBoolean("RATING_DONE", true);
                            com.daltedex.veeu.util.EventTracker.reportFeedbackButtonClick(positive.toString(), title.toString(), System.currentTimeMillis());
                        }
                    })
                    .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            com.daltedex.veeu.util.EventTracker.reportFeedbackButtonClick(negative.toString(), title.toString(), System.currentTimeMillis());
                        }
                    })
                    .setTopIconEnable(true)
                    .setTitleEnable(false)
                    .setCloseIconEnable(true)
                    .show();
        }

        /**
         * Builds the "done/limit" label. remainCount adds 1 when the task is not complete but
         * TaskManagerService says its limit is reached. With completed_count 2 and
         * upper_limit_count 5, the label reads "2/5", or "3/5" in that case. MessageFormat applies
         * locale grouping, so 1000 prints as "1,000" in an English locale.
         */
        private void updateTaskButton(BaseTaskBean taskBean) {
            int remainCount = 0;
            if (!taskBean.isComplete() && taskManager.isTaskLimitReached(taskBean.getTask_name())) {
                remainCount = 1;
            }
            int completeCount = taskBean.getCompleted_count();
            int totalCount = taskBean.getUpper_limit_count();
            Logger.i(tag, " #####remain task : " + taskBean.getTask_name() + " complete : " + completeCount + " remain : " + remainCount);
            String countText = MessageFormat.format("{0}/{1}", completeCount + remainCount, totalCount);
            Logger.i(tag, "    ###### " + taskBean.getTask_name() + "  " + countText);
            TaskState taskState = taskManager.getTaskState(taskBean);
            // Each state sets clickability, text, colour and background together, so a recycled
            // button never keeps another task's look. An unexpected state leaves all four as they
            // were.
            switch (taskState) {
                case STATE_GO:
                    stateButton.setClickable(true);
                    if (taskBean.isInfinite()) {
                        stateButton.setText(R.string.task_go);
                    } else {
                        stateButton.setText(countText);
                    }
                    stateButton.setTextColor(activity.getResources().getColor(R.color.veeu_white));
                    stateButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.task_go_bg));
                    break;
                case STATE_GET:
                    stateButton.setClickable(true);
                    stateButton.setText(R.string.task_get);
                    stateButton.setTextColor(activity.getResources().getColor(R.color.veeu_white));
                    stateButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.task_get_bg));
                    // The request is made only when hasCachedAd(2927) is false, so rebinding a GET
                    // row sends no new request while one is cached.
                    if (!AdFetchManager.hasCachedAd(2927)) {
                        AdFetchManager.requestAd(2927);
                    }
                    break;
                case STATE_FINISH:
                    stateButton.setClickable(false);
                    stateButton.setText(R.string.task_finish);
                    stateButton.setTextColor(activity.getResources().getColor(R.color.veeu_task_complete));
                    stateButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.task_go_completed));
                    break;
                default:
                    break;
            }
            // Called after the button is styled, with the same state; the base version does
            // nothing.
            onTaskStateChanged(taskState, stateButton);
        }

        @SuppressLint("NewApi")
        @Override
        void bindTask(BaseTaskBean taskBean) {
            updateTaskButton(taskBean);
        }
    }

    /**
     * Holds the views common to every task row, looked up once in the constructor. Subclasses add
     * their own views and implement bindTask.
     */
    public abstract class BaseTaskViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameView;
        TextView valueView;
        TextView descriptionView;
        TextView flagView;
        ImageView hotIcon;
        TextView multiplierView;

        public BaseTaskViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View itemView) {
            icon = itemView.findViewById(R.id.task_icon);
            nameView = itemView.findViewById(R.id.task_name);
            valueView = itemView.findViewById(R.id.task_per_value);
            descriptionView = itemView.findViewById(R.id.task_description);
            flagView = itemView.findViewById(R.id.veeu_task_get_flag);
            hotIcon = itemView.findViewById(R.id.task_hot);
            multiplierView = itemView.findViewById(R.id.task_multiplier);
        }

        abstract void bindTask(BaseTaskBean taskBean);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type, so any holder can be recycled for any position.
        return 1;
    }

    /**
     * Checks the fragment's current activity rather than the stored field, so it returns false
     * once the fragment is detached, even though activity still holds the old reference.
     */
    boolean isActivityAlive() {
        return fragment != null && fragment.getActivity() != null;
    }

    /**
     * Unlike the other actions, a logged-in user gets no action here. Only a logged-out user is
     * sent to AdLauncher.showAd with 1006.
     */
    private void requireLogin() {
        if (!VeeuApiService.isLogIn()) {
            AdLauncher.showAd(activity, 1006);
        }
    }

    /**
     * Every task action begins with the same login check and returns after
     * AdLauncher.showAd(activity, 1006) when logged out. Otherwise the host's showAd runs only
     * when a host exists and the activity is non-null.
     */
    private void openMainPage() {
        if (!VeeuApiService.isLogIn()) {
            AdLauncher.showAd(activity, 1006);
            return;
        }
        if (VeeuSdk.getHost() != null && activity != null) {
            VeeuSdk.getHost().showAd(activity);
        }
    }

    /**
     * Follows the same path as openMainPage, then logs two click events, even if the host or
     * activity was missing.
     */
    private void sharePosts() {
        if (!VeeuApiService.isLogIn()) {
            AdLauncher.showAd(activity, 1006);
            return;
        }
        if (VeeuSdk.getHost() != null && activity != null) {
            VeeuSdk.getHost().showAd(activity);
        }
        com.daltedex.veeu.util.EventTracker.logAppsFlyerEvent("share_posts_click");
        com.daltedex.veeu.util.EventTracker.logFacebookEvent("share_posts_click");
    }

    private void openUpload() {
        if (!VeeuApiService.isLogIn()) {
            AdLauncher.showAd(activity, 1006);
            return;
        }
        VeeuIntentMaker.openPostVideoPage(activity);
    }

    /**
     * The two invite events are logged only after the invite page is opened, so a logged-out tap
     * records neither.
     */
    private void inviteFriends() {
        if (!VeeuApiService.isLogIn()) {
            AdLauncher.showAd(activity, 1006);
            return;
        }
        VeeuIntentMaker.openInviteFriends(activity);
        com.daltedex.veeu.util.EventTracker.logAppsFlyerEvent("invite_friends_click");
        com.daltedex.veeu.util.EventTracker.logFacebookEvent("invite_friends_click");
    }

    @Override
    public void onBackPressed() {
        // Ends the incentive ad flow for 2844, the same value showWatchAd passes when it starts
        // one.
        finishWatchAd();
    }

    @Override
    public void onRetry() {
        // Restarts the whole flow: the login check runs again, and the same dialog goes back to
        // loading.
        showWatchAd();
    }

    @Override
    public void onCancel() {
        // Forwarded to the dialog's own back handling; nothing happens if no dialog has been
        // created yet.
        if (taskPanel != null) {
            taskPanel.onBackPressed();
        }
    }

    /**
     * The dialog shows loading while showIncentiveAd(2844) runs. Success dismisses it, failure
     * switches it to its retry view, and onReward sends the incentive-ad broadcast. onDismiss does
     * nothing. The click events are logged right after the request, before any callback can
     * arrive.
     */
    private void showWatchAd() {
        if (!VeeuApiService.isLogIn()) {
            AdLauncher.showAd(activity, 1006);
            return;
        }
        if (taskPanel == null) {
            taskPanel = new AdsLoadingDialog(activity);
            taskPanel.setOnLoadFailedListener(this);
        }
        taskPanel.showLoading();
        AdFetchManager.showIncentiveAd(2844, new AdFetchManager.IIncentiveAdCallback() {
            @Override
            public void onSuccess() {
                taskPanel.dismiss();
            }

            @Override
            public void onFailed() {
                taskPanel.showRetry();
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onReward() {
                VeeuIntentMaker.broadcastIncentiveAd();
            }
        });
        com.daltedex.veeu.util.EventTracker.logAppsFlyerEvent("watch_ad_click");
        com.daltedex.veeu.util.EventTracker.logFacebookEvent("watch_ad_click");
    }

    private void finishWatchAd() {
        AdFetchManager.finishIncentiveAd(2844);
    }

    /**
     * Empty hook for subclasses, called from updateTaskButton on every bind with the task's state
     * and the state button.
     */
    protected void onTaskStateChanged(TaskState taskState, TextView textView) {
    }
}

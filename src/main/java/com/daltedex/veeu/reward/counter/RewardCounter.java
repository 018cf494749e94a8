/*
 * Drives a floating reward ball that fills up while content plays and pays out at the end of each
 * round. TimingCallback's onStart, onPause and onStop start, pause and reset a CountUpTimer, and
 * each elapsed value it reports sets the ball's progress as a fraction of the current round. When
 * a round completes, a logged-in user's reward is requested from VeeuApiService; otherwise a login
 * prompt is shown beside the ball. The server's reply sets the next round length, plays a frame
 * animation and a "+N" text, and may stop the timer for good. State is shared with other code
 * through the played-time KeyValueStore keys REWARD_MAX, REWARD_NOTIFY_LOG_IN_SWITCH and
 * REWARD_TIMES_FOR_TODAY, and release must be called to undo the receiver registrations and free
 * bitmaps.
 */
package com.daltedex.veeu.reward.counter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.TaskBean;
import com.daltedex.veeu.network.bean.TaskRewardBallBean;
import com.daltedex.veeu.reward.CountUpTimer;
import com.daltedex.veeu.reward.KeyValueStore;
import com.daltedex.veeu.reward.WatchIncomeFloatHelper;
import com.daltedex.veeu.reward.ui.FloatingViewManager;
import com.daltedex.veeu.reward.ui.RewardBallView;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.Logger;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RewardCounter implements TimingCallback {

    private static final String TAG = "RewardCounter";

    /**
     * Created lazily by startTicking and reused across rounds; every later access checks it for
     * null except the reset after a server interval and restartTimerAfterReward, which run only
     * after a round has completed.
     */
    private CountUpTimer countUpTimer;


    /**
     * Latest elapsed value delivered by TimerTickListener; cleared back to 0 in release.
     */
    private long lastElapsed;

    private RewardBallView rewardBallView;

    /**
     * Mirrors the onStart/onPause state, so restartTimerAfterReward only restarts the timer when
     * playback is actually running.
     */
    private boolean running;

    /**
     * Inflated anew by each showLoginNotify call and read by its dismiss listener and its delayed
     * removal to detach it from the window manager.
     */
    private View loginNotifyView;

    private Activity activity;

    /**
     * True from the moment a round completes until a successful reward response. While set,
     * startTicking does nothing, and a login or a regained connection retries requestReward.
     */
    private boolean roundFinished;

    /**
     * Length of one round in milliseconds; defaults to 60000 and is replaced by a random value
     * from the server's completion interval after each reward.
     */
    private int roundDuration = 60 * 1000;

    /**
     * Screen size in pixels, measured once by initScreenSize and used to keep the login prompt on
     * screen.
     */
    private int screenWidth;

    private int screenHeight;

    /**
     * Cached frame animation built on the first reward and freed by releaseBallAnimation, which
     * sets it back to null so it can be rebuilt.
     */
    private AnimationDrawable ballDrawable;

    /**
     * The receiver is registered twice: locally for the login and logout actions, and with the
     * activity for the system connectivity broadcast. release undoes both, so it must receive a
     * context that can unregister from both registries. eventReceiver is a field initializer, so
     * it is already non-null when this body runs.
     */
    public RewardCounter(Activity activity, RewardBallView rewardBallView, FloatingViewManager.OnClickListener onClickListener) {
        this.rewardBallView = rewardBallView;
        this.activity = activity;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("INTENT_ACTION_LOGIN_SUCCESS");
        intentFilter.addAction("INTENT_ACTION_LOGOUT_SUCCESS");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        LocalBroadcastManager.getInstance(activity).registerReceiver(eventReceiver, intentFilter);
        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(eventReceiver, connectivityFilter);

        initScreenSize(activity);

        FloatingViewManager.getInstance().setOnClickListener(onClickListener);
    }

    @Override
    public void onStart() {
        // Set before startTicking so a reward response arriving later sees the counter as running.
        running = true;
        startTicking();

    }

    @Override
    public void onPause() {
        running = false;
        // Pausing rather than resetting keeps the partial progress, so the round resumes from the
        // same point on the next onStart.
        stopTicking();
    }

    @Override
    public void onStop() {
        Logger.d(TAG, "resetReward");

        // Clears the ball and the timer, then resets the stored flags below so a new session
        // starts with zero rewards today, no maximum reached, and the login prompt allowed again.
        resetRewardProgress();

        if (null != activity) {
            Intent intent = new Intent("INTENT_ACTION_CLEAR_WATCH_TIME");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
        KeyValueStore playedTimeStore = RewardTimer.getPlayedTimeStore();
        if (null != playedTimeStore) {
            playedTimeStore.put("REWARD_NOTIFY_LOG_IN_SWITCH", true);
            playedTimeStore.put("REWARD_MAX", false);
            playedTimeStore.put("REWARD_TIMES_FOR_TODAY", 0);
        }
    }

    private void resetRewardProgress() {
        Logger.d(TAG, "resetRewardProgress");

        if (null != rewardBallView) {
            rewardBallView.setProgress(0);
        }
        if (null != countUpTimer) {
            countUpTimer.reset();
        }
    }


    /**
     * Moves the login prompt together with the ball while the ball is dragged, keeping the prompt
     * inside the screen and beside the ball.
     */
    private class BallPositioner implements FloatingViewManager.OnDragListener {

        private View view;

        private WindowManager windowManager;

        private WindowManager.LayoutParams params;

        public BallPositioner(WindowManager windowManager, View view, WindowManager.LayoutParams params) {
            this.windowManager = windowManager;
            this.view = view;
            this.params = params;
        }

        @Override
        public WindowManager.LayoutParams calculateDragPosition(float mDragBeginX, float mDragBeginY, int screenWidth, int screenHeight, WindowManager.LayoutParams ballParams, int padding) {
            params.x = (int) (params.x + mDragBeginX);
            params.y = (int) (params.y + mDragBeginY);

            int toX;
            int toY;

            toX = screenWidth - params.width - padding;
            int minX = 0 + padding;

            toY = screenHeight - params.height - padding;
            int minY = 0 + padding;

            // The side test compares the prompt's x with the ball's x: a prompt that starts left
            // of the ball may not come within half a ball width of the right edge, and one on the
            // right may not come within half a ball width of the left edge.
            if (ballParams != null) {
                if (params.x < ballParams.x) {
                    toX = screenWidth - (params.width + ballParams.width / 2) - padding;
                } else {
                    minX = 0 + (ballParams.width / 2) + padding;
                }
                minY = 0 + ((ballParams.height - params.height) / 2) + padding;
                toY = screenHeight - params.height - ((ballParams.height - params.height) / 2) - padding;
            }

            if (params.x < minX) {
                params.x = minX;
            }
            if (params.x > toX) {
                params.x = toX;
            }
            if (params.y < minY) {
                params.y = minY;
            }
            if (params.y > toY) {
                params.y = toY;
            }

            // Updating the layout of a view that is not attached to the window manager would
            // throw, so the position is only applied while the prompt is shown; the clamped params
            // are returned either way.
            if (null != windowManager && null != view && null != view.getParent()) {
                windowManager.updateViewLayout(view, params);
            }
            return params;
        }
    }

    /**
     * Safe to call before the first start; the timer is only paused, so its elapsed time is kept.
     */
    private void stopTicking() {
        if (null == countUpTimer) return;
        countUpTimer.pause();
    }

    /**
     * Does nothing while a completed round waits for its reward or once the stored maximum is
     * reached, so the ball stays full or empty instead of counting again.
     */
    private void startTicking() {
        if (roundFinished) return;

        KeyValueStore playedTimeStore = RewardTimer.getPlayedTimeStore();
        if (null != playedTimeStore) {
            boolean rewardMax = (Boolean) playedTimeStore.get("REWARD_MAX", false);
            if (rewardMax) {
                Logger.i(TAG, "RewardCounter.startTicktock() reward max ");
                return;
            }
        }

        if (null == countUpTimer) {
            countUpTimer = new CountUpTimer(new TimerTickListener());
        }
        // The same arguments are used by restartTimerAfterReward, so both paths start a round the
        // same way.
        countUpTimer.start(0, 500);
    }

    /**
     * Returns 0 for a zero numerator without dividing, so 0 / 0 yields 0 rather than NaN; any
     * other value is divided normally.
     */
    private float divideOrZero(float up, float divisor) {
        if (up == 0) {
            return 0;
        }
        return up / divisor;
    }


    /**
     * Turns each elapsed value into ball progress and detects the end of a round.
     */
    private class TimerTickListener implements CountUpTimer.TimeListener {
        @Override
        public void onElapsed(long elapsed) {
            lastElapsed = elapsed;
            // A round ends when elapsed is an exact multiple of roundDuration, e.g. 60000 or
            // 120000 with the default; the check relies on the timer reporting that exact value.
            // Otherwise the remainder gives the progress, e.g. 30000 % 60000 / 60000 = 0.5.
            long mod = elapsed % roundDuration;
            if (mod == 0) {
                Logger.d(TAG, "WatchVideoTimerListener.onTick()  one round is finish");
                roundFinished = true;
                if (!VeeuApiService.isLogIn()) {
                    showLoginNotifyIfNeeded(activity);
                } else {
                    requestReward();
                }
                // The timer is paused so no new round starts until requestReward's response clears
                // roundFinished and restarts it.
                countUpTimer.pause();
                return;
            }
            float rewardProgress = divideOrZero(mod, roundDuration);
            rewardBallView.setProgress(rewardProgress);
        }
    }

    /**
     * Plays a three-stage text effect after a 600 ms delay: the text size goes from the first
     * float to the second over duration with acceleration, holds at the second for 1500 ms, then
     * fades alpha 255 → 0 over 300 ms. With the call in requestReward (10dp → 24dp, 300 ms) the
     * effect ends about 2700 ms after start.
     */
    private void animateRewardText(float to, float from, RewardBallView target, int duration, int number) {
        // Alpha is reset to fully opaque first because the previous run left it at 0.
        target.setTextAlpha(0xff);
        ValueAnimator animator0 = ValueAnimator.ofFloat(to, from);
        animator0.setInterpolator(new AccelerateInterpolator());
        animator0.setDuration(duration);

        // A constant-value animator used only as a 1500 ms hold between the grow and fade stages.
        ValueAnimator animator1 = ValueAnimator.ofFloat(from, from);
        animator1.setDuration(1500);

        ValueAnimator animator2 = ValueAnimator.ofInt(0xff, 0);
        animator2.setDuration(300);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animator0, animator1, animator2);
        animatorSet.setStartDelay(600L);
        animator0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                target.setTextSize(animatedValue);
            }
        });

        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                target.setTextSize(animatedValue);
            }
        });

        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                target.setTextAlpha(animatedValue);
            }
        });
        animator0.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // The "+N" text is set only when the grow stage starts, so nothing shows during
                // the 600 ms start delay.
                target.setText("+" + number);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // After the fade, the text is cleared and the ball shows its first reward frame
                // again.
                target.setText("");
                target.setImageResource(R.drawable.watch_reward_1);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
        animatorSet.start();
    }


    /**
     * Restarts the one-shot frame animation from its first frame; stopping first matters because
     * start on an already running AnimationDrawable would not rewind it.
     */
    private void setBallDrawable(AnimationDrawable drawable) {
        if (drawable == null) {
            return;
        }

        if (rewardBallView == null) {
            return;
        }

        rewardBallView.setImageDrawable(drawable);
        if (drawable.isRunning()) {
            drawable.stop();
        }
        drawable.start();

    }

    /**
     * Picks a random round length in whole seconds within [startSecond, endSecond) and converts it
     * to milliseconds. Example: 30 and 60 with Math.random() = 0.5 → (int)(45.0) × 1000 = 45000.
     * Equal bounds give exactly startSecond × 1000.
     */
    private int randomRewardPeriod(int startSecond, int endSecond) {

        Logger.d(TAG, "RewardCounter.getRandomRewardPeriod()  start=" + startSecond + " ,end=" + endSecond);
        return (int) (startSecond + Math.random() * (endSecond - startSecond)) * 1000;
    }

    /**
     * Reports a finished round to the server and applies the reply. Only a successful HTTP
     * response clears roundFinished; failures leave it set so a later login or connectivity change
     * can retry.
     */
    private void requestReward() {
        Logger.d(TAG, "requestReward()");
        VeeuApiService.commitRewardBallTask("watch_video_ball_01", new Callback<TaskRewardBallBean>() {

            @Override
            public void onResponse(final Call<TaskRewardBallBean> call, final Response<TaskRewardBallBean> response) {

                Logger.i(TAG, "ci task watch_video_ball_01 ok :   " + response.code());

                if (response.isSuccessful()) {
                    roundFinished = false;
                    TaskRewardBallBean taskRewardBallBean = response.body();
                    Logger.i(TAG, "feedback :" + taskRewardBallBean);

                    if (taskRewardBallBean == null) {
                        Logger.d(TAG, "RewardCounter.onResponse() response body is null");
                        return;
                    }
                    // Broadcasts the user's current point total so other screens can update it.
                    if (taskRewardBallBean.getPoint() != null) {
                        VeeuIntentMaker.broadcastRewardBall(taskRewardBallBean.getPoint().getCurrent_point());
                    }

                    if (taskRewardBallBean.getTask() != null && taskRewardBallBean.getTask().getExtra() != null) {
                        List<Integer> complete_seconds_interval = taskRewardBallBean.getTask().getExtra().getComplete_seconds_interval();
                        // The list needs at least two entries, the lower and upper bounds in
                        // seconds; otherwise the previous round length is kept.
                        if (complete_seconds_interval != null && complete_seconds_interval.size() > 1) {
                            roundDuration = randomRewardPeriod(complete_seconds_interval.get(0), complete_seconds_interval.get(1));

                            // The timer is reset so the next round is measured from zero against
                            // the new length.
                            countUpTimer.reset();
                        }
                    }

                    if (null == ballDrawable) {
                        ballDrawable = buildFrameAnimation(activity);
                    }
                    setBallDrawable(ballDrawable);

                    // Without task data there is no reward count to show, so the timer restarts
                    // and the rest is skipped.
                    if (taskRewardBallBean.getTask() == null) {
                        Logger.d(TAG, "RewardCounter.onResponse() task is null");
                        restartTimerAfterReward();
                        return;
                    }

                    // Shows the task's reward points as "+N" on the ball, growing from 10dp to
                    // 24dp.
                    animateRewardText(DensityUtil.dpToPxFloat(10), DensityUtil.dpToPxFloat(24), rewardBallView, 300, taskRewardBallBean.getTask().getReward_point());


                    KeyValueStore playedTimeStore = RewardTimer.getPlayedTimeStore();
                    if (null != playedTimeStore) {
                        playedTimeStore.put("REWARD_TIMES_FOR_TODAY", taskRewardBallBean.getTask().getCompleted_count());
                    }

                    // Once the server marks the task complete, the progress is cleared, REWARD_MAX
                    // is stored so startTicking refuses to run, and the timer is shut down;
                    // otherwise the next round starts.
                    if (taskRewardBallBean.getTask().isComplete()) {
                        Logger.e(TAG, "reward times is over the max");
                        resetRewardProgress();
                        if (null != playedTimeStore) {
                            playedTimeStore.put("REWARD_MAX", true);
                        }

                        if (countUpTimer != null) {
                            countUpTimer.shutdown();
                        }
                    } else {
                        restartTimerAfterReward();
                    }
                } else {
                    Logger.i(TAG, "feedback :" + "response is failed");

                    // errorBody().string() reads the response body and may throw IOException,
                    // which is only logged.
                    try {
                        String error = response.errorBody().string();

                        if (!TextUtils.isEmpty(error)) {
                            // An error body containing that marker is handled like the maximum
                            // being reached: REWARD_MAX is stored and progress cleared.
                            // roundFinished stays true in this branch.
                            if (error.contains("4040")) {
                                KeyValueStore playedTimeStore = RewardTimer.getPlayedTimeStore();
                                if (null != playedTimeStore) {
                                    playedTimeStore.put("REWARD_MAX", true);
                                }
                                resetRewardProgress();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            // A network failure only logs; roundFinished stays set so the connectivity receiver
            // can retry once a network is available.
            @Override
            public void onFailure(final Call<TaskRewardBallBean> call, final Throwable t) {

                Logger.i(TAG, "onFailure " + t.toString());
            }
        });
    }


    /**
     * Shows the login prompt only while REWARD_NOTIFY_LOG_IN_SWITCH is true (its default);
     * showLoginNotify clears it and onStop sets it again, so the prompt appears at most once per
     * session.
     */
    private void showLoginNotifyIfNeeded(Activity activity) {

        KeyValueStore playedTimeStore = RewardTimer.getPlayedTimeStore();
        if (playedTimeStore != null) {
            boolean needNotify = (Boolean) playedTimeStore.get("REWARD_NOTIFY_LOG_IN_SWITCH", true);
            if (needNotify) {
                showLoginNotify(activity);
            }
        }
    }

    /**
     * Places the prompt beside the ball in its own window, follows the ball while it is dragged,
     * and removes it when the ball is dismissed or after 7 seconds, whichever happens first.
     */
    private void showLoginNotify(final Activity activity) {

        loginNotifyView = LayoutInflater.from(activity).inflate(R.layout.notify_log_in_window, null);

        WindowManager.LayoutParams ballLayoutParams = FloatingViewManager.getInstance().getLayoutParams();
        // The prompt is positioned relative to the ball's window, so nothing is shown without it.
        if (ballLayoutParams == null) {
            Logger.e(TAG, "there is no reward ball");
            return;
        }

        final WindowManager.LayoutParams notifyParams = computeNotifyLayout(screenWidth, screenHeight, ballLayoutParams, loginNotifyView);

        if (!FloatingViewManager.getInstance().isShowing()) {
            return;
        }
        // The parent check prevents adding the same view twice, and a finishing activity must not
        // get a new window.
        if (null == loginNotifyView.getParent() && !activity.isFinishing()) {
            final Context context = FloatingViewManager.getInstance().getContext();
            final WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (null == manager) return;
            manager.addView(loginNotifyView, notifyParams);

            KeyValueStore playedTimeStore = RewardTimer.getPlayedTimeStore();
            if (null != playedTimeStore) {
                playedTimeStore.put("REWARD_NOTIFY_LOG_IN_SWITCH", false);
            }

            // Showing the ball again after adding the prompt affects how the two windows stack;
            // what show does with an already visible ball is decided by FloatingViewManager.
            FloatingViewManager.getInstance().show(context);

            // The positioner keeps a reference to notifyParams, so later drags move the same
            // params object that was used to add the view.
            FloatingViewManager.getInstance().setOnDragListener(new BallPositioner(manager, loginNotifyView, notifyParams));

            FloatingViewManager.getInstance().setOnDismissListener(new FloatingViewManager.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // This uses the activity's window manager while the view was added through the
                    // FloatingViewManager context's one; removal is skipped when the prompt is
                    // already detached.
                    WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    if (null == manager) return;
                    if (null == loginNotifyView || null == loginNotifyView.getParent()) return;
                    manager.removeViewImmediate(loginNotifyView);
                    FloatingViewManager.getInstance().setOnDragListener(null);
                }
            });
            if (null == rewardBallView) return;
            // Removes the prompt automatically after 7000 ms unless the dismiss listener has
            // already removed it, which the parent check detects.
            rewardBallView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null == manager) return;
                    if (null == loginNotifyView.getParent()) return;
                    manager.removeViewImmediate(loginNotifyView);
                    FloatingViewManager.getInstance().setOnDragListener(null);
                }
            }, 7000L);
        }
    }

    /**
     * Builds a 140×42dp non-focusable window placed beside the ball and centered on it vertically.
     * If the prompt would overflow to the right of the ball's center, it goes to the left so its
     * right edge sits on the ball's center. Example at 3× density: screen 1080, ball x 900 width
     * 150, prompt 420 → 900 + 420 + 75 = 1395 > 1080, so x = 900 − (420 − 75) = 555 and the right
     * edge is 975, the ball's center.
     */
    private WindowManager.LayoutParams computeNotifyLayout(int screenWidth, int screenHeight, WindowManager.LayoutParams ballLayoutParams, View loginNotifyView) {
        WindowManager.LayoutParams notifyParams = new WindowManager.LayoutParams();
        notifyParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        notifyParams.format = PixelFormat.TRANSLUCENT;
        notifyParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        notifyParams.gravity = Gravity.LEFT | Gravity.TOP;

        notifyParams.width = DensityUtil.dp2px(140);
        notifyParams.height = DensityUtil.dp2px(42);

        if (ballLayoutParams.x + notifyParams.width + ballLayoutParams.width / 2 > screenWidth) {
            notifyParams.x = ballLayoutParams.x - (notifyParams.width - ballLayoutParams.width / 2);
            notifyParams.y = ballLayoutParams.y + (ballLayoutParams.height - notifyParams.height) / 2;

            // The wider 33dp padding sits on the side covered by the ball (right here, left
            // below), so the text stays clear of it.
            loginNotifyView.setPadding(DensityUtil.dp2px(10), DensityUtil.dp2px(2), DensityUtil.dp2px(33), DensityUtil.dp2px(2));
        } else {
            notifyParams.x = ballLayoutParams.x + ballLayoutParams.width / 2;
            notifyParams.y = ballLayoutParams.y + (ballLayoutParams.height - notifyParams.height) / 2;

            loginNotifyView.setPadding(DensityUtil.dp2px(33), DensityUtil.dp2px(2), DensityUtil.dp2px(5), DensityUtil.dp2px(2));
        }
        return notifyParams;
    }

    /**
     * Progress is cleared in every case, but the timer only restarts while running; a paused
     * counter resumes through onStart instead.
     */
    private void restartTimerAfterReward() {
        Logger.d(TAG, "RewardCounter.restartTimerAfterReward()  ");
        if (running) {
            countUpTimer.start(0, 500);
        }
        rewardBallView.setProgress(0);
    }

    /**
     * Returns the cached animation if present; otherwise decodes 22 frames of 28 ms each (about
     * 616 ms per play) at roughly 54dp square and marks the animation one-shot so it ends on its
     * last frame.
     */
    private AnimationDrawable buildFrameAnimation(Context context) {
        if (null != ballDrawable) {
            return ballDrawable;
        }

        ballDrawable = new AnimationDrawable();

        BitmapDrawable drawable0 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_1, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));

        BitmapDrawable drawable1 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_1, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable1, 28);
        BitmapDrawable drawable2 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_2, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable2, 28);
        BitmapDrawable drawable3 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_3, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable3, 28);
        BitmapDrawable drawable4 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_4, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable4, 28);
        BitmapDrawable drawable5 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_5, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable5, 28);
        BitmapDrawable drawable6 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_6, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable6, 28);
        BitmapDrawable drawable7 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_7, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable7, 28);
        BitmapDrawable drawable8 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_8, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable8, 28);
        BitmapDrawable drawable9 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_9, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable9, 28);
        BitmapDrawable drawable10 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_10, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable10, 28);
        BitmapDrawable drawable11 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_11, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable11, 28);
        BitmapDrawable drawable12 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_12, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable12, 28);
        BitmapDrawable drawable13 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_13, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable13, 28);
        BitmapDrawable drawable14 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_14, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable14, 28);
        BitmapDrawable drawable15 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_15, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable15, 28);
        BitmapDrawable drawable16 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_16, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable16, 28);
        BitmapDrawable drawable17 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_17, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable17, 28);
        BitmapDrawable drawable18 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_18, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable18, 28);
        BitmapDrawable drawable19 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_19, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable19, 28);
        BitmapDrawable drawable20 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_20, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable20, 28);
        BitmapDrawable drawable21 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_21, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable21, 28);
        BitmapDrawable drawable22 = new BitmapDrawable(decodeSampledBitmap(context.getResources(), R.drawable.watch_reward_22, DensityUtil.dp2px(54), DensityUtil.dp2px(54)));
        ballDrawable.addFrame(drawable22, 28);
        ballDrawable.setOneShot(true);
        return ballDrawable;
    }

    /**
     * Decodes in two passes: the first reads only the image bounds, the second decodes with a
     * power-of-two sample size and 16-bit RGB_565 pixels, which uses half the memory of ARGB_8888
     * but has no alpha channel.
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Doubles the sample size while both halved dimensions, divided by it, stay above the request,
     * so the result is never smaller than requested. Example: 600×600 source, 162 px requested →
     * halves are 300; 300/1 > 162 gives 2, 300/2 = 150 stops, so 2 is returned and the bitmap
     * decodes at 300×300. Images already within the request keep 1.
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * A round that ended while logged out is paid now, and today's completed count is fetched from
     * the server into REWARD_TIMES_FOR_TODAY so the stored count matches the new account.
     */
    private void onLoginSuccess() {
        Logger.d(TAG, "log in success in RewardCounter");
        if (roundFinished) {
            requestReward();
        }
        refreshRewardState();
        VeeuApiService.getTaskByName("watch_video_ball_01", new Callback<TaskBean>() {
            @Override
            public void onResponse(final Call<TaskBean> call, final Response<TaskBean> response) {
                if (response.isSuccessful()) {//successful
                    Logger.d(TAG, "getTaskByName successful");
                    TaskBean bean = response.body();
                    if (null != bean) {
                        int completed_count = bean.getCompleted_count();
                        KeyValueStore playedTimeStore = RewardTimer.getPlayedTimeStore();
                        if (null != playedTimeStore) {
                            playedTimeStore.put("REWARD_TIMES_FOR_TODAY", completed_count);
                        }
                    } else {
                        Log.e(TAG, "getTaskByName bean = null");
                    }
                } else {
                    Log.e(TAG, "getTaskByName error:" + response.code());
                }
            }

            @Override
            public void onFailure(final Call<TaskBean> call, final Throwable t) {
                Logger.d(TAG, "getTaskByName failed");
            }
        });
    }

    /**
     * The first connectivity broadcast is ignored because registering for the sticky
     * CONNECTIVITY_ACTION delivers the current state at once, which is not a real change.
     */
    private boolean skipConnectivityChange = true;

    /**
     * Handles login, logout and connectivity events from both the local and the system
     * registration made in the constructor.
     */
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("INTENT_ACTION_LOGIN_SUCCESS".equals(action)) {
                onLoginSuccess();
            } else if ("INTENT_ACTION_LOGOUT_SUCCESS".equals(action)) {
                Logger.d(TAG, "log out success in RewardCounter");
                resetRewardProgress();

                refreshRewardState();
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                Logger.d(TAG, "net work change in RewardCounter");
                if (skipConnectivityChange) {
                    skipConnectivityChange = false;
                    return;
                }
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                if (null == cm) return;

                NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                // Only a usable network is worth retrying on; otherwise the round stays finished
                // until a later event.
                if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                    return;
                }

                // Retries a reward whose request failed or was never made, but only for a
                // logged-in user.
                if (VeeuApiService.isLogIn() && roundFinished) {
                    requestReward();
                }
            }
        }
    };

    /**
     * Reads the floating ball's enabled setting, stores the same value back, and applies it to
     * FloatingViewManager so the ball matches it after a login or logout.
     */
    private void refreshRewardState() {
        boolean enabled = WatchIncomeFloatHelper.isWatchIncomeFloatEnabled();
        WatchIncomeFloatHelper.setWatchIncomeFloatEnabled(enabled);
        FloatingViewManager.getInstance().setEnabled(enabled);
    }

    /**
     * The view is switched to a plain resource before the frame bitmaps are recycled, so it no
     * longer draws them. Callbacks are cleared, and the field is nulled so buildFrameAnimation
     * builds a fresh set next time.
     */
    private void releaseBallAnimation(AnimationDrawable ballDrawable) {

        if (null != ballDrawable) {
            ballDrawable.stop();
        }

        rewardBallView.setImageResource(R.drawable.watch_reward_0);

        if (ballDrawable != null) {
            ballDrawable.stop();
            for (int i = 0; i < ballDrawable.getNumberOfFrames(); ++i) {
                Drawable frame = ballDrawable.getFrame(i);
                if (frame instanceof BitmapDrawable) {
                    ((BitmapDrawable) frame).getBitmap().recycle();
                }
                frame.setCallback(null);
            }
            ballDrawable.setCallback(null);
        }
        this.ballDrawable = null;
    }

    /**
     * Must be called once when the counter is no longer used: it undoes both receiver
     * registrations, shuts the timer down and frees the frame bitmaps.
     */
    public void release(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(eventReceiver);
        context.unregisterReceiver(eventReceiver);
        lastElapsed = 0;
        if (countUpTimer != null) {
            countUpTimer.shutdown();
        }
        releaseBallAnimation(ballDrawable);
    }

    /**
     * Measures only once; if either dimension is still 0, a later call tries again. A missing
     * window manager or display leaves both at 0.
     */
    private void initScreenSize(Context context) {
        if (0 != screenWidth && 0 != screenHeight) return;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null == wm) return;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display defaultDisplay = wm.getDefaultDisplay();
        if (null == defaultDisplay) return;

        defaultDisplay.getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }
}

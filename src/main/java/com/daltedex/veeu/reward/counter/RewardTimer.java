/*
 * Accumulates how long a logged-in user spends playing video and turns that total into reward
 * broadcasts. start records a resume time, loads the stored total and arms one-shot Timer tasks
 * for the watch-video and invite-friend rewards. pause cancels those timers and adds the elapsed
 * span to both stored totals, so the two calls must alternate; the playing flag enforces this.
 * Totals live in a date-resetting key-value store whose callback zeroes them. While playing, a
 * ProgressTicker thread reports the time since the last resume once a second.
 */
package com.daltedex.veeu.reward.counter;

import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.network.bean.WatchVideoTaskBean;
import com.daltedex.veeu.reward.DateResetStore;
import com.daltedex.veeu.reward.KeyValueStore;
import com.daltedex.veeu.reward.TaskManagerService;
import com.daltedex.veeu.util.Logger;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class RewardTimer implements RewardService {
    private static String tag = "RewardServiceImpl";
    /**
     * The ProgressTicker thread reads this as its loop condition, so it is volatile. start and
     * pause each return early when the flag already has the value they would set.
     */
    private volatile boolean playing;
    /**
     * Each start replaces this, and an older ticker's loop sees ticker != this at its next check
     * and ends.
     */
    private volatile ProgressTicker ticker;
    private static KeyValueStore playedTimeStore;
    /**
     * Wall-clock millis of the latest start, startTask or daily reset; pause subtracts it to get
     * the span just played.
     */
    private static long lastResumeTime;
    private long playedTime;
    private Timer watchTimer;
    private SendWatchVideoTask watchTask;
    private Timer inviteTimer;
    private TimerTask inviteTask;
    private static RewardTimer instance;
    private static TaskManagerService taskManager;
    private TimingCallback listener;
    public ProgressListener progressListener;

    public TimingCallback getListener() {
        return listener;
    }

    /**
     * Restarts the count for a task type by zeroing the stored total and moving the resume point
     * to now, so a later pause counts only time after this call. The playing flag and any armed
     * timers are left as they are.
     */
    public void startTask(String taskType){
        playedTime = 0;
        lastResumeTime=System.currentTimeMillis();
        playedTimeStore.put("veeu_played_time",playedTime);
        TaskManagerService.getInstance().clearTaskCount(taskType);
    }

    /**
     * Acts on the first incomplete watch-video task with a positive complete_seconds and compares
     * its threshold in millis with time. For example, complete_seconds 300 and time 120_000 give
     * expire 300_000 and a timer for the remaining 180_000 ms, while a time of 300_000 or more
     * broadcasts at once. With isResume true, only the immediate case acts.
     */
    private void scheduleWatchVideoReward(long time,boolean isResume){
       for(BaseTaskBean task:taskManager.getTasksByType("watch_video")){
           Logger.log(tag, "==> "+task.getTask_name()
                   +"  "+task.getCompleted_count()+"/"+task.getUpper_limit_count());
           if(!task.isComplete() && task instanceof WatchVideoTaskBean){
               long expire;
               if((expire=((WatchVideoTaskBean) task).getExtra().getComplete_seconds()*1000)>0){
                   Logger.log(tag,"threshold : "+expire+" ,   time : "+time);
                   if(time>=expire){
                       //exceed threshold, reward at once
                       Logger.log(tag,"send at once");
                       VeeuIntentMaker.broadcastWatchVideo();
                       break;
                   }else {
                       //not reached the threshold ,schedule to reward later
                       if(isResume)break;
                       long remain=expire-time;
                       // Cancels any earlier watch timer so only one pending watch reward exists.
                       terminate();
                       Logger.log(tag, "set remain : "+remain);
                       watchTimer = new Timer();
                       watchTimer.schedule(watchTask = new SendWatchVideoTask(), remain);
                       break;
                   }
               }
           }
       }
    }

    public long getPlayedTime() {
        // Stored total in millis; 0 when nothing is stored or after the daily reset.
        return (Long) playedTimeStore.get("veeu_played_time",0L);
    }

    @Override
    public void init() {

    }


    /**
     * The invite reward fires after 180_000 ms of total play. A stored -1 means nothing has been
     * stored yet and gives the full 180_000, and a stored 100_000 leaves 80_000. At or above the
     * limit no timer is armed.
     */
    private void scheduleInviteReward(){
        long inviteTime = (Long) playedTimeStore.get("INVITE_FRIEND_WATCH_VIDEO_TIME",-1L);
        if(inviteTime< 180_000){
            inviteTimer = new Timer();
            long remain = inviteTime==-1L?180_000:180_000-inviteTime;
            Logger.log(tag, "remain invite:"+remain);
            inviteTimer.schedule(inviteTask = new SendInviteWatchTask() , remain);
        }
    }

    private void cancelInviteTimer() {
        if(inviteTimer != null) {
            inviteTimer.purge();
            inviteTimer.cancel();
            inviteTimer = null;
            inviteTask.cancel();
            inviteTask = null;
            Logger.log(tag,"cancel previous invite watch timer");
        }
    }

    @Override
    public void start() {
        // The listener hears about every call, including ones the guard below ignores.
        if(listener != null)listener.onStart();
        if(playing || !VeeuApiService.isLogIn())
            return;
        lastResumeTime = System.currentTimeMillis();
        playing = true;
        playedTime = getPlayedTime();
        // Armed before the task checks, so the invite timer runs even when there are no tasks or
        // the watch task is capped.
        scheduleInviteReward();
        // With no task list, or once watch_video_02 has hit its limit, start returns before arming
        // the watch timer and before starting the ticker. playing stays true, so pause still adds
        // the time.
        if(taskManager.getTaskList()==null
                || taskManager.getTaskList().getTasks()==null
                || taskManager.getTaskList().getTasks().size()==0){
            Logger.log(tag, "no tasks yet...");
            return;
        }
        if(taskManager.isTaskLimitReached("watch_video_02")){
            Logger.log(tag, "in GET state,stop timing");
            return;
        }else {
            scheduleWatchVideoReward(playedTime,false);
        }
        ticker = new ProgressTicker();
        ticker.start();
        Logger.log(tag,"start time : "+playedTime);
    }

    @Override
    public void pause() {
        if(listener != null)listener.onPause();
        if(!playing || !VeeuApiService.isLogIn())
            return;
        // Both timers are cancelled before the elapsed time is added. A pending reward cannot fire
        // after pause; start computes it again from the new total.
        cancelInviteTimer();
        if(watchTimer != null) {
            watchTimer.purge();
            watchTimer.cancel();
            watchTimer = null;
            watchTask.cancel();
            watchTask = null;
            Logger.log(tag,"cancel previous timer");
        }
        playing = false;
        // Adds the span since the last resume to the stored total: a stored 60_000 plus 45_000
        // played stores 105_000.
        playedTime = getPlayedTime() + System.currentTimeMillis() - lastResumeTime;
        playedTimeStore.put("veeu_played_time",playedTime);
        Logger.log(tag,"pause time : "+playedTime);
        //暂停时增加邀请看视频未满3分钟时间
        long inviteTime = (Long) playedTimeStore.get("INVITE_FRIEND_WATCH_VIDEO_TIME",-1L);
        long interval = System.currentTimeMillis() - lastResumeTime;
        // The invite time stops growing once it reaches 180_000. When nothing was stored, the -1
        // default is added to the span, so 30_000 played stores 29_999.
        if(inviteTime<180_000L) {
            long times = inviteTime + interval;
            playedTimeStore.put("INVITE_FRIEND_WATCH_VIDEO_TIME", times);
        }
    }

    /**
     * Cancels only the watch timer; the invite timer and the playing flag are left as they are.
     */
    public void terminate(){
        Logger.log(tag, "terminate");
        if(watchTimer != null) {
            watchTimer.purge();
            watchTimer.cancel();
            watchTimer = null;
            watchTask.cancel();
            watchTask = null;
            Logger.log(tag,"cancel previous timer");
        }
    }

    private RewardTimer() {
        taskManager = TaskManagerService.getInstance();
    }

    /**
     * The store is built with the reset callback before the instance exists, which is why
     * resetPlayedTime checks instance for null.
     */
    public static RewardTimer getInstance() {
        synchronized (RewardTimer.class) {
            if (instance == null) {
                synchronized (RewardTimer.class) {
                    playedTimeStore = new DateResetStore(()->resetPlayedTime());
                    instance = new RewardTimer();
                }
            }
        }
        return instance;
    }

    /**
     * Runs from the DateResetStore callback. It clears the stored total, the in-memory total and
     * the resume clock.
     */
    private static void resetPlayedTime() {
        playedTimeStore.remove("veeu_played_time");
        if (instance != null) instance.playedTime = 0;
        lastResumeTime = System.currentTimeMillis();
    }

    public static KeyValueStore getPlayedTimeStore() {
        return playedTimeStore;
    }

    class SendWatchVideoTask extends TimerTask {
        public SendWatchVideoTask() {
        }

        @Override
        public void run() {
            Logger.log(tag, "task send rewardWatchVideoBroadcast");
            VeeuIntentMaker.broadcastWatchVideo();
        }
    }

    class SendInviteWatchTask extends TimerTask{
        public SendInviteWatchTask() {
        }

        @Override
        public void run() {
            Logger.log(tag, "task send rewardInviteFriendWatchVideoBroadcast");
            VeeuIntentMaker.broadcastInviteFriendWatchVideo();
        }
    }

    public void setListener(TimingCallback listener) {
        this.listener = listener;
    }

    public interface ProgressListener{
        void onProgress(long millis);
    }

    class ProgressTicker extends Thread{
        @Override
        public void run() {
            // Reports the time since the latest resume, not the stored total, once a second. The
            // loop ends when pause clears playing or start installs a newer ticker.
            while (playing && ticker == this){
                long millis = System.currentTimeMillis() - lastResumeTime;
                if(progressListener != null){
                    progressListener.onProgress(millis);
                }
                try {
                    TimeUnit.SECONDS.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Runs one workout session. The play fragment is the base of the container, and pause and rest
 * fragments are added on top of it through the back stack. The playActive flag records whether the
 * play page is in front, and pausing, resuming and music control all check it. Leaving the screen,
 * a ringing call or the quit dialog pauses the play fragment; popping a page, or closing the
 * dialog, resumes it. Receivers and a call-state listener are set up in onCreate and released in
 * onDestroy. Finishing the workout opens the summary screen and broadcasts a close that the
 * preview screen listens for.
 */
package com.calvidor.workouts.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.business.bbase;
import com.calvidor.workouts.AppStateManager;
import com.calvidor.workouts.R;
import com.calvidor.workouts.alarm.AlarmScheduler;
import com.calvidor.workouts.alarm.NotificationHelperReceiver;
import com.calvidor.workouts.bbase.UsageFlags;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.fragment.WorkoutPauseFragment;
import com.calvidor.workouts.fragment.WorkoutPlayFragment;
import com.calvidor.workouts.fragment.WorkoutRestFragment;
import com.calvidor.workouts.model.AbstractModels;
import com.calvidor.workouts.refactoring.presentation.ui.ActivityNavigator;
import com.calvidor.workouts.ui.ShareDialog2;
import com.calvidor.workouts.utils.AdHelper;
import com.calvidor.workouts.utils.UsageRecorder;
import com.calvidor.workouts.utils.WorkoutUtils;

import java.util.Date;

public class WorkoutPlayActivity extends BaseActivity implements WorkoutPauseFragment.PauseActionListener,
        WorkoutPlayFragment.WorkoutPlayListener, WorkoutRestFragment.FragmentCallbacks {

    private WorkoutPlayFragment playFragment;        //运动进行Fragment
    private boolean playActive = false;// true playFragment active，false rest/pause/other dialog
    private AbstractModels program;
    private int position;
    /**
     * Set in onPause and cleared at the end of onResume, so onResume can tell whether the activity
     * passed through onPause.
     */
    private boolean wasPaused = false;
    private CloseBroadcastReceiver closeReceiver;
    /**
     * Created lazily in showQuitDialog and set back to null on dismiss, so each show after a
     * dismissal builds a new dialog.
     */
    private ShareDialog2 quitDialog;
    private NotificationHelperReceiver notificationReceiver;

    @Override
    protected SmToolbarType getToolbarType() {
        return SmToolbarType.MAIN_PAGE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_workout_play;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values come from the launching intent. When no position extra is present, position
        // is -1 and is passed unchanged to the play fragment.
        program = (AbstractModels) this.getIntent().getSerializableExtra("CURRENT_PROGRAM");

        position = this.getIntent().getIntExtra("Play_Cur_Pos", -1);

        // Without a program there is nothing to play, so the activity closes before any fragment,
        // receiver or listener is set up. onDestroy's teardown still runs and checks for null
        // receivers.
        if (program == null) {
            finish();
            return;
        }

        // The play fragment is placed with replace and not added to the back stack. A back-stack
        // count of zero therefore means the play page is in front, which onBackPressed relies on.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.view_container, getPlayFragment(), "play")
                .commit();

        playActive = true;

        // Fetches ad material early for the entry at index 2 of the account's other-material list,
        // the same index passed to the allow check.
        if (AdHelper.isNativeAdAllowed(2)) {
            //提前拉一波广告素材
            int play_ad_id = bbase.account().getMaterial().getOthers().get(2).getDavinciId();
            bbase.hades().requestMaterialBySourceName(play_ad_id);
        }

        registerReceivers();
        listenPhoneState();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Marks a workout as in progress while the screen is started; onStop clears the mark.
        AppStateManager.getInstance().setInWorkout(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keep-screen-on and fullscreen flags are applied again on every resume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON 
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(3590);
        }
        // This handles the case where the activity went through onPause but the fragment is
        // playing again. The pause page is added without animation and playback is paused, so the
        // user has to resume on purpose.
        boolean isPaused = getPlayFragment().isPaused();
        if (wasPaused == true && isPaused == false) {
            //被暂停前在运行的，先弹出暂停页

            showPauseFragment(false);
            getPlayFragment().pause(true,true);
        }

        //是否从pause过了
        wasPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;

        // Pauses only when the fragment is still playing. If it is already paused, for example
        // under the pause page or the quit dialog, no second pause page is stacked.
        if (!getPlayFragment().isPaused()) {
            showPauseFragment(false);
            getPlayFragment().pause(true,true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppStateManager.getInstance().setInWorkout(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: the notification is cancelled, both receivers are
        // unregistered and the call-state listener is removed.
        cancelNotification();
        unregisterReceivers();
        stopListenPhoneState();
    }

    /**
     * super is not called, so nothing is written to the bundle, including fragment state. A
     * recreated activity rebuilds the play fragment from the intent in onCreate.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存任何状态
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(), so the navigator's transition applies to the closing of this
        // screen.
        ActivityNavigator.getInstance().applyEnterTransition(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Requests for the audio service are answered from the application context. Every other
        // service name goes through the wrapped context as usual.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    /**
     * 懒加载获得PlayFragment
     */
    private WorkoutPlayFragment getPlayFragment() {
        // The fragment is built on first use from program and position, so it must not be
        // requested before onCreate has read the intent. Later calls return the same instance.
        if (playFragment != null) {
            return playFragment;
        } else {
            playFragment = WorkoutPlayFragment.newInstance(program, position);
            return playFragment;
        }
    }

    private void registerReceivers() {
        if (closeReceiver == null) {
            closeReceiver = new CloseBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CLOSE_BROADCAST");
        this.registerReceiver(closeReceiver, intentFilter);
        if (notificationReceiver == null) {
            // Built once with this activity and the program, then registered for the four
            // notification action strings added below.
            notificationReceiver = new NotificationHelperReceiver(this, this.program);
        }
        IntentFilter intentFilterNotification = new IntentFilter();
        intentFilterNotification.addAction("action_button_pause_notification");
        intentFilterNotification.addAction("action_button_resume_notification");
        intentFilterNotification.addAction("action_button_close_notification");
        intentFilterNotification.addAction("action_button_open_play_notification");
        registerReceiver(notificationReceiver, intentFilterNotification);
    }

    private void unregisterReceivers() {
        // The null checks let this run even when registration never happened. Clearing the fields
        // makes a second call do nothing.
        if (closeReceiver != null) {
            this.unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
        if (notificationReceiver != null) {
            this.unregisterReceiver(notificationReceiver);
            notificationReceiver = null;
        }
    }

    private void listenPhoneState() {
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (manager != null) {
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void stopListenPhoneState() {
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (manager != null) {
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Only the ringing state is handled. If the play page is in front, playback is paused and the
     * pause page is shown through onPauseClicked. When a pause page, rest page or dialog is in
     * front, nothing changes.
     */
    final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (playActive) {
                        getPlayFragment().pause(true,true);
                        onPauseClicked();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Removes the notification with the fixed id that the preview screen also cancels before a
     * workout starts.
     */
    private void cancelNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(3721);
        }
    }

    /**
     * 显示休息页
     */
    private void showRestFragment() {

        // Cleared before the rest page is added. This way onFragmentResumed and onFragmentPaused
        // control music, and the ringing handler leaves the state alone.
        playActive = false;

        int action_index = getPlayFragment().getActionIndex();
        // The current action index selects the entry in program.getAction(); its id supplies the
        // name and description shown on the rest page.
        String actionId = program.getAction().get(action_index).get_id();
        final String actionName = SMDataHelper.getSMName(actionId, SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
        String actionDesc = SMDataHelper.getSMName(actionId, SMDataHelper.SM_NAME_TYPE.ACTION_DESC);
        // The rest page is added on top, not in place of the play fragment, and pushed to the back
        // stack. Popping it reveals the existing play fragment again.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.activity_right_in, R.anim.activity_left_out)
                .add(R.id.view_container, WorkoutRestFragment.newInstance(actionId, actionName, actionDesc))
                .addToBackStack(null)
                .commit();
    }

    /**
     * 弹出暂停页 showSliding为true使用Push动画，否则直接添加
     */
    private void showPauseFragment(boolean showSlidingAnim) {

        playActive = false;
        // The index is zero-based. For example, the third exercise gives index 2, while
        // action_total is the list size.
        int action_index = getPlayFragment().getActionIndex();  //计数从0开始，注意使用时+1
        int action_total = program.getAction().size();
        AbstractModels.ActionBean actionBean = program.getAction().get(action_index);

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (showSlidingAnim) {
            //Push动画
            transaction.setCustomAnimations(R.anim.activity_right_in, R.anim.activity_left_out);
        }
        transaction.add(R.id.view_container,
                        WorkoutPauseFragment.newInstance(actionBean, action_index, action_total))
                .addToBackStack(null);
        // Allows the commit even after the activity's state has been saved, because this method is
        // also called from onPause, onResume and the call-state listener.
        transaction.commitAllowingStateLoss();
    }


    private int getElapsedSeconds() {
        // Converts milliseconds to whole seconds, truncating. For example, 65,900 ms gives 65.
        return (int) (getPlayFragment().getElapsedTime() / 1000.0);
    }

    /**
     * 显示退出确认弹窗
     */
    private void showQuitDialog() {
        UsageRecorder.recordEventWithCount("Dialog_Workout_Show_V2", getElapsedSeconds());
        // Listeners are attached only when a new dialog is created. Because dismissQuitDialog
        // nulls the field, a fresh dialog with fresh listeners is built after every dismissal.
        if (quitDialog == null) {
            quitDialog = new ShareDialog2(this, "DIALOG_TYPE_PLAY");
            quitDialog.setQuitListener(v -> onQuitClick(v));
            quitDialog.setSnoozeListener(v -> onSnoozeClick(v));
            quitDialog.setCloseListener(v -> onCloseClick(v));
            quitDialog.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
        }
        quitDialog.show();
        // Playback is paused only if the dialog was opened over the play page. Over a pause or
        // rest page the fragment is left as it is.
        if (playActive) {
            getPlayFragment().pause(true,true);
        }
    }

    private void onQuitClick(View view) {
        dismissQuitDialog();
        AdHelper.showInterstitial(6);
        UsageRecorder.recordEventWithCount("Dialog_Workout_Quit_Click_V2", getElapsedSeconds());
        finish();
    }

    private void onSnoozeClick(View view) {
        UsageRecorder.recordEventWithParam("Dialog_Workout_Snooze_Click", UsageFlags.getEnabled());
        dismissQuitDialog();

        try {
            // The notification id is the current time in seconds, reduced modulo
            // Integer.MAX_VALUE. For example, 1,700,000,000,000 ms gives 1,700,000,000 s, which is
            // below 2,147,483,647 and so stays unchanged. Any exception from scheduling is printed
            // and ignored, so the activity still finishes.
            AlarmScheduler.scheduleRepeatNotification(this,
                    WorkoutUtils.getProgrameName(program.get_id()),
                    (int) (new Date().getTime() / 1000 % Integer.MAX_VALUE),
                    program.get_id(),
                    "_Play");
        } catch (Exception e) {
            e.printStackTrace();
        }


        AdHelper.showInterstitial(6);

        finish();
    }

    private void onCloseClick(View view) {
        UsageRecorder.recordEventWithParam("Dialog_Workout_Close_Click", UsageFlags.getEnabled());
        dismissQuitDialog();
        // Resumes only when the dialog sat over the play page. Closed over a pause page, playback
        // stays paused.
        if (playActive) {
            getPlayFragment().resume();
        }
    }

    /**
     * The back key in the dialog acts like the close button but records its own event. Returning
     * true consumes the key; any other key returns false and is left to the dialog.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                bbase.usage().record("Dialog_Workout_Back_Click", UsageFlags.getEnabled());
                dismissQuitDialog();
                if (playActive) {
                    getPlayFragment().resume();
                }
                return true;
        }
        return false;
    }

    private void dismissQuitDialog() {
        if (quitDialog != null) {
            quitDialog.dismiss();
            quitDialog = null;
        }
    }

    /**
     * 当前位置是进行页，显示退出确认，其他页则直接popBackStack并恢复Fragment播放
     */
    @Override
    public void onBackPressed() {


        // Zero entries means only the play fragment is showing, so back asks whether to quit.
        // Otherwise the top pause or rest page is popped and playback resumes.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            showQuitDialog();
        } else {
            // playActive is set and play resumes even if the pop throws, because popBackStackQuietly
            // swallows the exception.
            popBackStackQuietly();
            playActive = true;
            getPlayFragment().resume();
        }
    }


    /**
     * PauseFragment处理返回
     */
    @Override
    public void onResumeClicked() {
        // Called from the pause page's resume action: the pause page is popped and playback
        // continues.
        popBackStackQuietly();
        playActive = true;
        getPlayFragment().resume();
    }


    @Override
    public void onStopClicked() {
        showQuitDialog();
    }


    /**
     * fragment回调切换到 休息界面
     */
    @Override
    public void onDetailClicked() {

        showRestFragment();
    }

    /**
     * fragment回调切换到 暂停界面
     */
    @Override
    public void onPauseClicked() {
        UsageRecorder.recordEventWithCount("pause_page_pv", getElapsedSeconds());
        showPauseFragment(true);
    }

    /**
     * 运动结束
     */
    @Override
    public void onWorkoutFinished() {
        Intent intentTotal = new Intent(this, ExerciseDoneActivity.class);
        // The summary screen receives the same program object that was played.
        intentTotal.putExtra("CURRENT_PROGRAM", program);

        startActivity(intentTotal);

        Intent intent = new Intent();
        // This action is the one WorkoutPreviewActivity registers for, so the preview screen
        // closes as well.
        intent.setAction("close_beginning_broadcast");
        this.sendBroadcast(intent);

        finish();
    }

    /**
     * fragment回调切换回 运动界面
     */
    @Override
    public void onBackRequested() {
        // Called by the rest fragment to return to the play page. The flag is set before the pop,
        // which does not change the result here.
        playActive = true;
        popBackStackQuietly();
        getPlayFragment().resume();
    }

    @Override
    public void onFragmentResumed() {
        // These callbacks resume or pause music only while a rest or pause page is in front, when
        // playActive is false. Otherwise they do nothing.
        if (!playActive) {
            getPlayFragment().resumeMusic();
        }
    }

    @Override
    public void onFragmentPaused() {
        if (!playActive) {
            getPlayFragment().pauseMusic();
        }
    }

    /**
     * popBackStack only schedules the pop, and any exception is printed and swallowed. Callers
     * therefore set playActive and resume playback whether or not the pop succeeded.
     */
    private void popBackStackQuietly() {
        try {
            getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class CloseBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this exact action finishes the activity, matching the filter it is registered
            // with.
            if ("CLOSE_BROADCAST".equals(action)) {
                finish();
            }
        }
    }
}

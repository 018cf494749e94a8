/*
 * Handles the button actions of the workout play notification, for one workout model held from
 * construction. Pause and resume take the playing position and status from the extras and derive
 * the title and next-step text from them. They also record a usage event when the broadcast
 * carries a notification type. Close removes the play notification, and open collapses the status
 * bar and launches the workout player at the stored position.
 */
package com.calvidor.workouts.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.business.bbase;
import com.calvidor.workouts.R;
import com.calvidor.workouts.bbase.UsageFlags;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.AbstractModels;
import com.calvidor.workouts.notification.NotificationReceiver;
import com.calvidor.workouts.refactoring.presentation.ui.ActivityNavigator;

/**
 * Because it takes constructor arguments, it has to be created by code and registered at runtime.
 */
public class NotificationHelperReceiver extends BroadcastReceiver {
    private Context context;
    /**
     * Position and status persist across broadcasts to this instance; each missing extra keeps the
     * last value.
     */
    private int currentPos = 0;
    private int playStatus = 0;
    private AbstractModels workoutModel;
    private NotificationManager notificationManager;

    public NotificationHelperReceiver(Context context, AbstractModels workoutModel) {
        this.context = context;
        this.workoutModel = workoutModel;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An action outside the four handled cases falls through and does nothing.
        switch (action) {
            case "action_button_pause_notification":
                currentPos = intent.getIntExtra("Play_Cur_Pos", currentPos);
                playStatus = intent.getIntExtra("Play_Status", playStatus);
                buildActionTitle(playStatus, currentPos);
                buildNextActionText(playStatus, currentPos);
                // Only broadcasts carrying a NOTIFICATION_TYPE extra are counted as clicks.
                if (null!=intent.getStringExtra("NOTIFICATION_TYPE")){
                    bbase.usage().record("Noti_Play_Pause_Click", UsageFlags.getEnabled());
                }
                break;
            case "action_button_resume_notification":
                currentPos = intent.getIntExtra("Play_Cur_Pos", currentPos);
                playStatus = intent.getIntExtra("Play_Status", playStatus);
                buildActionTitle(playStatus, currentPos);
                buildNextActionText(playStatus, currentPos);
                if (null!=intent.getStringExtra("NOTIFICATION_TYPE")){
                    bbase.usage().record("Noti_Play_Resume_Click", UsageFlags.getEnabled());
                }
                break;
            case "action_button_close_notification":
                // Removes only the play notification; this instance stays registered and keeps its
                // state.
                cancelNotification();
                break;
            case "action_button_open_play_notification":
                NotificationReceiver.collapseStatusBar(context);
                // This uses request code 0. If a matching pending intent already exists, its
                // extras are replaced with the current ones.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                        ActivityNavigator.getInstance().createWorkoutPlayIntent(context, workoutModel, currentPos),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // Sending starts the player activity straight from the receiver, resuming at
                // currentPos.
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void cancelNotification() {
        // id of the workout play notification
        notificationManager.cancel(3721);
    }

    /**
     * Status 0 yields the rest title; any other status names the action at currentPos, so
     * currentPos must index into the model's action list.
     */
    private String buildActionTitle(int playStatus, int currentPos) {
        String title;
        if (playStatus == 0) {
            title = context.getResources().getString(R.string.play_noti_take_rest);
        } else {
            String name = SMDataHelper.getSMName(workoutModel.getAction().get(currentPos).get_id(), SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
            title = context.getResources().getString(R.string.play_noti_action) + name;
        }
        return title;
    }

    /**
     * Status 0 names the action at currentPos as the next one, with any failure leaving the text
     * empty. Status 2 names the action at currentPos + 1, and status 1 yields the done text. Any
     * other status returns an empty string.
     */
    private String buildNextActionText(int playStatus, int currentPos) {
        String text = "";
        if (playStatus == 0) {
            try {
                text = SMDataHelper.getSMName(workoutModel.getAction().get(currentPos).get_id(), SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
                text = context.getResources().getString(R.string.play_noti_next_action) + text;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (playStatus == 2) {
            String name = SMDataHelper.getSMName(workoutModel.getAction().get(currentPos + 1).get_id(), SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
            text = context.getResources().getString(R.string.play_noti_next_action) + name;
        } else if (playStatus == 1) {
            text = context.getResources().getString(R.string.play_noti_done);
        }
        return text;
    }

}

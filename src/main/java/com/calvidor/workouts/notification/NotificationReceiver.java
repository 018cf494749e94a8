/*
 * Handles every broadcast that the notification buttons, taps and swipes send, and chooses what to
 * do by the intent's action. It first collapses the status bar panel. Snooze cancels the reminder
 * and hands it to AlarmScheduler, and repeat posts the snoozed version. Start opens a screen
 * chosen by the program id, unless the bbase policy guide can be shown, in which case the welcome
 * screen opens instead. Dismiss only records analytics. Open-main forwards the intent to
 * MainActivity. For a start or dismiss, the analytics event depends on the IS_SNOOZED extra.
 */
package com.calvidor.workouts.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.daltedex.business.bbase;
import com.calvidor.workouts.activity.MainActivity;
import com.calvidor.workouts.activity.ThirtyDaysActivity;
import com.calvidor.workouts.activity.WelcomeActivity;
import com.calvidor.workouts.activity.WorkoutPreviewActivity;
import com.calvidor.workouts.alarm.AlarmScheduler;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.ProgrameModel;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The panel is collapsed before any branch runs, so a screen launched from a notification
        // button is not left behind the open shade.
        collapseStatusBar(context);
        String action = intent.getAction();
        if (NotificationHelper.ACTION_SNOOZE.equals(action)) {
            NotificationHelper.cancelNotification(context, intent.getExtras().getInt("NOTIFACTION_ID"));
            String mNotificationType = intent.getExtras().getString("NOTIFICATION_TYPE");
            String mProgramId = intent.getExtras().getString("PROGRAM_ID");
            int mNotificationId = intent.getExtras().getInt("NOTIFACTION_ID");
            String fromWhere = intent.getExtras().getString("FROM_WHERE");

            bbase.usage().record("Noti_New_Snooze", fromWhere + mProgramId);
            // The id, type, program id and source are passed on unchanged, so the later repeat
            // notification can reuse the same id.
            AlarmScheduler.scheduleRepeatNotification(context, mNotificationType, mNotificationId, mProgramId, fromWhere);

        }
        else if (NotificationHelper.ACTION_START.equals(action)) {
            // While the bbase policy guide can be shown, Start always opens the welcome screen.
            // The reminder stays posted, because the cancel call below is skipped.
            if (bbase.gdprV2().canShowPolicyGuideDialog()) {
                Intent launchIntent = WelcomeActivity.newIntent(context);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }
            else {

                NotificationHelper.cancelNotification(context, intent.getExtras().getInt("NOTIFACTION_ID"));
                String mProgramId = intent.getStringExtra("PROGRAM_ID");
                String fromWhere = intent.getStringExtra("FROM_WHERE");
                // The checks are substring matches, and "fullbody" is tested first. An id such as
                // "fullbody_workout" therefore takes this branch, not the workout branch.
                if (mProgramId.contains("fullbody")) {
                    Intent launchIntent = new Intent(context, ThirtyDaysActivity.class);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    launchIntent.putExtra("BACK_TO_MAINACTIVITY", true);
                    launchIntent.putExtra("PROGRAM_ID", mProgramId);
                    context.startActivity(launchIntent);
                    String click_spot = fromWhere + "fullbody";
                    // getBoolean gives false when the extra is missing, so only intents that carry
                    // IS_SNOOZED true are counted as old clicks.
                    if (intent.getExtras().getBoolean("IS_SNOOZED")) {
                        bbase.usage().record("Noti_Old_Click", click_spot);
                    } else {
                        bbase.usage().record("Noti_New_Start", click_spot);
                    }
                } else if (mProgramId.contains("workout")) {
                    Intent launchIntent = new Intent(context, ThirtyDaysActivity.class);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    launchIntent.putExtra("BACK_TO_MAINACTIVITY", true);
                    launchIntent.putExtra("PROGRAM_ID", mProgramId);
                    context.startActivity(launchIntent);
                    // Only the part before the first underscore is recorded. For example,
                    // "abs_workout" with source "daily" records "dailyabs".
                    String click_spot = fromWhere + mProgramId.split("_")[0];
                    if (intent.getExtras().getBoolean("IS_SNOOZED")) {
                        bbase.usage().record("Noti_Old_Click", click_spot);
                    } else {
                        bbase.usage().record("Noti_New_Start", click_spot);
                    }
                } else {
                    ArrayList<ProgrameModel> programeDatas = SMDataHelper.getInstance().getProgrameDatas();
                    // If no program id matches, the first program is used, so the list must not be
                    // empty. The loop has no break, so if several programs match, the last one
                    // wins.
                    ProgrameModel model = programeDatas.get(0);
                    for (ProgrameModel progrma : programeDatas) {
                        if (progrma.get_id().equals(mProgramId)) {
                            model = progrma;
                        }
                    }

                    Intent closeIntent = new Intent();
                    closeIntent.setAction(NotificationHelper.CLOSE_BROADCAST);
                    context.sendBroadcast(closeIntent);
                    Intent launchIntent = new Intent(context, WorkoutPreviewActivity.class);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // CLEAR_TOP reuses a preview screen that is already in the task. The branches
                    // above use CLEAR_TASK, which replaces the whole task.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchIntent.putExtra("CURRENT_PROGRAM", model);
                    launchIntent.putExtra("BACK_TO_MAINACTIVITY", true);
                    context.startActivity(launchIntent);

                    if (intent.getExtras().getBoolean("IS_SNOOZED")) {
                        bbase.usage().record("Noti_Old_Click", fromWhere+mProgramId);
                    } else {
                        bbase.usage().record("Noti_New_Start", fromWhere+mProgramId);
                    }
                }
            }
        }
        else if (NotificationHelper.ACTION_REPEAT.equals(action)) {
            String mSnoozeNotificationType = intent.getExtras().getString("NOTIFICATION_TYPE");
            final String mSnoozeProgramId = intent.getExtras().getString("PROGRAM_ID");

            // Shows the snoozed version with the original notification id and extras.
            NotificationHelper.showSnoozedNotification(context, mSnoozeNotificationType, intent.getExtras().getInt("NOTIFACTION_ID"), mSnoozeProgramId, intent.getExtras().getString("FROM_WHERE"));
        }
        else if (NotificationHelper.ACTION_DISMISS.equals(action)) {
            String mProgramId = intent.getStringExtra("PROGRAM_ID");
            String fromWhere = intent.getStringExtra("FROM_WHERE");
            // From showMainNotification, PROGRAM_ID holds the source string, so its first
            // underscore-separated part is what gets recorded.
            String programId = mProgramId.split("_")[0];
            if (intent.getExtras().getBoolean("IS_SNOOZED")) {
                bbase.usage().record("Noti_Old_Dismiss", programId + fromWhere);
            } else {
                bbase.usage().record("Noti_Old_Dismiss", programId);
            }
        }
        else if (NotificationHelper.OPEN_MAIN_TYPE.equals(action)) {
            if (bbase.gdprV2().canShowPolicyGuideDialog()) {
                Intent launchIntent = WelcomeActivity.newIntent(context);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            } else {
                // The incoming broadcast intent is reused, so MainActivity gets its action and its
                // OPEN_MAIN_BY_NOTIFICATION and FROM_WHERE extras. NEW_TASK is needed because a
                // receiver context has no activity task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context, MainActivity.class);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Calls the hidden StatusBarManager through reflection. The method is named collapsePanels
     * from API 17 and collapse before that. Any failure is printed and ignored, so the broadcast
     * handling still goes on.
     */
    public static void collapseStatusBar(Context context) {
        Object statusBarService = context.getSystemService("statusbar");
        try {
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");

            Method collapsePanels;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                collapsePanels = statusBarManager.getMethod("collapsePanels");
            } else {
                collapsePanels = statusBarManager.getMethod("collapse");
            }

            collapsePanels.invoke(statusBarService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

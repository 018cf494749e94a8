/*
 * Reacts to alarm broadcasts for workout reminders. For the reminder alert action, it loads the
 * reminder named by the "id" extra, shows a workout notification for that reminder's program, and
 * re-arms the reminder through AlarmScheduler. Any other action re-arms every stored reminder.
 */
package com.calvidor.workouts.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.business.bbase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.SMReminder;
import com.calvidor.workouts.notification.NotificationHelper;
import com.calvidor.workouts.utils.WorkoutUtils;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("daltedex.sevenmins.alarm_alert")) {
            String alarm_id = intent.getStringExtra("id");
            QueryBuilder<SMReminder> condition = new QueryBuilder<SMReminder>(SMReminder.class)
                    .whereEquals("_id", alarm_id);
            List<SMReminder> alarmList = SMDataHelper.getInstance().getDb().query(condition);
            // With no stored reminder for this id, there is nothing to show or re-arm.
            if (alarmList.size() <= 0) return;
            bbase.loge("下次闹钟时间：" + alarmList.get(0).getNextalarm());
            bbase.loge("系统当前时间：" + System.currentTimeMillis());
            // A fire more than 30 seconds before the stored next-alarm time is not the current
            // occurrence, so it is dropped. For example, stored 08:00:00 and now 07:59:45 gives
            // 08:00:00 > 08:00:15, which is false, so the notification is shown.
            if (alarmList.get(0).getNextalarm() > System.currentTimeMillis() + 30 * 1000) {
                bbase.loge("无效闹钟，不执行！");
                return;
            }
            NotificationHelper.showWorkoutNotification(context, WorkoutUtils.getProgrameName(alarmList.get(0).getP_id()), alarmList.get(0).get_id(), alarmList.get(0).getP_id(), "_Noti");
            // Cancelling and then setting replaces the pending alarm with one for the next chosen
            // day, and the new time is saved as nextalarm.
            AlarmScheduler.cancelAlarm(context, alarmList.get(0));
            AlarmScheduler.setAlarm(context, alarmList.get(0));
        } else {
            List<SMReminder> alarmList = SMDataHelper.getInstance().getDb().query(SMReminder.class);
            for (SMReminder alarmModel : alarmList) {
                AlarmScheduler.cancelAlarm(context, alarmModel);
                AlarmScheduler.setAlarm(context, alarmModel);
            }
        }
    }


}

/*
 * Builds, posts and cancels the app's reminder notifications on one shared channel. Buttons, taps
 * and swipe-away are wired to broadcasts sent to NotificationReceiver. The action string tells it
 * which event happened, and the extras carry the notification id, type, program id, source and
 * snoozed flag, which the receiver reads back. On Android O and up, each show method creates the
 * channel before posting. After posting, each show method records an analytics event through
 * bbase.usage(), keyed by the source and usually the program id.
 */
package com.calvidor.workouts.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import com.daltedex.business.bbase;
import com.calvidor.workouts.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotificationHelper {

    //To start workout
    public static final String ACTION_START = "com.calvidor.workouts.notification.start";
    //To snooze notification
    public static final String ACTION_SNOOZE = "com.calvidor.workouts.notification.snooze";
    //To repeat notification
    public static final String ACTION_REPEAT = "com.calvidor.workouts.notification.repeat";
    //To dismiss notification on the notification bar
    public static final String ACTION_DISMISS = "com.calvidor.workouts.notification.dismiss";

    /**
     * NotificationReceiver broadcasts this action just before it opens a workout preview from a
     * notification.
     */
    public static final String CLOSE_BROADCAST = "CLOSE_BROADCAST";

    public static final String OPEN_MAIN_TYPE = "com.calvidor.workouts.notification.start_main";

    /**
     * All three show methods post to this one channel id.
     */
    private static final String CHANNEL_ONE_ID = "manfit_01";

    @TargetApi(26)
    public static NotificationChannel createChannel(String channelId) {
        // Android keeps the importance of a channel once it exists, so creating it again with the
        // same id does not reset what the user has set.
        NotificationChannel notificationChannel = new NotificationChannel(channelId ,"msg", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(ContextCompat.getColor(bbase.app(), R.color.gray));
        notificationChannel.setShowBadge(true);
        return notificationChannel;
    }

    /**
     * Posts the main reminder. The Start and Snooze buttons appear only in the expanded view, and
     * the body of the notification starts the workout.
     */
    public static void showWorkoutNotification(Context context, String notificationType,int notificationId, String programId, String fromWhere) {

        //Init NotificationManager
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(createChannel(CHANNEL_ONE_ID));
        }
        // The notification type is put into the format placeholder of the subhead string resource.
        String notificationBody = String.format(context.getResources().getString(R.string.notification_subhead), notificationType);
        //When click on the notification and click "start" button;
        Intent mTodayIntent = new Intent(context, NotificationReceiver.class);
        mTodayIntent.setAction(ACTION_START);
        // These extra keys, including the NOTIFACTION_ID spelling, must match the keys
        // NotificationReceiver reads.
        mTodayIntent.putExtra("NOTIFACTION_ID", notificationId);
        mTodayIntent.putExtra("NOTIFICATION_TYPE", notificationType);
        mTodayIntent.putExtra("PROGRAM_ID", programId);
        mTodayIntent.putExtra("IS_SNOOZED", false);
        mTodayIntent.putExtra("FROM_WHERE",fromWhere);
        // The request code is the notification id, so different reminders get separate
        // PendingIntents. FLAG_UPDATE_CURRENT makes a repost with the same id replace the old
        // extras.
        PendingIntent todayPendingIntent = PendingIntent.getBroadcast(context, notificationId, mTodayIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //When click on "snooze" button;
        Intent mSnoozeIntent = new Intent(context, NotificationReceiver.class);
        mSnoozeIntent.setAction(ACTION_SNOOZE);
        mSnoozeIntent.putExtra("NOTIFACTION_ID", notificationId);
        mSnoozeIntent.putExtra("NOTIFICATION_TYPE", notificationType);
        mSnoozeIntent.putExtra("PROGRAM_ID", programId);
        mSnoozeIntent.putExtra("FROM_WHERE",fromWhere);
        // Snooze uses the same request code as Start. The two PendingIntents stay distinct because
        // the intents have different actions.
        PendingIntent snoozePendingIntent = PendingIntent.getBroadcast(context, notificationId, mSnoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String notificationTitle = context.getResources().getString(R.string.notification_main_title);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ONE_ID);
        // An ongoing notification cannot be swiped away and has no content intent here. It is
        // removed when NotificationReceiver cancels it by id on Start or Snooze.
        builder.setOngoing(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.mipmap.small_icon)
                .setTicker(notificationTitle);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);

        remoteViews.setTextViewText(R.id.notification_seven_title, notificationTitle);
        remoteViews.setTextViewText(R.id.notification_seven_context, notificationBody);
        remoteViews.setTextViewText(R.id.time, currentTime());
        remoteViews.setOnClickPendingIntent(R.id.btnStart, todayPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.btnSnooze, snoozePendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.support_content, todayPendingIntent);

        // This folded layout is used for the collapsed view. It has no buttons, and its only click
        // target starts the workout.
        RemoteViews remoteViewFold = new RemoteViews(context.getPackageName(), R.layout.notify_daily_workout_remind_fold);

        remoteViewFold.setTextViewText(R.id.notification_seven_title, notificationTitle);
        remoteViewFold.setTextViewText(R.id.notification_seven_context, notificationBody);
        remoteViewFold.setTextViewText(R.id.time, currentTime());
        remoteViewFold.setOnClickPendingIntent(R.id.support_content, todayPendingIntent);

        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
            notification.bigContentView = remoteViews;
        }
        // Collapsed view: the folded layout. The expanded view was set just above.
        notification.contentView = remoteViewFold;
        // Posting again with the same id replaces the earlier notification.
        notificationManager.notify(notificationId, notification);

        bbase.usage().record("Noti_New_Show",fromWhere+programId);

    }

    /**
     * Used by NotificationReceiver to remove a reminder after Start or Snooze.
     */
    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    /**
     * Posts a general notification. Tapping it sends OPEN_MAIN_TYPE to NotificationReceiver, which
     * then opens the main screen with the same extras. Swiping it away sends ACTION_DISMISS.
     */
    public static void showMainNotification(final Context context,String title,String content,String fromWhere){
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.notification);
        remoteViews.setTextViewText(R.id.notification_seven_title,title);
        remoteViews.setTextViewText(R.id.notification_seven_context,content);

        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(OPEN_MAIN_TYPE);
        intent.putExtra("OPEN_MAIN_BY_NOTIFICATION",fromWhere);
        intent.putExtra("FROM_WHERE",fromWhere);
        // The request code is fixed at 0, so every main notification shares one PendingIntent for
        // this action. Each call updates its FROM_WHERE extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        Date now = new Date();
        // The id is the current time in whole seconds, folded into int range. For example,
        // 1,700,000,000,000 ms becomes 1,700,000,000, which is below Integer.MAX_VALUE and is used
        // as it is. Two calls in the same second get the same id, so the second replaces the
        // first.
        int mNotificationId = (int) ((now.getTime() / 1000) % Integer.MAX_VALUE);

        Intent mDismissIntent = new Intent(context, NotificationReceiver.class);
        mDismissIntent.setAction(NotificationHelper.ACTION_DISMISS);
        // The dismiss branch of NotificationReceiver reads only PROGRAM_ID, FROM_WHERE and
        // IS_SNOOZED, and here every string extra carries fromWhere.
        mDismissIntent.putExtra("NOTIFACTION_ID", fromWhere);
        mDismissIntent.putExtra("NOTIFICATION_TYPE", fromWhere);
        mDismissIntent.putExtra("PROGRAM_ID", fromWhere);
        mDismissIntent.putExtra("FROM_WHERE",fromWhere);
        mDismissIntent.putExtra("IS_SNOOZED",false);
        // The time-based id is used as the request code, so each main notification keeps its own
        // dismiss PendingIntent.
        PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, mNotificationId, mDismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(createChannel(CHANNEL_ONE_ID));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ONE_ID);
        builder.setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(dismissPendingIntent)
                .setTicker(context.getResources().getString(R.string.notification_main_title))
                .setSmallIcon(R.mipmap.small_icon)
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true);

        Notification notification = builder.build();
        // The expanded view reuses the collapsed layout, so both views look the same.
        notification.bigContentView = remoteViews;
        notificationManager.notify(mNotificationId, notification);
        bbase.usage().record("Noti_Old_Show", fromWhere);

    }

    /**
     * Returns the wall-clock time in 24-hour format, such as 18:05. A new formatter is made on
     * each call because SimpleDateFormat is not thread-safe.
     */
    public static String currentTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Posts the reminder again after a snooze. NotificationReceiver calls this on ACTION_REPEAT
     * with the original notification id, so it takes the old slot. IS_SNOOZED is true on both
     * intents, so later clicks and dismissals are recorded as Noti_Old events.
     */
    public static void showSnoozedNotification(Context context, String notificationType, int notificationId, String programId , String fromWhere) {

        String notificationContent = String.format(context.getResources().getString(R.string.snooze_notification_content), notificationType);
        String notificationTitle = context.getResources().getString(R.string.snooze_notification_title) + "\ud83d\udcaa";

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);
        remoteViews.setTextViewText(R.id.notification_seven_title, notificationTitle);
        remoteViews.setTextViewText(R.id.notification_seven_context, notificationContent);

        Intent mTodayIntent = new Intent(context, NotificationReceiver.class);
        mTodayIntent.setAction(ACTION_START);
        mTodayIntent.putExtra("NOTIFACTION_ID", notificationId);
        mTodayIntent.putExtra("NOTIFICATION_TYPE", notificationType);
        mTodayIntent.putExtra("PROGRAM_ID", programId);
        mTodayIntent.putExtra("FROM_WHERE", fromWhere);
        mTodayIntent.putExtra("IS_SNOOZED",true);

        PendingIntent todayPendingIntent = PendingIntent.getBroadcast(context, notificationId, mTodayIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent mDismissIntent = new Intent(context, NotificationReceiver.class);
        mDismissIntent.setAction(ACTION_DISMISS);
        mDismissIntent.putExtra("NOTIFACTION_ID", notificationId);
        mDismissIntent.putExtra("NOTIFICATION_TYPE", notificationType);
        mDismissIntent.putExtra("PROGRAM_ID", programId);
        mDismissIntent.putExtra("FROM_WHERE", fromWhere);
        mDismissIntent.putExtra("IS_SNOOZED",true);

        // Dismiss shares the request code with Start but has a different action, so the two
        // PendingIntents stay separate.
        PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, notificationId, mDismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(createChannel(CHANNEL_ONE_ID));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ONE_ID);
        builder.setContent(remoteViews)
                .setContentIntent(todayPendingIntent)
                .setDeleteIntent(dismissPendingIntent)
                .setTicker(notificationTitle)
                .setSmallIcon(R.mipmap.small_icon)
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true);

        // This snoozed version is not ongoing. The user can swipe it away, and the delete intent
        // then fires ACTION_DISMISS.
        notificationManager.notify(notificationId, builder.build());
        bbase.usage().record("Noti_Old_Show", fromWhere+programId);
    }




}

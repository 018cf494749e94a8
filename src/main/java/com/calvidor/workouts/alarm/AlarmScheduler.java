/*
 * Arms, cancels and computes exact wake-up alarms for weekly repeating workout reminders, and
 * schedules a follow-up notification 30 minutes out. setAlarm turns a reminder's time of day and
 * its seven day flags into the next matching moment, using buildAlarmCalendar and the day-mask
 * helpers. It stores that moment as the reminder's nextalarm, which AlarmReceiver later compares
 * against. Alarm PendingIntents are keyed by the reminder id as request code.
 */
package com.calvidor.workouts.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.daltedex.business.bbase;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.SMReminder;
import com.calvidor.workouts.notification.NotificationReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class AlarmScheduler {

    public static void cancelAlarm(Context context, SMReminder reminder) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction("daltedex.sevenmins.alarm_alert");
        intent.putExtra("id", "" + reminder.get_id());

        intent.setClass(context, AlarmReceiver.class);
        // The action, target class and request code match those built in setAlarm, so this
        // resolves to the same PendingIntent; extras play no part in that match.
        PendingIntent pi = PendingIntent.getBroadcast(context, reminder.get_id(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
    }

    /**
     * Returns without arming when the reminder is off, has no repeat day, or yields a time already
     * past. Otherwise it saves the reminder with its new nextalarm.
     */
    public static void setAlarm(Context context, SMReminder alarm) {

        bbase.loge("执行");
        if (!alarm.isOpen()) {
            return;
        }
        SimpleDateFormat TimeFormat = new SimpleDateFormat("HH:mm",
                Locale.getDefault());
        SimpleDateFormat sdfLong = new SimpleDateFormat("yy/MM/dd HH:mm",
                Locale.getDefault());

        // Only the hour and minute of the notice time are kept; the date part is ignored.
        String strTime = TimeFormat.format(alarm.getNoticeTime());
        int hour = Integer.parseInt(strTime.split(":")[0]);
        int minutes = Integer.parseInt(strTime.split(":")[1]);
        // bit mask of repeat days: bit 0 is Sunday, bit 6 is Saturday
        int repeat = 0;
        if (alarm.isSat() == true) repeat = repeat + 64;
        if (alarm.isFri() == true) repeat = repeat + 32;
        if (alarm.isThur() == true) repeat = repeat + 16;
        if (alarm.isWed() == true) repeat = repeat + 8;
        if (alarm.isTues() == true) repeat = repeat + 4;
        if (alarm.isMon() == true) repeat = repeat + 2;
        if (alarm.isSun() == true) repeat = repeat + 1;
        bbase.loge("重复闹钟：" + repeat);
        // With no repeat day chosen there is no day to arm for.
        if (repeat == 0) {
            return;
        }
        bbase.loge("闹钟小时：" + hour);
        bbase.loge("闹钟分钟: " + minutes);
        Calendar calendar = buildAlarmCalendar(hour, minutes, repeat);
        // Guards against a computed moment earlier than now, so no alarm is set in the past.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            bbase.loge("SetAlert fail :设置时间不能小于当前系统时间");
            return;
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent();
        intent.setAction("daltedex.sevenmins.alarm_alert");
        intent.putExtra("id", "" + alarm.get_id());

        intent.setClass(context, AlarmReceiver.class);

        PendingIntent pi = PendingIntent.getBroadcast(context,  alarm.get_id(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // From KitKat on, set() may be deferred by the system, so setExact is used there to fire
        // at the chosen minute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }
        alarm.setNextalarm(calendar.getTimeInMillis());
        SMDataHelper.getInstance().getDb().save(alarm);
    }

    /**
     * Starts from today at the given hour and minute, then moves forward to the next day set in
     * the repeat mask. Year, month and day are carried by hand; for example, day 30 of a 31-day
     * month plus 3 days gives 31-30-3 = -2 < 0, so the month advances and the day becomes 30+3-31
     * = 2.
     */
    public static Calendar buildAlarmCalendar(int hour, int minutes, int repeat) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, which lines up with bit (day - 1) of
        // the mask.
        int wday = calendar.get(Calendar.DAY_OF_WEEK);
        long now = calendar.getTimeInMillis();
        int daysWhen = daysUntilWeekday(repeat, wday, now);
        int Year = calendar.get(Calendar.YEAR);
        int Month = calendar.get(Calendar.MONTH);
        int Day = calendar.get(Calendar.DAY_OF_MONTH);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int maxDayOfYear = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        int maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Year = carryYear(Year, dayOfYear, maxDayOfYear, daysWhen);
        Month = carryMonth(Month, Day, maxDayOfMonth, daysWhen);
        Day = wrapDay(Day, maxDayOfMonth, daysWhen);

        calendar.set(Calendar.YEAR, Year);
        // The modulo wraps a December carry to January, while carryYear bumps the year from
        // day-of-year; for example, day 364 of 365 plus 3 gives -2 < 0.
        calendar.set(Calendar.MONTH, Month % 12);
        calendar.set(Calendar.DAY_OF_MONTH, Day);
        // Seconds and milliseconds are zeroed last, so the alarm falls exactly on the minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static int carryMonth(int Month, int Day, int maxDayOfMonth, int daysWhen) {
        int deltaToNextMonth = maxDayOfMonth - Day - daysWhen;
        if (deltaToNextMonth < 0) {
            Month++;
        }
        return Month;
    }

    private static int wrapDay(int Day, int maxDayOfMonth, int daysWhen) {
        int deltaToNextMonth = maxDayOfMonth - Day - daysWhen;
        if (deltaToNextMonth < 0) {
            Day = Day + daysWhen - maxDayOfMonth;
        } else {
            Day = Day + daysWhen;
        }
        return Day;
    }

    private static int carryYear(int year, int dayOfYear, int maxDayOfYear, int daysWhen) {
        int deltaToNextYear = maxDayOfYear - dayOfYear - daysWhen;
        if (deltaToNextYear < 0) {
            year++;
        }
        return year;
    }

    /**
     * Turns the 1-based weekday from nextSetBitIndex into a day count. For example, on a Wednesday
     * (4) with only Monday (2) set, 2 < 4, so 2 + 7 - 4 = 5 days.
     */
    private static int daysUntilWeekday(int internalDays, int wday, long now) {
        int daysUntil;
        int first = nextSetBitIndex(internalDays, wday, now);
        if (wday <= first) {
            daysUntil = first - wday;
        } else {
            daysUntil = first + 7 - wday;
        }
        return daysUntil;
    }

    // returns the 1-based day of week of the next day set in the mask (today's a week on: + 7), 0 if none is set
    private static int nextSetBitIndex(int internalDays, int from, long now) {
        int daysBit = 0;
        // Bit (from - 1) is today's own day; today counts only if its alarm time is still ahead of
        // the current time.
        int hasBeyond = internalDays >> (from - 1);

        if (hasBeyond % 2 == 1 && System.currentTimeMillis() < now)
            return from;

        int index = 1;
        // Scans later weekdays this week, from tomorrow on; each shift moves one day later.
        daysBit = internalDays >> from;
        while (daysBit != 0) {
            if (daysBit % 2 == 1) {
                return from + index;
            }
            index++;
            daysBit = daysBit / 2;
        }
        // Wraps to the start of the week from Sunday. For example, on Wednesday with only
        // Wednesday set and its time passed, i = 3 hits from, giving 11, and daysUntilWeekday
        // makes that 7.
        daysBit = internalDays;
        for (int i = 0; i < from; i++) {
            if (daysBit % 2 == 1) {
                // today's own day, found only after the wrap (its time has passed), is a week later
                return i + 1 == from ? from + 7 : i + 1;
            }
            daysBit = daysBit / 2;
        }
        return 0;
    }

    /**
     * Fires a NotificationReceiver broadcast 30 minutes (1,800,000 ms) from now. The alarmID is
     * the request code, so a later call with the same id updates the extras and replaces the
     * earlier alarm.
     */
    static public void scheduleRepeatNotification(Context context, String notificationType, int alarmID, String programID, String FROM_WHERE) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction("com.calvidor.workouts.notification.repeat");
        intent.putExtra("NOTIFACTION_ID", alarmID);
        intent.putExtra("PROGRAM_ID", programID);
        intent.putExtra("NOTIFICATION_TYPE", notificationType);
        intent.putExtra("FROM_WHERE", FROM_WHERE);
        PendingIntent sender = PendingIntent.getBroadcast(context, alarmID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long now = (System.currentTimeMillis() + 1000 * 30 * 60);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        // Schedule the alarm!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        }
    }

}

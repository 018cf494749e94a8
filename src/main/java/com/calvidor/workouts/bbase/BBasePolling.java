/*
 * Decides once per calendar day, from 20:30 local time onward, whether to post a reminder
 * notification, and gives a new-badge milestone priority over inactivity reminders. The polling
 * entry point checks the clock and hands off to the daily routine. That routine stamps today's
 * date in shared preferences before it picks a notification, so later polls on the same day do
 * nothing. Inactivity is counted as whole days since a stored last-active timestamp. The first
 * matching threshold of 10, 7, 5, 3 or 1 days picks the title, the content and the tag.
 */
package com.calvidor.workouts.bbase;

import com.daltedex.business.bbase;
import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.business.utils.SharePreUtils;
import com.calvidor.workouts.R;
import com.calvidor.workouts.notification.NotificationHelper;
import com.calvidor.workouts.utils.StatsHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BBasePolling implements IBBasePolling {

    /**
     * Milliseconds in 24 hours: 1000*60*60*24 = 86,400,000, which fits in an int before it is
     * widened to long.
     */
    private static long ONE_DAY = 1000 * 60 * 60 * 24;

    public static void bbasePollingAction() {
        //1、距离上次活跃过去了*天
        // 2、已经新获得勋章， 弹勋章通知
        Calendar calendar = Calendar.getInstance();
        // The time of day is compared as minutes since midnight. 20:30 is 1230, so 20:29 (1229)
        // skips and 21:05 (1265) polls.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        if(hour * 60 + minute >= 20 * 60 + 30){
            pollingByDay();
        }
    }

    /**
     * Returns the whole days since the stored last-active time, rounded down. It returns 0 when
     * nothing is stored or the stored time is in the future. Example: 2.5 days ago yields 2.
     */
    public static int isDaysNoAlive() {
        long lastTime = SharePreUtils.getInstance().getLong("LAST_ACTIVE_TIME", 0);
        if( lastTime!=0&&(System.currentTimeMillis() - lastTime) >= 0){
           return (int) ((System.currentTimeMillis() - lastTime) / ONE_DAY);
        }
        return 0;
    }

    /**
     * True when any of the three StatsHelper milestone checks holds. || short-circuits, so a later
     * check runs only if the earlier ones are false.
     */
    public static boolean isGoingNewBadge() {
       return StatsHelper.isDayMilestone()||StatsHelper.isRecordMilestone()||StatsHelper.checkStreakMilestone();
    }


    /**
     * Posts the main notification with the given title, content and tag unchanged.
     */
    public static void isDayNotAliveToday(String title,String content, String tag) {
        String parseContent = content;
        NotificationHelper.showMainNotification(bbase.app(), title, parseContent, tag);
    }

    public static void isNewAchievementNotAliveToday() {
        String parseTitle = bbase.app().getResources().getString(R.string.notification_new_achievement_title)+"  \uD83C\uDFC6";
        String parseContent = bbase.app().getResources().getString(R.string.notification_new_achievement);
        NotificationHelper.showMainNotification(bbase.app(), parseTitle, parseContent, "newAch");
    }

    private static void pollingByDay(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String date = sdf.format(new Date());
        // The date is saved before a notification is chosen. So a day that shows nothing still
        // counts as polled, and the check does not run again until the formatted date changes.
        if (!SharePreUtils.getInstance().getString("polling_everyday", "00000000").equals(date)) {
            SharePreUtils.getInstance().setStringValue("polling_everyday", date);
            //获勋章优先级最高
            if (isGoingNewBadge()) {
                // Returning here means no inactivity reminder is shown on a day that shows a badge
                // notification.
                isNewAchievementNotAliveToday();
                return;
            }
            //df 不活动天数
            int df = isDaysNoAlive();
            // Thresholds are tested from highest to lowest, so each day count maps to exactly one
            // tag. For example, df 8 fails >=10, matches >=7 and gets tag "7"; df 0 shows nothing.
            if (df >= 10) {
                String parseTitle = bbase.app().getResources().getString(R.string.notification_ten_day_not_alive_title)+" ❤";
                String parseContent = bbase.app().getResources().getString(R.string.notification_ten_day_not_alive);
                // Only the ten-day text is formatted, with the day count inserted as a string,
                // e.g. "12".
                isDayNotAliveToday(parseTitle, String.format(parseContent,""+df), "10");
            } else if (df >= 7) {
                String parseTitle = bbase.app().getResources().getString(R.string.notification_seven_day_not_alive_title)+" ⚡";
                String parseContent = bbase.app().getResources().getString(R.string.notification_seven_day_not_alive);
                isDayNotAliveToday(parseTitle, parseContent,"7");
            } else if (df >= 5) {
                String parseTitle = bbase.app().getResources().getString(R.string.notification_five_day_not_alive_title)+" \uD83D\uDE1C";
                String parseContent = bbase.app().getResources().getString(R.string.notification_five_day_not_alive);
                isDayNotAliveToday(parseTitle,parseContent, "5");
            } else if (df >= 3) {
                String parseTitle = bbase.app().getResources().getString(R.string.notification_three_day_not_alive_title)+" \uD83D\uDC4A";
                String parseContent = bbase.app().getResources().getString(R.string.notification_three_day_not_alive);
                isDayNotAliveToday(parseTitle, parseContent,"3");
            } else if (df >= 1) {
                String parseTitle = bbase.app().getResources().getString(R.string.notification_one_day_not_alive_title)+" \uD83D\uDEA9";
                String parseContent = bbase.app().getResources().getString(R.string.notification_one_day_not_alive);
                isDayNotAliveToday(parseTitle, parseContent,"1");
            }
        }
    }

    @Override
    public void pollingAction() {
        // Delegates to the static routine, so the instance itself holds no state.
        bbasePollingAction();
    }

    @Override
    public void pollingActionByDay(boolean isMainProcess) {
    }
}

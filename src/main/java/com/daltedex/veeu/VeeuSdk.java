/*
 * Static entry point that stores the host's context and callbacks and starts the SDK's shared
 * services. init must run first. It sets the context that getContext, getThemeResId and the alarm
 * use, and it loads the config that getThemeResId reads. The material mediator and user account
 * are set separately through their setters and are null until the host sets them.
 */
package com.daltedex.veeu;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.veeu.feeds.model.ConnectionPoolProvider;
import com.daltedex.veeu.player.ProxyCacheHolder;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.usage.UsageLogger;
import com.daltedex.veeu.usage.UsageManager;
import com.daltedex.veeu.util.LogUtils;
import com.daltedex.veeu.util.Logger;

public class VeeuSdk {

    private static Context appContext;
    private static HostCallbacks host;
    private static UserAccount userAccount;

    private static MaterialMediator materialMediator;

    public static Context getContext() {
        return appContext;
    }

    public static HostCallbacks getHost() {
        return host;
    }

    public static MaterialMediator getMaterialMediator() {
        return materialMediator;
    }

    public static void setMaterialMediator(MaterialMediator materialMediator) {
        VeeuSdk.materialMediator = materialMediator;
    }

    public static UserAccount getUserAccount() {
        return userAccount;
    }

    public static void setUserAccount(UserAccount userAccount) {
        VeeuSdk.userAccount = userAccount;
    }

    /**
     * The order matters: FeedsPrefs is initialized before the session key is removed and before
     * loadConfig, which writes material ids into FeedsPrefs.
     */
    public static void init(Context context, HostCallbacks host) {
        VeeuSdk.appContext = context;
        VeeuSdk.host = host;
        FeedsPrefs.getInstance().init();
        // The session id is cleared on every init, so each start begins without a stored session.
        // clearSession clears the same key at logout and also releases the proxy cache.
        FeedsPrefs.getInstance().remove("session_id");

        BiuConfigHolder.loadConfig(appContext);

        UsageManager.init(new UsageLogger(appContext));

        ConnectionPoolProvider.getInstance().init();

        LogUtils.init(context);
        // LogUtils starts from the current Logger.enabled value. setLogEnabled later keeps the two
        // loggers in step.
        LogUtils.setEnabled(Logger.enabled);
        Log.d("_version", "veeu-sdk version: 1.7.1.0-1811121");

        scheduleBackgroundAlarm();
    }

    public static void clearSession() {
        FeedsPrefs.getInstance().remove("session_id");
        ProxyCacheHolder.release();
    }

    public static void setLogEnabled(boolean enabled) {
        LogUtils.setEnabled(enabled);
        Logger.enabled = enabled;
    }

    /**
     * Falls back to the default theme when the config names no theme or the name matches no style
     * in this package. getIdentifier returns 0 when nothing matches.
     */
    public static int getThemeResId() {
        int id = R.style.veeu_theme_default;
        String theme = BiuConfigHolder.getConfig().getApp_theme();
        if (!TextUtils.isEmpty(theme)) {
            int found = getContext().getResources().getIdentifier(theme, "style", getContext().getPackageName());
            if (found != 0) {
                id = found;
            }
        }
        return id;
    }

    public static void recordPageResume(String name) {
        // Each page event goes to two trackers. On resume both durations are 0; on pause
        // stayingTime is passed for both.
        com.daltedex.veeu.util.EventTracker.reportShowEvent("", name, "onResume", 0, 0, System.currentTimeMillis());
        EventTracker.getInstance().onOpenPage(name, System.currentTimeMillis());
    }

    public static void recordPagePause(String name, long stayingTime) {
        com.daltedex.veeu.util.EventTracker.reportShowEvent("", name, "onPause", stayingTime, stayingTime, System.currentTimeMillis());
        EventTracker.getInstance().onClosePage(stayingTime, name, System.currentTimeMillis());
    }

    private static void scheduleBackgroundAlarm() {
        AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent("com.daltedex.veeu.background.active");
        alarmIntent.setPackage(getContext().getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every init.
        // Scheduling with an equal PendingIntent replaces the previous alarm instead of adding
        // another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The broadcast first fires about now and then roughly every 6 hours. RTC does not wake a
        // sleeping device, and the inexact schedule lets the system batch deliveries.
        am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR * 6, pendingIntent);
    }
}

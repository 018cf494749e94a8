/*
 * Broadcast receiver that reports a background-active event at most once every six hours, and only
 * in the app's main process. The time of the last report is kept in FeedsPrefs under
 * VEEU_BACKGROUND_ACTIVE and read on each broadcast.
 */
package com.daltedex.veeu.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.daltedex.business.utils.Utils;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.util.EventTracker;
import com.daltedex.veeu.util.Logger;

public class VeeuBackgroundActiveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ActiveReceiver", "broadcast received.");
        String currentProcess = Utils.getProcessName(context, android.os.Process.myPid());
        // The process name is compared with the package name, so a broadcast handled in any other
        // process of the app returns here without reporting.
        if (!context.getPackageName().equals(currentProcess)) {
            Logger.e("ActiveReceiver", "Not on the main process!!");
            return;
        }

        long veeuBackgroundActive = FeedsPrefs.getInstance().getLongOrDefault("VEEU_BACKGROUND_ACTIVE", 0L);
        // 6 * 3600 * 1000 is six hours in milliseconds, and a stored 0 means no report yet. For
        // example, with a last report at time T, a broadcast at T+5h does nothing, while one at
        // T+6h reports to both trackers and stores the new time.
        if (veeuBackgroundActive == 0 || System.currentTimeMillis() - veeuBackgroundActive >= 6 * 3600 * 1000) {
            Log.d("ActiveReceiver", "send BACKGROUND_ACTIVE");
            EventTracker.reportBackgroundActive(System.currentTimeMillis());
            com.daltedex.veeu.tracker.EventTracker.getInstance().onBackgroundActive(System.currentTimeMillis());
            FeedsPrefs.getInstance().putLong("VEEU_BACKGROUND_ACTIVE", System.currentTimeMillis());
        }
    }
}

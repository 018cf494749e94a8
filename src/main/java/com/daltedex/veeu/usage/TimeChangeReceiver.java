/*
 * On a time-change broadcast, clears the stored "correct" flag, so InternetReceiver logs -1 as the
 * corrected time and may trigger uploads until the flag is set again.
 */
package com.daltedex.veeu.usage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TimeChangeReceiver extends BroadcastReceiver {

    private final String correctKey = "correct";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!UsageManager.isEnabled()) return;
        if (UsageManager.isDebug()) {
            Log.i("Usage/Time_change", "assist:" + UsageManager.app);
            Log.i("Usage/Time_change", "Time Change!");
        }
        UsageSettings.getInstance().setFlag(correctKey, 0);
    }
}

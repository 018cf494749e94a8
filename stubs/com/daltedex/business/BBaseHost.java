// Stand-in for the host side of the maker's business SDK (its daemon and launcher helper): it calls the app's polling
// every POLLING_PERIOD (and its by-day call on the first poll of each day), records the app's last active time when
// the app comes to the foreground, and has the launcher shortcut that the app's icon assist describes created once,
// where it is not created yet.
package com.daltedex.business;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.utils.hades.sdk.k;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.business.utils.SharePreUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class BBaseHost implements Application.ActivityLifecycleCallbacks {
    public static final long POLLING_PERIOD = 15 * 60 * 1000L;
    /** The key the app reads the last active time under. */
    public static final String LAST_ACTIVE_TIME = "LAST_ACTIVE_TIME";

    private int started;

    private BBaseHost() {
    }

    static void start(Application application, IBConfig config) {
        application.registerActivityLifecycleCallbacks(new BBaseHost());
        IBBasePolling polling = config.getBBasePolling();
        if (polling != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                private String polledDay;

                @Override
                public void run() {
                    polling.pollingAction();
                    String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                    if (!today.equals(polledDay)) {
                        polledDay = today;
                        polling.pollingActionByDay(true);
                    }
                    handler.postDelayed(this, POLLING_PERIOD);
                }
            }, POLLING_PERIOD);
        }
        if (config.enableIconFeature() && config.getIconAssist() != null) {
            createShortcut(application, config.getIconAssist());
        }
    }

    private static void createShortcut(Context context, k assist) {
        if (Build.VERSION.SDK_INT < 26 || assist.isShortcutCreated(context)) {
            return;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null || !manager.isRequestPinShortcutSupported()) {
            return;
        }
        for (ShortcutInfo pinned : manager.getPinnedShortcuts()) {
            if (pinned.getId().equals(assist.getShortcutId())) {
                return;
            }
        }
        manager.requestPinShortcut(new ShortcutInfo.Builder(context, assist.getShortcutId())
                .setShortLabel(assist.getShortcutLabel(context))
                .setIcon(Icon.createWithResource(context, assist.getShortcutIconResId()))
                .setIntent(assist.getShortcutActionIntent(context).setComponent(assist.getShortcutComponent(context)))
                .build(), null);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // the app comes to the foreground when its first activity starts
        if (started++ == 0) {
            SharePreUtils.getInstance().putLong(LAST_ACTIVE_TIME, System.currentTimeMillis());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

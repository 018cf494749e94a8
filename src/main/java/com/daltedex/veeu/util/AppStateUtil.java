package com.daltedex.veeu.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageManager;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuIntentMaker;

public class AppStateUtil {

    /** Whether this app's process is the one the user sees now. */
    public static boolean isAppInForeground() {
        Context context = VeeuSdk.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == android.os.Process.myPid()) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            VeeuSdk.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Twitter sharing needs the Twitter app. */
    public static boolean isTwitterUnavailable() {
        return !isAppInstalled("com.twitter.android");
    }

    /** Whether the SDK runs inside a host app, which hands it its callbacks at start. */
    public static boolean isSdk() {
        return VeeuSdk.getHost() != null;
    }

    /** Uploads go through the VeeU app when this program has no page to post a video on. */
    public static boolean shouldGuideToVeeu() {
        Context context = VeeuSdk.getContext();
        Intent intent = new Intent("veeu.intent.action.VIEW", Uri.parse("daltedex://veeu/post_video_page"));
        intent.setPackage(context.getPackageName());
        return !VeeuIntentMaker.canResolveIntent(context, intent);
    }
}

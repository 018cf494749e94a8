/*
 * Wraps the support library's permission check and request calls.
 */
package com.daltedex.veeu.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.List;

/** Runtime permission checks and requests; the answer comes to the activity's onRequestPermissionsResult. */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        // Only PERMISSION_GRANTED counts, so a denied permission gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, List<String> permissions, int requestCode) {
        // The list becomes an array in the same order. requestCode comes back with the answer so
        // the activity can tell requests apart.
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), requestCode);
    }
}

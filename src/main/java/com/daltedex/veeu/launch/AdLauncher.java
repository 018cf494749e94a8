/*
 * Forwards an ad launch to the host's user account as requestLogin with the activity and material
 * id, doing nothing when no account is set.
 */
package com.daltedex.veeu.launch;

import android.app.Activity;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.LaunchCallback;

public class AdLauncher {

    public static void showAd(Activity activity, final int materialId) {
        if (VeeuSdk.getUserAccount() != null) {
            VeeuSdk.getUserAccount().requestLogin(activity, materialId, new LaunchCallback() {
            });
        }
    }
}

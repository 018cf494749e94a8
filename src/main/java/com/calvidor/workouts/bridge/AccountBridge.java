package com.calvidor.workouts.bridge;

import android.app.Activity;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.Activator;
import com.daltedex.veeu.LaunchCallback;
import com.daltedex.veeu.UserAccount;
import com.daltedex.veeu.network.bean.HostUserInfo;

/**
 * The host user as the video SDK sees it: signed in while the sign-in service holds a token, the
 * same token that BBaseBridge hands the SDK as the user's id.
 */
public class AccountBridge implements UserAccount {

    @Override
    public boolean isLoggedIn() {
        return bbase.getToken() != null;
    }

    @Override
    public HostUserInfo getUserInfo() {
        return isLoggedIn() ? new HostUserInfo(bbase.getToken()) : null;
    }

    /**
     * Asks the sign-in service to activate the user, then tells the callback whether a token is
     * held.
     */
    @Override
    public void requestLogin(Activity activity, int type, LaunchCallback callback) {
        Activator.getInstance(activity).activate();
        callback.onLoginResult(isLoggedIn());
    }
}

/*
 * Gives the SDK the host's login state and user info, and lets it ask the host to start a login.
 */
package com.daltedex.veeu;

import android.app.Activity;

import com.daltedex.veeu.network.bean.HostUserInfo;

public interface UserAccount {
    boolean isLoggedIn();

    HostUserInfo getUserInfo();

    void requestLogin(Activity activity, int type, LaunchCallback callback);

}

/*
 * Classifies the connection as none, Wi-Fi or mobile from the active network that
 * ConnectivityManager reports.
 */
package com.calvidor.workouts.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calvidor.workouts.network.NetworkType;

public class NetworkUtils {

    /**
     * The active network's kind: Wi-Fi, any other connected network as mobile, or NETWORK_NO.
     */
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network is treated the same as a disconnected network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        // Every connected type other than Wi-Fi, ethernet included, maps to mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.NETWORK_WIFI : NetworkType.NETWORK_MOBILE;
    }
}

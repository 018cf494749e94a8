/*
 * Reads the active network from ConnectivityManager and maps it to the usage code, and reads the
 * Wi-Fi name from WifiManager. Both methods return a default value instead of null.
 */
package com.daltedex.veeu.usage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/** The device's network as the usage records name it: 0 none, 1 Wi-Fi, 2 2G, 3 3G, 4 4G. */
class NetworkUtils {
    static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing manager, no active network, or a network that is not yet connected all give 0.
        if (info == null || !info.isConnected()) return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        // Any other transport, such as Ethernet or Bluetooth, also gives 0.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return 0;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            // Any mobile subtype not listed above, including UMTS, HSPA and unknown ones, counts
            // as 3G.
            default:
                return 3;
        }
    }

    /** The connected Wi-Fi network's name, or "" when unknown. */
    static String getWifiName(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // Android wraps a known SSID in double quotes, so "Home" comes back as Home, while the
        // unknown placeholder and null give the empty string.
        return ssid == null || "<unknown ssid>".equals(ssid) ? "" : ssid.replace("\"", "");
    }
}

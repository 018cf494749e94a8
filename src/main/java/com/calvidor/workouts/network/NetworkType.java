package com.calvidor.workouts.network;

/**
 * Kind of connection NetworkUtils reports. NETWORK_NO means no connected network.
 */
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_NO
}

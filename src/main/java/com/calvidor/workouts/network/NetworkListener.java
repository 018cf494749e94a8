/*
 * Callbacks NetStateChangeReceiver calls: onNoNetwork when disconnected, otherwise
 * onNetworkChanged.
 */
package com.calvidor.workouts.network;

public interface NetworkListener {

    void onNetworkChanged(NetworkType type);

    void onNoNetwork();

}

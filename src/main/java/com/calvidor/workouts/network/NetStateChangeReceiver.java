/*
 * Keeps one shared connectivity receiver and forwards each network change to the listeners
 * registered with it. The static methods all act on the single instance held by SingletonHolder,
 * so callers never create the receiver themselves. register and unregister attach that instance to
 * a context for the connectivity broadcast, and addListener or removeListener change its listener
 * list. On each broadcast, onReceive asks NetworkUtils for the current type, and
 * dispatchNetworkState calls onNoNetwork for NETWORK_NO or onNetworkChanged for any other type.
 */
package com.calvidor.workouts.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.calvidor.workouts.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class NetStateChangeReceiver extends BroadcastReceiver {

    private List<NetworkListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast with another action is ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkType type = NetworkUtils.getNetworkType(context);
            dispatchNetworkState(type);
        }
    }

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(SingletonHolder.instance, filter);
    }

    public static void unregister(Context context) {
        context.unregisterReceiver(SingletonHolder.instance);
    }

    /**
     * A null listener is ignored, and contains() stops a listener from being added twice, so it
     * gets at most one callback per broadcast.
     */
    public static void addListener(NetworkListener listener) {
        if (listener == null) {
            return;
        }
        if (!SingletonHolder.instance.listeners.contains(listener)) {
            SingletonHolder.instance.listeners.add(listener);
        }
    }

    public static void removeListener(NetworkListener listener) {
        if (listener == null) {
            return;
        }
        if (SingletonHolder.instance.listeners == null) {
            return;
        }
        SingletonHolder.instance.listeners.remove(listener);
    }

    /**
     * Each listener gets exactly one callback per broadcast, and listeners are called in the order
     * they were added.
     */
    private void dispatchNetworkState(NetworkType type) {
        if (type == NetworkType.NETWORK_NO) {
            for (NetworkListener listener : listeners) {
                listener.onNoNetwork();
            }
        }
        else {
            for (NetworkListener listener : listeners) {
                listener.onNetworkChanged(type);
            }
        }
    }

    /**
     * The nested holder class is initialised only on first access, so the instance is created
     * lazily, and the JVM's class-initialisation rules make that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final NetStateChangeReceiver instance = new NetStateChangeReceiver();
    }

}

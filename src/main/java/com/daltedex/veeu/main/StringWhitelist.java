/*
 * A process-wide list of whitelisted strings that answers membership checks under a lock. A null
 * query returns false without locking.
 */
package com.daltedex.veeu.main;

import java.util.ArrayList;

public class StringWhitelist {

    private ArrayList<String> keys;
    private final Object lock = new Object();

    // Lazy holder for the singleton.
    private static class InstanceHolder {
        private static StringWhitelist instance = new StringWhitelist();
    }

    private StringWhitelist() {
        keys = new ArrayList<>();
    }

    public static StringWhitelist getInstance() {
        return InstanceHolder.instance;
    }

    public boolean contains(String str) {
        if (str == null) {
            return false;
        }

        synchronized (lock) {
            return keys.contains(str);
        }
    }
}

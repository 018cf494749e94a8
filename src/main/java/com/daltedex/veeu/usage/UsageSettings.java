/*
 * Stores usage counters and flags in the private "veeu_usage_setting" SharedPreferences, each
 * family under its own key prefix. Each getter returns 0, or "" for getText, when the entry is
 * absent. Writes use commit, so they reach storage before the setter returns.
 */
package com.daltedex.veeu.usage;

import android.content.Context;
import android.content.SharedPreferences;

class UsageSettings {
    private SharedPreferences prefs;

    private static volatile UsageSettings instance;

    /**
     * Double-checked locking on a volatile field builds one instance; UsageManager.app must be set
     * before the first call.
     */
    static UsageSettings getInstance() {
        if (instance == null) {
            synchronized (UsageSettings.class) {
                if (instance == null) {
                    instance = new UsageSettings(UsageManager.app.getContext());
                }
            }
        }
        return instance;
    }

    private UsageSettings(Context context) {
        prefs = context.getSharedPreferences("veeu_usage_setting", Context.MODE_PRIVATE);
    }

    long getLast(String key) {
        key = lastKey(key);
        return prefs.getLong(key, 0);
    }

    void setLast(String key, long value) {
        key = lastKey(key);
        prefs.edit().putLong(key, value).commit();
    }

    private String lastKey(String key) {
        return "last_" + key;
    }

    long getLastTime(String key) {
        key = lastTimeKey(key);
        return prefs.getLong(key, 0);
    }

    void setLastTime(String key, long value) {
        key = lastTimeKey(key);
        prefs.edit().putLong(key, value).commit();
    }

    private String lastTimeKey(String key) {
        return "last_time_" + key;
    }

    long getFlag(String key) {
        key = flagKey(key);
        return prefs.getLong(key, 0);
    }

    void setFlag(String key, long value) {
        key = flagKey(key);
        prefs.edit().putLong(key, value).commit();
    }

    /**
     * Flag, mark, state and text all use the "has_" prefix, so setMark("correct", 1) changes what
     * getFlag("correct") returns.
     */
    long getMark(String key) {
        key = flagKey(key);
        return prefs.getLong(key, 0);
    }

    void setMark(String key, long value) {
        key = flagKey(key);
        prefs.edit().putLong(key, value).commit();
    }

    long getState(String key) {
        key = flagKey(key);
        return prefs.getLong(key, 0);
    }

    void setState(String key, long value) {
        key = flagKey(key);
        prefs.edit().putLong(key, value).commit();
    }

    /**
     * Entries written by the long setters hold longs, and SharedPreferences throws
     * ClassCastException when getString reads one.
     */
    String getText(String key){
        key = flagKey(key);
        return prefs.getString(key,"");
    }

    private String flagKey(String key) {
        return "has_" + key;
    }
}

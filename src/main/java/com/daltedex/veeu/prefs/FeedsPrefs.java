/*
 * Lazy singleton over the private SharedPreferences file "feeds_preference", with typed getters
 * and setters. Each write goes through one shared Editor and is applied, so memory changes at once
 * and the disk write happens in the background. Missing keys give -1 for ints and floats, false
 * for booleans and null for strings, unless a default is passed. VeeuSdk must hold a context
 * before the first getInstance, since the constructor opens the file from it.
 */
package com.daltedex.veeu.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.veeu.VeeuSdk;

public class FeedsPrefs {

    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    /**
     * volatile so that the double-checked lock in getInstance cannot hand out a partly built
     * instance.
     */
    private static volatile FeedsPrefs instance = null;

    private FeedsPrefs() {
        init();
    }

    public static FeedsPrefs getInstance() {
        if (instance == null) {
            synchronized (FeedsPrefs.class) {
                if (instance == null) {
                    instance = new FeedsPrefs();
                }
            }
        }
        return instance;
    }

    public void init() {
        prefs = VeeuSdk.getContext().getSharedPreferences("feeds_preference",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.apply();
    }

    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    public String getString(String key) {
        return getStringOrDefault(key, null);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    /**
     * Adds one to the value that getInt reads, with the read and the write under one lock, so
     * counts from several threads are not lost.
     */
    public synchronized void incrementInt(String key) {
        putInt(key, getInt(key) + 1);
    }

    public int getInt(String key) {
        // Because the default is -1, incrementInt on a missing key stores 0, and the next call
        // stores 1.
        return getIntOrDefault(key, -1);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value).apply();
    }

    public long getLongOrDefault(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        editor.putFloat(key, value).apply();
    }

    public float getFloat(String key) {
        return getFloatOrDefault(key, -1);
    }

    public float getFloatOrDefault(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void remove(String key) {
        editor.remove(key).apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public String getUserId() {
        // Read from the host app through VeeuSdk, not from this preference file.
        return VeeuSdk.getHost().getUserId();
    }

    public String getHostUserId(){
        // A missing key gives "" here, while getString would give null.
        return prefs.getString("HOST_USER_ID", "");
    }
}

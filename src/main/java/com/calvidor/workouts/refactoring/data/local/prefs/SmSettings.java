/*
 * Process-wide settings store over the "sm_settings" preferences file, reached through a lazily
 * created singleton. init must run with a Context before any getter or setter, because prefs stays
 * null until then and every accessor dereferences it.
 */
package com.calvidor.workouts.refactoring.data.local.prefs;

import android.content.Context;

public class SmSettings {
    private SharedPrefs prefs;

    public static SmSettings getInstance() {
        return InstanceHolder.instance;
    }

    private SmSettings() { }

    /**
     * The JVM initialises this holder only on the first getInstance call, which gives lazy,
     * thread-safe creation without explicit locking.
     */
    private static class InstanceHolder {
        static SmSettings instance = new SmSettings();
    }

    public void init(Context context) {
        prefs = new SharedPrefs(context, "sm_settings");
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putInt(String key, int value) {
        prefs.putInt(key, value);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putString(String key, String value) {
        prefs.putString(key, value);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void remove(String key) {
        prefs.remove(key);
    }

}

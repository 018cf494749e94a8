// Stand-in for the maker's SharePreUtils: the app-wide SharedPreferences, bound to the application at start.
package com.daltedex.business.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharePreUtils {

    private static final String FILE = "bbase_prefs";
    private static SharePreUtils instance;

    private final Context context;
    private final SharedPreferences prefs;

    private SharePreUtils(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The preferences of this context's application; binds them for getInstance(). */
    public static synchronized SharePreUtils getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new SharePreUtils(app);
        }
        return instance;
    }

    /** The preferences bound when the application started. */
    public static synchronized SharePreUtils getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SharePreUtils is bound in BBaseDaemonApplication.onCreate");
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void setStringValue(String key, String value) {
        putString(key, value);
    }
}

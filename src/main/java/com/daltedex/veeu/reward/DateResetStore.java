/*
 * Key-value store backed by FeedsPrefs that writes today's date under a date marker key on every
 * put. On every get and put it compares that saved date with the current date and calls the
 * listener when they differ. The default "0" means no date was ever saved, which suppresses the
 * callback.
 */
package com.daltedex.veeu.reward;

import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.util.DateUtil;
import com.daltedex.veeu.util.Logger;

/**
 * This is a veeu util class to store key-value data primitive types such as:
 * int, long, String, Boolean.
 * If the DateResetStore detected the date is changed, then will execute the
 * callback OnDateChangedListener.onDateChanged().
 */


public class DateResetStore extends KeyValueStore {
    /**日志输出标志*/
    String tag = getClass().getSimpleName();

    /**存储数据的地方*/
    private FeedsPrefs store;
    /**
     * May be null, in which case date changes are detected but not reported.
     */
    private OnDateChangedListener listener;

    public interface OnDateChangedListener{
        void onDateChanged();
    }

    public DateResetStore(OnDateChangedListener listener) {
        store = FeedsPrefs.getInstance();
        this.listener = listener;
    }

    public void checkDate(){
        String date = store.getStringOrDefault("01234567890_date", "0");
        String today = DateUtil.getCurrentDate();
        Logger.d(tag, "verifyDate today: " + today + " saved: " + date);
        // Fires only when a date was saved and differs from today. Nothing here updates the saved
        // date, so each get after a day change fires again until the next put writes today.
        if (!today.equals(date) && !("0".equals(date))) {
            if (listener != null) {
                listener.onDateChanged();
            }
        }
    }

    @Override
    public Object get(String key, Object defaultValue) {
        checkDate();
        // The read method is chosen by the default's runtime type: get("k", 0L) reads a long, a
        // null default reads a string, and any other type throws.
        if (defaultValue instanceof Long) {
            return store.getLongOrDefault(key, (Long) defaultValue);
        }
        if (defaultValue instanceof Integer) {
            return store.getIntOrDefault(key, (Integer) defaultValue);
        }
        if (defaultValue instanceof String) {
            return store.getStringOrDefault(key, (String) defaultValue);
        }
        if (defaultValue instanceof Boolean) {
            return store.getBooleanOrDefault(key, (Boolean) defaultValue);
        }
        if (defaultValue == null) {
            return store.getString(key);
        }
        throw new IllegalArgumentException("param type not supported");
    }

    @Override
    public void put(String key, Object value) {
        checkDate();
        // The date is written before the value, so a put of an unhandled type such as Double
        // stores nothing yet still updates the date.
        store.putString("01234567890_date", DateUtil.getCurrentDate());
        if (value instanceof Long) {
            store.putLong(key, (Long)value);
        } else if (value instanceof Integer) {
            store.putInt(key, (Integer)value);
        } else if (value instanceof String) {
            store.putString(key, (String)value);
        } else if (value instanceof Boolean) {
            store.putBoolean(key, (Boolean)value);
        }
    }

    @Override
    public void remove(String key) {
        // Unlike get and put, removal runs no date check.
        store.remove(key);
    }
}

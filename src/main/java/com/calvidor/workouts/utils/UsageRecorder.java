/*
 * Forwards usage events to bbase.usage().record, either by name alone or together with a count or
 * a string parameter.
 */
package com.calvidor.workouts.utils;

import com.daltedex.business.bbase;

public class UsageRecorder {
    private static final String TAG = "UsageRecorder";

    public static void recordEvent(String eventName) {
        bbase.usage().record(eventName);
    }

    public static void recordEventWithCount(String eventName, int count) {
        bbase.usage().record(eventName, count);
    }

    public static void recordEventWithParam(String eventName, String param) {
        bbase.usage().record(eventName, param);
    }
}

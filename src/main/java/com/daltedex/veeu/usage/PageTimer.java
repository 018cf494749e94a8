/*
 * Keeps start times per key in a static map so stop can return the time elapsed by Clock.now(); a
 * second stop, or one without a start, returns -1.
 */
package com.daltedex.veeu.usage;

import java.util.HashMap;
import java.util.Map;

public class PageTimer {
    private static Map<String, Long> timers = new HashMap();
    public static boolean enabled;
    public static long startTime;

    public static void start(String timer) {
        long now = Clock.now();
        timers.put(timer, now);
    }

    public static long stop(String timer) {
        long now = Clock.now();
        Long start = timers.get(timer);
        if (start == null) return -1;
        timers.remove(timer);
        return now - start;
    }
}

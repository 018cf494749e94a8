package com.daltedex.veeu.usage;

import android.os.SystemClock;

/** The clock page times are measured with: milliseconds since boot, unaffected by clock changes. */
class Clock {
    static long now() {
        return SystemClock.elapsedRealtime();
    }
}

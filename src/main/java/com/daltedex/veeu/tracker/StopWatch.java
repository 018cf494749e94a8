package com.daltedex.veeu.tracker;

import android.os.SystemClock;

/**
 * Measures one stretch of time in milliseconds: start, stop, read; reset clears it.
 */
public class StopWatch {
    private long startedAt;
    private long elapsed;
    private boolean running;

    public void start() {
        if (running) return;
        startedAt = SystemClock.elapsedRealtime();
        running = true;
    }

    public void stop() {
        if (!running) return;
        elapsed += SystemClock.elapsedRealtime() - startedAt;
        running = false;
    }

    public void reset() {
        running = false;
        elapsed = 0;
    }

    public boolean isRunning() {
        return running;
    }

    /** The time measured so far, including the running stretch. */
    public long getElapsedTime() {
        return running ? elapsed + SystemClock.elapsedRealtime() - startedAt : elapsed;
    }
}

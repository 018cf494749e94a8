/*
 * Counts elapsed time upward by running a repeating task on one background thread that posts a
 * message to a Handler on the main looper. The handler adds the period to the running total and
 * passes it to the listener, so the total only changes on the main thread. start builds a new
 * executor if the old one was shut down and schedules ticks only when no live future exists. pause
 * cancels the future but keeps the total, reset zeroes it, and shutdown stops the executor.
 */
package com.daltedex.veeu.reward;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltedex.veeu.util.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CountUpTimer {
    private TimeListener listener;
    private static final String TAG = "CountUpTimer";
    /**
     * Single-thread scheduler that only produces ticks; shutdown leaves it unusable until start
     * replaces it.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private MainHandler handler = new MainHandler(Looper.getMainLooper());
    private ScheduledFuture future;
    private int period;
    private TickTask task;
    private long elapsed;

    private class TickTask implements Runnable {

        @Override
        public void run() {
            // Moves each tick to the main thread, so the listener never runs on the scheduler
            // thread.
            handler.obtainMessage().sendToTarget();
        }
    }

    public interface TimeListener {
        void onElapsed(long elapsed);
    }

    private class MainHandler extends Handler {

        private MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The total grows by the period per delivered tick, not by measured clock time: period
            // 1000 and three ticks give 3000.
            elapsed += period;
            if (listener != null) {
                listener.onElapsed(elapsed);
            }
        }
    }

    public CountUpTimer(TimeListener timeListener) {
        listener = timeListener;
    }

    public void start(int timeBeforeStart, int period) {
        Logger.i(TAG, "Timer.start()  ");
        this.period = period;
        // A shut-down executor rejects new tasks, so it is replaced and the old future dropped,
        // forcing a fresh schedule below.
        if (executor != null && executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
            if (future != null) {
                future.cancel(true);
            }
            future = null;
        }
        if (task == null) {
            task = new TickTask();
        }
        // Scheduling only with no future or a cancelled one keeps repeated start calls from
        // stacking tick streams; after pause the future is cancelled, so start resumes.
        if (future == null || future.isCancelled()) {
            future = executor.scheduleAtFixedRate(task, timeBeforeStart, period, TimeUnit.MILLISECONDS);
        }
    }

    public long pause() {
        Logger.i(TAG, "Timer.pause()  ");
        if (future != null) {
            future.cancel(true);
        }
        // The total is kept, so a later start goes on adding to it.
        return elapsed;
    }

    public void reset() {
        Logger.i(TAG, "Timer.reset()  ");
        // Zeroes only the total; ticks that are still scheduled keep counting from zero.
        elapsed = 0;
    }

    public void shutdown() {
        if(executor != null) {
            executor.shutdownNow();
        }
    }
}

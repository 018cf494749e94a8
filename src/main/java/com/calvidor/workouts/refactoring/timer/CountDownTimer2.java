package com.calvidor.workouts.refactoring.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-down like android.os.CountDownTimer that can also be paused and resumed: onTick every
 * interval with the time left, then onFinish. Callbacks run on the main thread.
 */
public abstract class CountDownTimer2 {
    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;
    private long millisLeft;
    private boolean running;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                onFinish();
                return;
            }
            onTick(left);
            handler.postDelayed(this, Math.min(left, countDownInterval));
        }
    };

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Starts over from the full time.
     */
    public synchronized CountDownTimer2 start() {
        paused = false;
        run(millisInFuture);
        return this;
    }

    private void run(long millis) {
        handler.removeCallbacks(tick);
        running = true;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millis;
        handler.post(tick);
    }

    public synchronized void cancel() {
        running = false;
        paused = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Keeps the time left; does nothing unless the timer runs.
     */
    public synchronized void pause() {
        if (!running) {
            return;
        }
        millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
        running = false;
        paused = true;
        handler.removeCallbacks(tick);
    }

    /**
     * Goes on with the time left at pause; does nothing unless paused.
     */
    public synchronized void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        run(millisLeft);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}

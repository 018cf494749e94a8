package com.calvidor.workouts.refactoring.timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimer2Test {
    private int ticks;
    private int finishes;

    private final CountDownTimer2 timer = new CountDownTimer2(10_000, 1_000) {
        @Override
        public void onTick(long millisUntilFinished) {
            ticks++;
        }

        @Override
        public void onFinish() {
            finishes++;
        }
    };

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pauseKeepsTheTimeLeftUntilResume() {
        timer.start();
        idle(3_500);
        timer.pause();
        int ticksAtPause = ticks;
        idle(60_000);
        assertEquals(ticksAtPause, ticks);
        assertEquals(0, finishes);

        timer.resume();
        idle(6_000);
        assertEquals(0, finishes);
        idle(1_000);
        assertEquals(1, finishes);
    }

    @Test
    public void cancelStopsAndResumeAfterCancelDoesNothing() {
        timer.start();
        idle(2_000);
        timer.cancel();
        timer.resume();
        idle(20_000);
        assertEquals(0, finishes);
    }
}

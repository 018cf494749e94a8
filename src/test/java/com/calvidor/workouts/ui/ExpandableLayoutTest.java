package com.calvidor.workouts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpandableLayoutTest {
    private float lastFraction = -1;
    private int lastState = -1;

    @Test
    public void toggleExpandsThenCollapses() {
        ExpandableLayout layout = new ExpandableLayout(RuntimeEnvironment.getApplication());
        layout.setOnExpansionUpdateListener((fraction, state) -> {
            lastFraction = fraction;
            lastState = state;
        });
        assertFalse(layout.isExpanded());

        layout.toggle();
        assertTrue(layout.isExpanded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, lastFraction, 0f);
        assertEquals(ExpandableLayout.EXPANDED, lastState);

        layout.toggle();
        assertFalse(layout.isExpanded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, lastFraction, 0f);
        assertEquals(ExpandableLayout.COLLAPSED, lastState);
    }
}

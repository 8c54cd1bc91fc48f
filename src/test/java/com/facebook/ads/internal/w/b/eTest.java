/*
 * Robolectric tests that drive e by advancing the main looper's clock and record each callback of
 * e.a in a list, then compare the list's text after each stretch of simulated time.
 */
package com.facebook.ads.internal.w.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class eTest {

    private final List<String> events = new ArrayList<>();

    /**
     * Records "end" for the no-argument callback and the number passed to the other callback, so
     * the order of calls can be checked as one string.
     */
    private final e.a listener = new e.a() {
        @Override
        public void a() {
            events.add("end");
        }

        @Override
        public void a(int remaining) {
            events.add(String.valueOf(remaining));
        }
    };

    @Test
    public void countsDownEachSecondAndReportsTheEndOnce() {
        e timer = new e(3, listener);
        assertTrue(timer.a());
        // Ten simulated seconds is far more than a count from 3 needs, so every message due in
        // that time has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("[3, 2, 1, 0, end]", events.toString());
        assertTrue(timer.d());
        // Calling a() again at this point must add nothing to the list.
        timer.a();
        assertEquals("[3, 2, 1, 0, end]", events.toString());
    }

    @Test
    public void pauseStopsTheCountdownAndResumeKeepsOneTickASecond() {
        e timer = new e(3, listener);
        timer.a();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(timer.b());
        // Five seconds pass while paused, yet the list and e() must stay where they were after the
        // first second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, timer.e());
        assertEquals("[3, 2]", events.toString());

        // Paused and resumed before the next tick is due
        timer.a();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        timer.b();
        timer.a();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each of the two a() calls adds one more 2, and the 1 comes a full second after the last
        // call, so the 500 ms that ran before the pause do not count toward it.
        assertEquals("[3, 2, 2, 2, 1]", events.toString());
    }
}

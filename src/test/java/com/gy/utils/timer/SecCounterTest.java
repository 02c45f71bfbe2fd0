/*
 * A Robolectric test checks that the SecCounter singleton counts seconds separately for each
 * listener key, with the paused main looper advanced by idleFor.
 */
package com.gy.utils.timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gy.appbase.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SecCounterTest {
    @Test
    public void eachKeyCountsFromItsOwnStartUntilRemoved() {
        final List<Long> a = new ArrayList<>();
        final List<Long> b = new ArrayList<>();
        final SecCounter counter = SecCounter.getInstance();
        counter.addOnTimeListener("a", new SecCounter.OnTimeListener() {
            @Override
            public void onTime(long second) {
                a.add(second);
                // The listener removes itself from inside its own callback once it reaches 3.
                if (second == 3) {
                    counter.removeOnTimeListener("a");
                }
            }
        });
        // "a" has already heard 1 and 2 when "b" is added, yet b's list is expected to start at 1,
        // so each key counts from its own start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        counter.addOnTimeListener("b", new SecCounter.OnTimeListener() {
            @Override
            public void onTime(long second) {
                b.add(second);
            }
        });
        // After three more seconds, "b" has heard 1, 2 and 3, and "a" stopped itself at 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        counter.removeOnTimeListener("b");
        // Two more seconds with both keys removed must add nothing to either list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[1, 2, 3]", a.toString());
        assertEquals("[1, 2, 3]", b.toString());
    }
}

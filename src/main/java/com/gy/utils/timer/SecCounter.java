/*
 * Runs one Runnable on a main-thread Handler that reposts itself every second while any listener
 * is registered. listeners and counts share their keys: add puts an entry in both, remove takes it
 * out of both, and each tick bumps the count and reports it.
 */
package com.gy.utils.timer;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A once-a-second tick on the main thread. Each listener, kept under its key, is told the seconds
 * passed since it was added; adding under the same key replaces and restarts it.
 */
public class SecCounter {
    public interface OnTimeListener {
        void onTime(long second);
    }

    private static SecCounter instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, OnTimeListener> listeners = new HashMap<>();
    private final Map<String, Long> counts = new HashMap<>();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Iterator<Map.Entry<String, OnTimeListener>> it = new HashMap<>(listeners).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, OnTimeListener> e = it.next();
                // Skips keys that a callback removed or replaced earlier in this tick; for a
                // removed key counts.get would return null, and unboxing it would throw.
                if (listeners.get(e.getKey()) != e.getValue()) {
                    continue;
                }
                // A listener added at time t gets 1 at t+1s, 2 at t+2s, and so on.
                long second = counts.get(e.getKey()) + 1;
                counts.put(e.getKey(), second);
                e.getValue().onTime(second);
            }
            // Once the map is empty the loop stops; the next add starts it again.
            if (!listeners.isEmpty()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static synchronized SecCounter getInstance() {
        if (instance == null) {
            instance = new SecCounter();
        }
        return instance;
    }

    public void addOnTimeListener(String key, OnTimeListener listener) {
        listeners.put(key, listener);
        counts.put(key, 0L);
        // Removing first keeps a single tick pending; it also moves the phase of every existing
        // listener to one second after this call.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public void removeOnTimeListener(String key) {
        listeners.remove(key);
        counts.remove(key);
    }
}

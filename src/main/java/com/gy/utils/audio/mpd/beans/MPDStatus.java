/*
 * Turns MPD's "status" key/value reply into typed fields. Numbers fall back to defaults when
 * absent or unparsable, and flags are true only for "1". Play times come from the "time" pair
 * unless the finer "elapsed"/"duration" keys are present.
 */
package com.gy.utils.audio.mpd.beans;

import java.util.Map;

/**
 * The reply to MPD's "status". Times are in seconds.
 */
public class MPDStatus {
    private int volume;
    private float totalTime;
    private float elapsedTime;
    private String state = "stop";
    private int songId = -1;
    private boolean random;
    private boolean single;
    private boolean repeat;

    public MPDStatus(Map<String, String> values) {
        volume = toInt(values.get("volume"), 0);
        state = values.containsKey("state") ? values.get("state") : "stop";
        songId = toInt(values.get("songid"), -1);
        random = "1".equals(values.get("random"));
        single = "1".equals(values.get("single"));
        repeat = "1".equals(values.get("repeat"));
        String time = values.get("time");
        // The "elapsed:total" form is in whole seconds, e.g. "12:240" gives elapsed 12 and total
        // 240; without a colon both stay 0.
        if (time != null && time.contains(":")) {
            elapsedTime = toInt(time.substring(0, time.indexOf(':')), 0);
            totalTime = toInt(time.substring(time.indexOf(':') + 1), 0);
        }
        // Fractional seconds, when present, replace the values taken from "time".
        if (values.containsKey("elapsed")) {
            elapsedTime = Float.parseFloat(values.get("elapsed"));
        }
        if (values.containsKey("duration")) {
            totalTime = Float.parseFloat(values.get("duration"));
        }
    }

    /**
     * Any parse failure gives def, including a null string for a missing key.
     */
    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    public int getVolume() {
        return volume;
    }

    public float getTotalTime() {
        return totalTime;
    }

    public float getElapsedTime() {
        return elapsedTime;
    }

    public String getState() {
        return state;
    }

    public int getSongId() {
        return songId;
    }

    public boolean isRandom() {
        return random;
    }

    public boolean isSingle() {
        return single;
    }

    public boolean isRepeat() {
        return repeat;
    }
}

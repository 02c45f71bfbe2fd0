/*
 * Plain mutable holder of player state. MediaPlayerUtils hands the same instance to every
 * callback, so a listener that needs a lasting snapshot copies it with update.
 */
package com.gy.utils.audio.mediaplayer;

/**
 * Player state. Times are in milliseconds; isPlaying is 1 while playing, else 0.
 */
public class MediaStatus {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_COMPLETE = 3;
    /** paused with a track loaded */
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_ERROR = 6;

    public int isPlaying;
    public int currentTime;
    public int duration;
    /**
     * Volume starts at full, 100 on the 0 to 100 scale.
     */
    public int volume = 100;
    public int state = STATE_IDLE;

    /**
     * Copies all five fields; a null argument leaves this instance unchanged.
     */
    public void update(MediaStatus status) {
        if (status == null) {
            return;
        }
        isPlaying = status.isPlaying;
        currentTime = status.currentTime;
        duration = status.duration;
        volume = status.volume;
        state = status.state;
    }

    @Override
    public String toString() {
        return "MediaStatus{isPlaying=" + isPlaying + ", currentTime=" + currentTime + ", duration=" + duration
                + ", volume=" + volume + ", state=" + state + "}";
    }
}

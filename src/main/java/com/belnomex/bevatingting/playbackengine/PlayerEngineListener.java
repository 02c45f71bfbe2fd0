package com.belnomex.bevatingting.playbackengine;

/**
 * What the older screens hear from the player, on the main thread. Times are in seconds.
 */
public interface PlayerEngineListener {
    void onTrackProgress(int pos);

    void onSwitch(int pos);

    void onPrepared();

    void onPreparing();

    void onPause();

    void onStartAfterPause();

    void onBufferingUpdate(int percent);

    void onCompletition();

    boolean onNetState();
}

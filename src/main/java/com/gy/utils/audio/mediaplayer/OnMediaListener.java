package com.gy.utils.audio.mediaplayer;

/**
 * Callbacks of MediaPlayerUtils; each hands over the player's status after the change.
 */
public interface OnMediaListener {
    void onPlay(MediaStatus status);

    void onPause(MediaStatus status);

    void onStop(MediaStatus status);

    void onSeek(MediaStatus status);

    void onCompelete(MediaStatus status);

    void onError(MediaStatus status, String msg);
}

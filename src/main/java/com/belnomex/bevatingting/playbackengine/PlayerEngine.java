package com.belnomex.bevatingting.playbackengine;

import com.belnomex.bevatingting.media.Playlist;

/**
 * The older screens' name for the app's player (PlayService hands it out as its binder). It runs on AudioPlayer, so
 * the older and the newer screens drive one player and see one list. Positions index the playlist; times are seconds.
 */
public interface PlayerEngine {
    enum PlaybackMode {NORMAL, SHUFFLE, SINGLEREPEAT}

    Playlist getPlaylist();

    int getSelectedPosition();

    void setPlaylist(Playlist playlist);

    void setPlayBackEngineListener(PlayerEngineListener listener);

    /** a second listener slot, for the player screen; null clears it */
    void setPlayBackEngineListener2(PlayerEngineListener listener);

    boolean isPlaying();

    void pause();

    void playAfterPause();

    /** @return false when there is nothing to move to */
    boolean next();

    boolean prev();

    void eraseLocalMode();

    void startLocalMode();

    void jumpTo(int index);

    void seekTo(int seconds);

    void setPlaybackMode(PlaybackMode mode);

    void cleanPlist();
}

/*
 * Declares the control contract a media player implements: play a URL with a Bundle, toggle,
 * pause, seek, stop and set volume.
 */
package com.gy.utils.audio.mediaplayer;

import android.os.Bundle;

public interface IMediaPlayer {
    void updateStatus();

    void play(String url, Bundle bundle);

    void playOrPause();

    void playOnly();

    void pauseOnly();

    void seek(int time);

    void stop();

    void setVolume(int volume);
}

package com.belnomex.bevatingting.audioplayer;

import com.gy.utils.audio.mediaplayer.MediaStatus;

/**
 * AudioPlayer's state as the screens see it: the speaker connection, the list and the playing state.
 */
public interface OnAudioPlayerListener {
    void onMpdConnectSuccess(String host);

    void onMpdConnectFail(String host);

    void onReconnectMpd(String host);

    void onPlaylistChanged(PlayerList playerList, MediaStatus status);

    void onStatusChanged(PlayerList playerList, MediaStatus status);
}

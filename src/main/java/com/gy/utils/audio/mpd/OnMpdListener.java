package com.gy.utils.audio.mpd;

/**
 * Callbacks of MpdPlayerUtils, all on the main thread. onResponse hands over the command sent (or "idle" for a change
 * reported by the server) and its parsed reply: MPDStatus for status, List of Music for playlistid and
 * listplaylistinfo, List of String for listall (files) and idle (changed subsystems), null otherwise.
 */
public interface OnMpdListener {
    void onConnectSuccess(String ip);

    void onConnectFail(String ip);

    void onReconnect(String ip);

    void onResponse(String command, Object result);
}

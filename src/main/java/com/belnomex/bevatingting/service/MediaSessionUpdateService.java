/*
 * Each start command redraws the lock-screen controls for one track through MediaSessionWrapper,
 * then stops the service; the service keeps no state between commands.
 */
package com.belnomex.bevatingting.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belnomex.bevatingting.audioplayer.MediaSessionWrapper;
import com.belnomex.bevatingting.audioplayer.PlayerList;
import com.belnomex.bevatingting.beans.media.Track;
import com.gy.utils.audio.mediaplayer.MediaStatus;

import java.util.Collections;

/**
 * Updates the lock-screen controls on older systems from the extras "track" (Track), "isPlaying" and "currentTime".
 */
public class MediaSessionUpdateService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Track track = intent == null ? null : (Track) intent.getParcelableExtra("track");
        if (track != null) {
            // The wrapper takes a PlayerList and a MediaStatus, so the single track is wrapped in
            // a one-item list.
            PlayerList list = new PlayerList();
            list.setTracks(Collections.singletonList(track));
            MediaStatus status = new MediaStatus();
            // The playing flag is read as an int, 1 or otherwise, and defaults to 0 when the extra
            // is missing.
            status.isPlaying = intent.getIntExtra("isPlaying", 0);
            status.currentTime = intent.getIntExtra("currentTime", 0);
            new MediaSessionWrapper().updateControllClientData(list, status);
        }
        // Stopping with this start's id ends the service only if no later command has arrived;
        // START_NOT_STICKY keeps the system from restarting it.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is used only through start commands.
        return null;
    }
}

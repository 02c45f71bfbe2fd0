/*
 * Mirrors AudioPlayer's current track and playing state into one process-wide media session, and
 * routes that session's transport controls back to the app's AudioPlayer. The session is created
 * lazily on first use and then stays active. Each updateControllClientData call pushes the
 * metadata and playback state again.
 */
package com.belnomex.bevatingting.audioplayer;

import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.beans.media.Track;
import com.gy.utils.audio.mediaplayer.MediaStatus;

/**
 * The media session (lock screen, Bluetooth and headset controls): shows the current track and state, and hands the
 * controls back to AudioPlayer.
 */
public class MediaSessionWrapper {
    private static MediaSession session;

    /**
     * The field is static, so every instance shares one session, and each control is forwarded to
     * the application's AudioPlayer.
     */
    private static MediaSession session() {
        if (session == null) {
            session = new MediaSession(BTApplication.getApplication(), "AudioPlayer");
            session.setCallback(new MediaSession.Callback() {
                @Override
                public void onPlay() {
                    BTApplication.getAudioPlayer().play();
                }

                @Override
                public void onPause() {
                    BTApplication.getAudioPlayer().pause();
                }

                @Override
                public void onSkipToNext() {
                    BTApplication.getAudioPlayer().next();
                }

                @Override
                public void onSkipToPrevious() {
                    BTApplication.getAudioPlayer().prev();
                }

                @Override
                public void onSeekTo(long pos) {
                    // The position is narrowed to int for AudioPlayer.seek. Values up to
                    // Integer.MAX_VALUE milliseconds, about 24.8 days, pass through unchanged.
                    BTApplication.getAudioPlayer().seek((int) pos);
                }

                @Override
                public void onStop() {
                    BTApplication.getAudioPlayer().stop();
                }
            });
            session.setActive(true);
        }
        return session;
    }

    public void updateControllClientData(PlayerList playerList, MediaStatus status) {
        Track track = playerList.getCurrentTrack();
        // Without a current track, the previous metadata stays in place and only the playback
        // state is updated.
        if (track != null) {
            session().setMetadata(new MediaMetadata.Builder()
                    .putString(MediaMetadata.METADATA_KEY_TITLE, track.name)
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, track.singer)
                    .putLong(MediaMetadata.METADATA_KEY_DURATION, status.duration)
                    .build());
        }
        // Every control is always advertised. The state is PLAYING only when isPlaying is 1, and
        // any other value shows as PAUSED, with currentTime as the position and a speed of 1.
        session().setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_SKIP_TO_NEXT
                        | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_SEEK_TO | PlaybackState.ACTION_STOP)
                .setState(status.isPlaying == 1 ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED, status.currentTime, 1f)
                .build());
    }
}

/*
 * The binder, Engine, keeps no playback state of its own. It holds only a Playlist it refills from
 * AudioPlayer, plus the last position, track id and playing flag it saw. Commands from the screens
 * go straight to AudioPlayer. AudioPlayer's callbacks come back through onStatusChanged, which
 * compares the new status with those remembered values to decide which engine callbacks to fire. A
 * main-thread handler drives a one-second progress loop while the second listener slot is filled.
 */
package com.belnomex.bevatingting.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.audioplayer.AudioPlayer;
import com.belnomex.bevatingting.audioplayer.OnAudioPlayerListener;
import com.belnomex.bevatingting.audioplayer.PlayerList;
import com.belnomex.bevatingting.downloadmanager.DownloadJob;
import com.belnomex.bevatingting.media.Playlist;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.playbackengine.PlayerEngine;
import com.belnomex.bevatingting.playbackengine.PlayerEngineListener;
import com.gy.utils.audio.mediaplayer.MediaStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The older screens' player service. Its binder is their PlayerEngine, and it plays through the app's AudioPlayer:
 * the playlist it hands out follows AudioPlayer's list, and AudioPlayer's state changes become engine callbacks.
 */
public class PlayService extends Service {
    private final Engine engine = new Engine();

    @Override
    public void onCreate() {
        super.onCreate();
        // Engine hears AudioPlayer only between onCreate and onDestroy.
        BTApplication.getAudioPlayer().addOnAudioPlayerListener(engine);
    }

    @Override
    public void onDestroy() {
        BTApplication.getAudioPlayer().removeOnAudioPlayerListener(engine);
        // Clears any pending tick so the progress loop stops with the service.
        engine.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return engine;
    }

    private static class Engine extends Binder implements PlayerEngine, OnAudioPlayerListener {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Playlist playlist = new Playlist();
        private PlayerEngineListener listener, listener2;
        private String lastTrackId;
        /**
         * The start value of -1 means the first status with a current track counts as a switch.
         */
        private int lastPos = -1;
        /**
         * Keeps AudioPlayer's isPlaying value (1 means playing) from the previous status, so that
         * transitions can be detected.
         */
        private int lastPlaying;

        private AudioPlayer player() {
            return BTApplication.getAudioPlayer();
        }

        /** Copies AudioPlayer's list into the playlist object handed out, which the screens keep. */
        private void sync() {
            List<com.belnomex.bevatingting.beans.media.Track> tracks = player().getPlayerList().getAllTracks();
            // The same Playlist object is cleared and refilled, never replaced, so a screen
            // holding the reference sees the new tracks.
            playlist.clear();
            if (tracks != null) {
                List<Track> list = new ArrayList<>();
                for (com.belnomex.bevatingting.beans.media.Track t : tracks) {
                    list.add(DownloadJob.toMediaTrack(t));
                }
                playlist.addTracks(list);
            }
        }

        private List<PlayerEngineListener> listeners() {
            // A fresh list of the filled slots (up to two) is built on each call, so a loop sees
            // the slots as they were when it started.
            List<PlayerEngineListener> l = new ArrayList<>();
            if (listener != null) {
                l.add(listener);
            }
            if (listener2 != null) {
                l.add(listener2);
            }
            return l;
        }

        @Override
        public Playlist getPlaylist() {
            // Refreshes from AudioPlayer first, which replaces anything that setPlaylist stored.
            sync();
            return playlist;
        }

        @Override
        public int getSelectedPosition() {
            return player().getPlayerList().getCurrentPos();
        }

        @Override
        public void setPlaylist(Playlist playlist) {
            // The tracks are copied before clear(), because the argument may be this very playlist
            // (getPlaylist hands it out); clearing first would empty the source. Only the
            // handed-out list changes; AudioPlayer receives it on jumpTo.
            List<Track> tracks = playlist == null ? null : new ArrayList<>(playlist.getPlaylist());
            this.playlist.clear();
            this.playlist.addTracks(tracks);
        }

        @Override
        public void setPlayBackEngineListener(PlayerEngineListener listener) {
            this.listener = listener;
        }

        @Override
        public void setPlayBackEngineListener2(PlayerEngineListener listener) {
            this.listener2 = listener;
            // Restarts the progress loop; passing null stops it, because tick then posts nothing.
            tick();
        }

        @Override
        public boolean isPlaying() {
            return player().getPlayerStatus().isPlaying == 1;
        }

        @Override
        public void pause() {
            player().pause();
        }

        @Override
        public void playAfterPause() {
            // playOrPause is called only when the player is not playing.
            if (!isPlaying()) {
                player().playOrPause();
            }
        }

        @Override
        public boolean next() {
            if (player().getPlayerList().isEmpty()) {
                return false;
            }
            player().next();
            return true;
        }

        @Override
        public boolean prev() {
            if (player().getPlayerList().isEmpty()) {
                return false;
            }
            player().prev();
            return true;
        }

        /** AudioPlayer plays a finished download's file whenever there is one, in either mode. */
        @Override
        public void eraseLocalMode() {
        }

        @Override
        public void startLocalMode() {
        }

        @Override
        public void jumpTo(int index) {
            // The engine's playlist is converted to AudioPlayer's track type and played from the
            // given index.
            List<com.belnomex.bevatingting.beans.media.Track> tracks = new ArrayList<>();
            for (Track t : playlist.getPlaylist()) {
                tracks.add(DownloadJob.toBeansTrack(t));
            }
            for (PlayerEngineListener l : listeners()) {
                // The listeners hear onPreparing before play is called.
                l.onPreparing();
            }
            player().play(tracks, index);
        }

        @Override
        public void seekTo(int seconds) {
            // The screens give seconds and AudioPlayer takes milliseconds; for example, 90 becomes
            // 90000.
            player().seek(seconds * 1000);
        }

        @Override
        public void setPlaybackMode(PlaybackMode mode) {
            // AudioPlayer's modes: 0 list, 1 single, 2 random
            player().setPlayMode(mode == PlaybackMode.SHUFFLE ? 2 : mode == PlaybackMode.SINGLEREPEAT ? 1 : 0);
        }

        @Override
        public void cleanPlist() {
            player().clearPlaylist();
        }

        /** Progress once a second while the player screen listens. */
        private void tick() {
            // Removing the pending callbacks first means at most one tick is queued; the handler
            // is used for nothing else.
            handler.removeCallbacksAndMessages(null);
            if (listener2 != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isPlaying()) {
                            // While playing, AudioPlayer is asked to refresh its status every
                            // second; the tick then reposts itself.
                            player().updatePlayerStatus();
                        }
                        tick();
                    }
                }, 1000);
            }
        }

        @Override
        public void onMpdConnectSuccess(String host) {
        }

        @Override
        public void onMpdConnectFail(String host) {
        }

        @Override
        public void onReconnectMpd(String host) {
        }

        @Override
        public void onPlaylistChanged(PlayerList playerList, MediaStatus status) {
            sync();
        }

        @Override
        public void onStatusChanged(PlayerList playerList, MediaStatus status) {
            sync();
            com.belnomex.bevatingting.beans.media.Track current = playerList.getCurrentTrack();
            String id = current == null ? null : current.id;
            int pos = playerList.getCurrentPos();
            // A switch needs a current track and either a new position or a new track id; for
            // example, the same track moved from position 2 to 3 still counts.
            boolean switched = current != null && (pos != lastPos || !id.equals(lastTrackId));
            lastPos = pos;
            lastTrackId = id;
            for (PlayerEngineListener l : listeners()) {
                if (switched) {
                    l.onSwitch(pos);
                }
                // A rise from not playing to playing fires onPrepared and then onStartAfterPause.
                // A fall fires onCompletition if the player reports STATE_COMPLETE, and onPause
                // otherwise.
                if (status.isPlaying == 1 && lastPlaying != 1) {
                    l.onPrepared();
                    l.onStartAfterPause();
                } else if (status.isPlaying != 1 && lastPlaying == 1) {
                    if (status.state == MediaStatus.STATE_COMPLETE) {
                        l.onCompletition();
                    } else {
                        l.onPause();
                    }
                }
                // Progress is sent on every status, in whole seconds; for example, 65400 ms gives
                // 65.
                l.onTrackProgress(status.currentTime / 1000);
            }
            // This is updated after the loop, so both listeners see the same transition.
            lastPlaying = status.isPlaying;
        }
    }
}

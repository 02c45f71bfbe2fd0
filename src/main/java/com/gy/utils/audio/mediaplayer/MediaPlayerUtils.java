/*
 * Wraps one lazily created MediaPlayer and keeps a MediaStatus that mirrors its state. play resets
 * the player, loads a URL and prepares it asynchronously; the prepared, completion and error
 * callbacks then move mStatus on and notify. Every callback hands listeners the same shared
 * MediaStatus object. Playing, pausing and completion also refresh the notification with the
 * Bundle from the last play, and stop cancels it.
 */
package com.gy.utils.audio.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.gy.utils.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's player: one android.media.MediaPlayer, reporting each change to its OnMediaListeners
 * and to the media notification.
 */
public class MediaPlayerUtils implements IMediaPlayer {
    private static MediaPlayerUtils mInstance;

    private Context mContext;
    private MediaPlayer mPlayer;
    private MediaStatus mStatus = new MediaStatus();
    private List<OnMediaListener> listeners = new ArrayList<>();
    private Bundle mBundle;

    public static MediaPlayerUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MediaPlayerUtils(context.getApplicationContext());
        }
        return mInstance;
    }

    private MediaPlayerUtils(Context context) {
        mContext = context;
    }

    public void addOnMediaListener(OnMediaListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnMediaListener(OnMediaListener listener) {
        listeners.remove(listener);
    }

    /**
     * Loaded means a prepared track that is playing, paused or completed. Idle, preparing, stopped
     * and error do not count, so position queries and start are skipped in those states.
     */
    private boolean isLoaded() {
        return mPlayer != null && (mStatus.state == MediaStatus.STATE_PLAYING || mStatus.state == MediaStatus.STATE_PAUSED
                || mStatus.state == MediaStatus.STATE_COMPLETE);
    }

    /**
     * Position and duration are read from the player only while a track is loaded; otherwise the
     * stored values are kept, and play resets both to 0 before preparing.
     */
    private MediaStatus status() {
        if (isLoaded()) {
            mStatus.currentTime = mPlayer.getCurrentPosition();
            mStatus.duration = mPlayer.getDuration();
        }
        mStatus.isPlaying = mStatus.state == MediaStatus.STATE_PLAYING ? 1 : 0;
        return mStatus;
    }

    @Override
    public void play(String url, Bundle bundle) {
        mBundle = bundle;
        // The player and its three callbacks are created once and reused for every track.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mStatus.state = MediaStatus.STATE_PLAYING;
                    mp.start();
                    notifyPlay();
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mStatus.state = MediaStatus.STATE_COMPLETE;
                    MediaStatus s = status();
                    MediaNotifier.show(mContext, mBundle, false);
                    // Listeners are iterated over a copy, so one may remove itself inside its
                    // callback.
                    for (OnMediaListener l : new ArrayList<>(listeners)) {
                        l.onCompelete(s);
                    }
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mStatus.state = MediaStatus.STATE_ERROR;
                    mStatus.currentTime = 0;
                    MediaStatus s = status();
                    for (OnMediaListener l : new ArrayList<>(listeners)) {
                        l.onError(s, "what=" + what + ", extra=" + extra);
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
        }
        try {
            // reset returns the player to idle from any state, which setDataSource needs before a
            // new track can be loaded.
            mPlayer.reset();
            mStatus.state = MediaStatus.STATE_PREPARING;
            mStatus.currentTime = 0;
            mStatus.duration = 0;
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Only URLs that begin with "http" go through HttpUtils.resolve; every other string is
            // passed on unchanged.
            mPlayer.setDataSource(url != null && url.startsWith("http") ? HttpUtils.resolve(url) : url);
            // Volume on the 0 to 100 scale maps to MediaPlayer's 0 to 1 scale, so 40 gives 0.4f on
            // both channels.
            mPlayer.setVolume(mStatus.volume / 100f, mStatus.volume / 100f);
            // Returns at once; playback starts in onPrepared, which sets STATE_PLAYING before
            // start and then notifies.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            mStatus.state = MediaStatus.STATE_ERROR;
            MediaStatus s = status();
            for (OnMediaListener l : new ArrayList<>(listeners)) {
                l.onError(s, e.toString());
            }
        }
    }

    private void notifyPlay() {
        MediaStatus s = status();
        MediaNotifier.show(mContext, mBundle, true);
        for (OnMediaListener l : new ArrayList<>(listeners)) {
            l.onPlay(s);
        }
    }

    private void notifyPause() {
        MediaStatus s = status();
        MediaNotifier.show(mContext, mBundle, false);
        for (OnMediaListener l : new ArrayList<>(listeners)) {
            l.onPause(s);
        }
    }

    /** Plays url when no track is loaded, else toggles play and pause. */
    public void playOrPause(String url, Bundle bundle) {
        // When nothing is loaded, which includes still preparing, stopped and error, the url is
        // played from scratch.
        if (isLoaded()) {
            playOrPause();
        } else {
            play(url, bundle);
        }
    }

    @Override
    public void playOrPause() {
        // Any state other than playing goes to playOnly, which itself does nothing unless a track
        // is loaded.
        if (mStatus.state == MediaStatus.STATE_PLAYING) {
            pauseOnly();
        } else {
            playOnly();
        }
    }

    @Override
    public void playOnly() {
        // From STATE_COMPLETE, start plays the track again from the beginning.
        if (isLoaded() && mStatus.state != MediaStatus.STATE_PLAYING) {
            mPlayer.start();
            mStatus.state = MediaStatus.STATE_PLAYING;
            notifyPlay();
        }
    }

    @Override
    public void pauseOnly() {
        if (mPlayer != null && mStatus.state == MediaStatus.STATE_PLAYING) {
            mPlayer.pause();
            mStatus.state = MediaStatus.STATE_PAUSED;
            notifyPause();
        }
    }

    /** @param time milliseconds from the start of the track */
    @Override
    public void seek(int time) {
        if (isLoaded()) {
            mPlayer.seekTo(time);
            // The reported time is set to the requested target, because seekTo finishes
            // asynchronously and the player's position may not have moved yet.
            MediaStatus s = status();
            s.currentTime = time;
            for (OnMediaListener l : new ArrayList<>(listeners)) {
                l.onSeek(s);
            }
        }
    }

    @Override
    public void stop() {
        // Skipped when idle or already stopped, so repeated calls here never send listeners two
        // onStop calls in a row.
        if (mPlayer != null && mStatus.state != MediaStatus.STATE_IDLE && mStatus.state != MediaStatus.STATE_STOPPED) {
            // After reset the player is idle, so isLoaded turns false and playOrPause(url, bundle)
            // will load the url again.
            mPlayer.reset();
            mStatus.state = MediaStatus.STATE_STOPPED;
            mStatus.currentTime = 0;
            MediaStatus s = status();
            MediaNotifier.cancel(mContext);
            for (OnMediaListener l : new ArrayList<>(listeners)) {
                l.onStop(s);
            }
        }
    }

    /** @param volume 0 to 100 */
    @Override
    public void setVolume(int volume) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0; the value is stored even with no
        // player yet, and play applies it to the next track.
        mStatus.volume = Math.max(0, Math.min(100, volume));
        if (mPlayer != null) {
            mPlayer.setVolume(mStatus.volume / 100f, mStatus.volume / 100f);
        }
    }

    /** Reports the current state again through the listeners. */
    @Override
    public void updateStatus() {
        MediaStatus s = status();
        for (OnMediaListener l : new ArrayList<>(listeners)) {
            // Complete, preparing, stopped, error and idle are all reported as onStop.
            if (s.state == MediaStatus.STATE_PLAYING) {
                l.onPlay(s);
            } else if (s.state == MediaStatus.STATE_PAUSED) {
                l.onPause(s);
            } else {
                l.onStop(s);
            }
        }
    }
}

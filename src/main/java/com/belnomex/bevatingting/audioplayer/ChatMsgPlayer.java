/*
 * Plays a single voice message through its own MediaPlayer and tells registered listeners when it
 * starts and when it stops. playChatMsg first ends any earlier message, then pauses the shared
 * AudioPlayer if it is playing and prepares the new player asynchronously. The prepared,
 * completion and error callbacks all lead back into stopPlayChatMsg, which releases the player,
 * resumes AudioPlayer when needed and notifies listeners. mediaPlayer and playingPath are the
 * shared state, and a non-null mediaPlayer means a message is loading or playing.
 */
package com.belnomex.bevatingting.audioplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.belnomex.bevatingting.application.BTApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one chat voice message (a local file or a URL) at a time. The app's player is paused while a
 * message plays and resumed afterwards if this player paused it.
 */
public class ChatMsgPlayer {

    public interface OnChatPlayerListener {
        void onChatPlayStart(String path);

        /** The message ended, failed or was stopped. */
        void onChatPlayStop(String path);
    }

    private final List<OnChatPlayerListener> listeners = new ArrayList<OnChatPlayerListener>();
    private MediaPlayer mediaPlayer;
    private String playingPath;
    private boolean pausedAudioPlayer;

    public void playChatMsg(final String path) {
        // Ends any earlier message first, so its listeners hear onChatPlayStop and its paused flag
        // is cleared before this message decides whether to pause the app's player.
        stopPlayChatMsg();
        AudioPlayer audioPlayer = BTApplication.getAudioPlayer();
        // isPlaying is an int status, and only the value 1 counts as playing here.
        if (audioPlayer.getPlayerStatus().isPlaying == 1) {
            audioPlayer.pause();
            pausedAudioPlayer = true;
        }
        playingPath = path;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A player that a later playChatMsg has replaced, or that has been stopped, no
                // longer equals mediaPlayer and is ignored.
                if (mp != mediaPlayer) {
                    return;
                }
                mp.start();
                // Listeners are walked over a copy, so one may add or remove itself from inside
                // its callback.
                for (OnChatPlayerListener l : new ArrayList<OnChatPlayerListener>(listeners)) {
                    l.onChatPlayStart(path);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    stopPlayChatMsg();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    stopPlayChatMsg();
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stopPlayChatMsg();
        }
    }

    public void stopPlayChatMsg() {
        // Fields are cleared first, so the old player's callbacks fail their identity checks and a
        // repeated call returns at once.
        MediaPlayer player = mediaPlayer;
        String path = playingPath;
        mediaPlayer = null;
        playingPath = null;
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (Exception e) {
            // not started yet
        }
        player.release();
        if (pausedAudioPlayer) {
            pausedAudioPlayer = false;
            BTApplication.getAudioPlayer().play();
        }
        for (OnChatPlayerListener l : new ArrayList<OnChatPlayerListener>(listeners)) {
            l.onChatPlayStop(path);
        }
    }

    public boolean isChatMsgPlaying() {
        // True from playChatMsg until the message ends, fails or is stopped, including while it is
        // still preparing.
        return mediaPlayer != null;
    }


    public void addOnChatPlayerListener(OnChatPlayerListener listener) {
        // Duplicate registrations are ignored, so each listener hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnChatPlayerListener(OnChatPlayerListener listener) {
        listeners.remove(listener);
    }
}

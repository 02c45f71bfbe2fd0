/*
 * Plays a song that is asked for by name during a voice-dialog game and reports back how much of
 * it was heard. A play request searches by keyword, keeps only the first hit, may speak a lead-in
 * through GameTalker, and then hands that one track to the application's audio player. Once
 * setMediaCallback(true) has attached the listener, player events are passed to native methods and
 * a completion rate is sent through GameTalker as JSON. The shared fields musicName and
 * isGamePlayingMusic tie the two halves together. Every failed or empty search speaks an apology
 * and then restarts the dialog.
 */
package com.belnomex.bevatingting.game.bela;

import android.text.TextUtils;
import android.view.View;

import com.lorvato.xlsdk.tts.TTSListener;
import com.belnomex.analytic.Analytics;
import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.audioplayer.IMediaListener;
import com.belnomex.bevatingting.beans.search.SearchResult;
import com.belnomex.bevatingting.constant.TTConstants;
import com.belnomex.bevatingting.http.TtDataUtils;
import com.belnomex.bevatingting.view.popups.TtAlertPopupWindow;
import com.gy.utils.audio.mediaplayer.MediaStatus;
import com.gy.utils.http.OnRequestListener;
import com.gy.utils.log.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is shared through getInstance, and its listener calls native methods through
 * mInstance, which is the same object because the constructor is private.
 */
public class GamePlayer {

    /**
     * Holds the requested name at first, then the name of the track that was found. The listener
     * compares it with the player's current track to tell a game-started song from any other.
     */
    private String musicName;

    /**
     * Set to true only right after a search result is handed to the player. The stop, complete and
     * error handlers clear it, so feedback is sent at most once for each game-started track.
     */
    private boolean isGamePlayingMusic = false;

    private static GamePlayer mInstance;

    /**
     * Each callback logs first. While GameTalker reports that it is not stopped, the callback
     * returns true and does nothing else, so player events are not acted on during speech or
     * dialog.
     */
    private IMediaListener onMediaListener = new IMediaListener() {

        @Override
        public boolean onPlay(MediaStatus mediaStatus) {
            LogUtils.writeToLogFile("music player onPlay : " + musicName + " " + GameTalker.getInstance().isStoped());
            if (!GameTalker.getInstance().isStoped()) {
                return true;
            }
            // Passes on the player's current track name rather than musicName, so a track the game
            // did not start is reported too.
            mInstance.onPlayMusic(BTApplication.getAudioPlayer().getPlayerList().getCurrentTrack().name);
            return false;
        }

        @Override
        public boolean onPause(MediaStatus mediaStatus) {
            LogUtils.writeToLogFile("music player onPause : " + musicName + " " + GameTalker.getInstance().isStoped());
            if (!GameTalker.getInstance().isStoped()) {
                return true;
            }
            mInstance.onPause(BTApplication.getAudioPlayer().getPlayerList().getCurrentTrack().name);
            return false;
        }

        @Override
        public boolean onStop(MediaStatus mediaStatus) {
            LogUtils.writeToLogFile("music player onStop : " + musicName + " " + GameTalker.getInstance().isStoped());
            if (!GameTalker.getInstance().isStoped()) {
                return true;
            }
            // Reports only when three things hold: the game started the track, the playlist has
            // exactly one entry (searchAndPlay trims it to one), and the current track still has
            // the game's name. A list the user built is never reported.
            if (GamePlayer.this.isGamePlayingMusic && BTApplication.getAudioPlayer().getPlayerList().getAllTracks().size() == 1 && (BTApplication.getAudioPlayer().getPlayerList().getCurrentTrack().name.equals(musicName))) {

                try {
                    // Fraction of the track played. For example, 299 of 300 gives 0.9967, which is
                    // rounded up to 1.0 below so a nearly finished track counts as complete. A track
                    // stopped before its duration is known counts as 0.
                    float completed = mediaStatus.duration > 0 ? (mediaStatus.currentTime * 1.0f / mediaStatus.duration) : 0f;
                    if (completed > 0.99) {
                        completed = 1.0f;
                    }
                    GamePlayer.getInstance().feedbackMusicInfo2XL(musicName, completed);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If working out or sending the rate throws, the dialog is restarted directly
                    // instead.
                    GameTalker.getInstance().startDialog();
                }

                // Cleared even after a failure, so a second stop event for the same track sends no
                // second report.
                GamePlayer.this.isGamePlayingMusic = false;
            }
            return false;
        }

        @Override
        public boolean onSeek(MediaStatus mediaStatus) {
            LogUtils.writeToLogFile("music player onSeek : " + musicName + " " + GameTalker.getInstance().isStoped());
            // Follows a seek to whichever track is now current, so later name comparisons in
            // onStop, onCompelete and onError match it.
            musicName = BTApplication.getAudioPlayer().getPlayerList().getCurrentTrack().name;
            return !GameTalker.getInstance().isStoped();
        }

        @Override
        public boolean onCompelete(MediaStatus mediaStatus) {
            LogUtils.writeToLogFile("music player onCompelete : " + musicName + " " + GameTalker.getInstance().isStoped());
            if (!GameTalker.getInstance().isStoped()) {
                return true;
            }

            // Same guard as onStop. A natural end reports a rate of 1 and then tells the native
            // side that the track finished.
            if (GamePlayer.this.isGamePlayingMusic && BTApplication.getAudioPlayer().getPlayerList().getAllTracks().size() == 1 && (BTApplication.getAudioPlayer().getPlayerList().getCurrentTrack().name.equals(musicName))) {
                GamePlayer.this.isGamePlayingMusic = false;
                GamePlayer.this.feedbackMusicInfo2XL(musicName, 1f);
                mInstance.onComplete(musicName);
                return true;
            }
            return false;
        }

        @Override
        public boolean onError(MediaStatus mediaStatus, String msg) {
            LogUtils.writeToLogFile("music player onError : " + musicName + " " + GameTalker.getInstance().isStoped());
            if (!GameTalker.getInstance().isStoped()) {
                return true;
            }

            // A playback error on a game-started track reports a rate of 0 before the native error
            // call.
            if (GamePlayer.this.isGamePlayingMusic && BTApplication.getAudioPlayer().getPlayerList().getAllTracks().size() == 1 && (BTApplication.getAudioPlayer().getPlayerList().getCurrentTrack().name.equals(musicName))) {
                GamePlayer.this.isGamePlayingMusic = false;
                GamePlayer.this.feedbackMusicInfo2XL(musicName, 0f);
                mInstance.onError(musicName);
                return true;
            }
            return false;
        }
    };

    /**
     * Lazy creation with no locking, so the first call decides the instance.
     */
    public static GamePlayer getInstance() {
        if (mInstance == null) {
            mInstance = new GamePlayer();
        }
        return mInstance;
    }

    /**
     * Passing false sets the listener to null, after which no player event reaches the game or the
     * native side.
     */
    public void setMediaCallback(boolean enable) {
        if (enable) {
            BTApplication.getAudioPlayer().setIMediaListener(onMediaListener);
        } else {
            BTApplication.getAudioPlayer().setIMediaListener(null);
        }
    }

    private GamePlayer() {
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicName() {
        return musicName;
    }

    /**
     * Speaks preWords, if it is not empty, before the search result plays. musicName is set even
     * when there is no context and nothing happens.
     */
    public void playMusic(String name, final String preWords) {
        // Stored before the context check, so the name is kept even when nothing is played.
        musicName = name;
        if (AppActivity.getContext() != null) {
            Analytics.onEvent(AppActivity.getContext(), "bb3_bela_game_play_music", new String[]
                    {"name"}, new String[]{name + ""});
            // On mobile data, when the user has not allowed it before, the dialog is held back and
            // a prompt is shown. Cancel only releases the dialog, with no search and no apology.
            // Confirm stores the permission, so later plays skip the prompt, and then searches.
            if (BTApplication.getWifiUtils().isUseMobileNet() && !BTApplication.getPreferenceUtils().getBoolean("use_mobile_net")) {
                GameTalker.getInstance().setAble2StartDialog(false);
                new TtAlertPopupWindow(AppActivity.getContext())
                        .setText("网络提醒", AppActivity.getContext().getString(R.string.popup_warning_mobile_net), "取消", "确定")
                        .setBtnTextColor(TTConstants.getColor(AppActivity.getContext(), R.color.text_color_black), TTConstants.getColor(AppActivity.getContext(), R.color.text_color_black))
                        .setOnTtAlertWindowListener(new TtAlertPopupWindow.OnTtAlertWindowListener() {
                            @Override
                            public void onLeftBtnClick(TtAlertPopupWindow ttAlertPopupWindow, View v) {
                                GameTalker.getInstance().setAble2StartDialog(true);
                                ttAlertPopupWindow.dismiss();
                            }

                            @Override
                            public void onRightBtnClick(TtAlertPopupWindow ttAlertPopupWindow, View v) {
                                BTApplication.getPreferenceUtils().saveBoolean("use_mobile_net", true);
                                ttAlertPopupWindow.dismiss();
                                searchAndPlay(preWords);
                            }
                        })
                        .enableKeyBackDismiss()
                        .show();
            } else {
                searchAndPlay(preWords);
            }
        }
    }

    private void searchAndPlay(final String preWords) {
        // The call returns whether a request was actually sent. A false result falls through to
        // the apology below, and the callbacks are not invoked.
        boolean started = TtDataUtils.searchByKeyword(musicName, "0", "1", new OnRequestListener() {
            @Override
            public void onResponse(String requestTag, Object data) {
                try {
                    // The dialog is allowed to start again before anything else, so even a dropped
                    // result does not leave it blocked.
                    GameTalker.getInstance().setAble2StartDialog(true);
                    final SearchResult searchResult = (SearchResult) data;
                    if (searchResult.tracks != null && searchResult.tracks.size() > 0) {
                        if (searchResult.tracks.size() > 1) {
                            // Trimmed to the first hit so the listener's one-track check holds for
                            // game-started songs.
                            searchResult.tracks = searchResult.tracks.subList(0, 1);
                        }
                        LogUtils.writeToLogFile("playMusic : " + musicName + " " + GameTalker.getInstance().isStoped());
                        // The result is played only while GameTalker is stopped. Otherwise it is
                        // dropped without an apology, and an empty track list is likewise dropped
                        // silently.
                        if (GameTalker.getInstance().isStoped()) {
                            if (!TextUtils.isEmpty(preWords)) {
                                GameTalker.getInstance().talk(preWords, new TTSListener() {
                                    @Override
                                    public void onSpeechStart() {
                                        LogUtils.writeToLogFile("SpeechManager onSpeechStart ");
                                        GameTalker.getInstance().onSpeechStart(preWords);
                                    }

                                    @Override
                                    public void onSpeechFinish() {
                                        LogUtils.writeToLogFile("SpeechManager onSpeechFinish ");
                                        GameTalker.getInstance().onSpeechFinish();
                                        // The found track's name replaces the requested one.
                                        // Concatenating with "" turns a null name into the text
                                        // "null" instead of failing.
                                        musicName = "" + searchResult.tracks.get(0).name;
                                        mInstance.onPlayMusic(musicName);
                                        BTApplication.getAudioPlayer().play(searchResult.tracks, 0);
                                        // The flag is set only after play has been called, so
                                        // listener events that fire during the call itself do not
                                        // count as game-started.
                                        isGamePlayingMusic = true;
                                    }

                                    @Override
                                    public void onSpeechError(int errorCode, String errorDes) {
                                        LogUtils.writeToLogFile("SpeechManager onSpeechError " + errorCode + "  " + errorDes);
                                        GameTalker.getInstance().onSpeechError(errorCode, errorDes);
                                        // A failed lead-in does not stop the song; the track plays
                                        // exactly as after a finished one.
                                        musicName = "" + searchResult.tracks.get(0).name;
                                        mInstance.onPlayMusic(musicName);
                                        BTApplication.getAudioPlayer().play(searchResult.tracks, 0);
                                        isGamePlayingMusic = true;
                                    }
                                });
                            } else {
                                musicName = "" + searchResult.tracks.get(0).name;
                                mInstance.onPlayMusic(musicName);
                                BTApplication.getAudioPlayer().play(searchResult.tracks, 0);
                                isGamePlayingMusic = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Reached by a failed cast of the response or an exception while starting
                    // playback. The player is stopped and the flag cleared so that no later event
                    // sends feedback, and then the apology is spoken.
                    e.printStackTrace();
                    GameTalker.getInstance().setAble2StartDialog(true);
                    BTApplication.getAudioPlayer().stop();
                    GamePlayer.this.isGamePlayingMusic = false;
                    musicNotFind();
                }


            }

            @Override
            public void onError(String msg) {
                GameTalker.getInstance().setAble2StartDialog(true);
                musicNotFind();
            }
        });
        // No search starts while the search address is unknown: say so and go on talking.
        if (!started) {
            GameTalker.getInstance().setAble2StartDialog(true);
            musicNotFind();
        }
    }

    /**
     * Same search and play flow, but with no lead-in and no mobile-data prompt. Unlike the other
     * overload, musicName is left unchanged when there is no context.
     */
    public void playMusic(String name) {
        if (AppActivity.getContext() != null) {
            Analytics.onEvent(AppActivity.getContext(), "bb3_bela_game_play_music", new String[]
                    {"name"}, new String[]{name + ""});
            musicName = name;

            boolean started = TtDataUtils.searchByKeyword(musicName, "0", "1", new OnRequestListener() {
                @Override
                public void onResponse(String requestTag, Object data) {
                    try {
                        GameTalker.getInstance().setAble2StartDialog(true);
                        final SearchResult searchResult = (SearchResult) data;
                        if (searchResult.tracks != null && searchResult.tracks.size() > 0) {
                            if (searchResult.tracks.size() > 1) {
                                // Trimmed to one track for the same reason as in searchAndPlay.
                                searchResult.tracks = searchResult.tracks.subList(0, 1);
                            }
                            LogUtils.writeToLogFile("playMusic : " + musicName + " " + GameTalker.getInstance().isStoped());
                            // As in searchAndPlay, a result that arrives while GameTalker is busy
                            // is dropped without a word.
                            if (GameTalker.getInstance().isStoped()) {
                                musicName = "" + searchResult.tracks.get(0).name;
                                mInstance.onPlayMusic(musicName);
                                BTApplication.getAudioPlayer().play(searchResult.tracks, 0);
                                isGamePlayingMusic = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GameTalker.getInstance().setAble2StartDialog(true);
                        BTApplication.getAudioPlayer().stop();
                        GamePlayer.this.isGamePlayingMusic = false;
                        musicNotFind();
                    }


                }

                @Override
                public void onError(String msg) {
                    GameTalker.getInstance().setAble2StartDialog(true);
                    musicNotFind();
                }
            });
            // No search starts while the search address is unknown: say so and go on talking.
            if (!started) {
                GameTalker.getInstance().setAble2StartDialog(true);
                musicNotFind();
            }
        }
    }

    /**
     * Speaks a fixed apology. Both the finish and the error callbacks restart the dialog, so the
     * conversation resumes even if speech fails.
     */
    public void musicNotFind() {

        final String word = "抱歉，我没有找到相关的歌曲";
        GameTalker.getInstance().talk(word, new TTSListener() {
            @Override
            public void onSpeechStart() {
                LogUtils.writeToLogFile("SpeechManager onSpeechStart ");
                GameTalker.getInstance().onSpeechStart(word);
            }

            @Override
            public void onSpeechFinish() {
                LogUtils.writeToLogFile("SpeechManager onSpeechFinish ");
                GameTalker.getInstance().onSpeechFinish();
                GameTalker.getInstance().startDialog();
            }

            @Override
            public void onSpeechError(int errorCode, String errorDes) {
                LogUtils.writeToLogFile("SpeechManager onSpeechError " + errorCode + "  " + errorDes);
                GameTalker.getInstance().onSpeechError(errorCode, errorDes);
                GameTalker.getInstance().startDialog();
            }
        });
    }

    public void playOrPause() {
        // The action is read before the toggle: a playing track is paused, anything else played.
        String action = isPlaying() ? "pause" : "play";
        // Only the analytics label depends on isPlaying; the player does the toggling itself.
        BTApplication.getAudioPlayer().playOrPause();
        if (AppActivity.getContext() != null) {
            Analytics.onEvent(AppActivity.getContext(), "bb3_bela_game_music_player", new String[]
                    {"name"}, new String[]{"" + action});
        }

    }

    public void stop() {
        // Stops only the player. The flag is left to the onStop callback, which clears it if the
        // listener is attached.
        BTApplication.getAudioPlayer().stop();
    }

    public boolean isPlaying() {
        // True only when the status field equals 1; any other value counts as not playing.
        boolean ret = !(BTApplication.getAudioPlayer().getPlayerStatus().isPlaying != 1);
        LogUtils.d("main", "GamePlayer isPlaying " + ret);
        return ret;
    }

    public void feedbackMusicInfo2XL(String musicName, float completeRate) {
        // Marks GameTalker as not stopped before any check, even for an empty name. From then on
        // the listener ignores player events until GameTalker is stopped again.
        GameTalker.getInstance().setIsStoped(false);
        if (!TextUtils.isEmpty(musicName)) {
            // Builds {"resource_usage":[{"name":…,"complete_rate":…}]}, for example a rate of 0.5
            // for a track stopped halfway, and sends it tagged "start_music_dialog".
            JSONObject jsonObject = new JSONObject();
            JSONObject trackJson = new JSONObject();
            JSONArray tracks = new JSONArray();
            try {
                trackJson.put("name", musicName);
                trackJson.put("complete_rate", completeRate);
                tracks.put(trackJson);
                jsonObject.put("resource_usage", tracks);
                GameTalker.getInstance().feedbackMessage2XL("start_music_dialog", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * The native methods are called with a track name whenever a game song starts, pauses,
     * finishes or fails, as the listener and play paths decide.
     */
    public native void onPlayMusic(String musicName);

    public native void onPause(String musicName);

    public native void onComplete(String musicName);

    public native void onError(String musicName);
}

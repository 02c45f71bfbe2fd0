/*
 * Gathers playback controls and player settings on top of a PlayerEngine that callers pass in,
 * together with the app's playlist databases and SharedPreferencesUtils. The playlistType codes 1
 * to 5 choose which tracks are written into the default playlist database; the engine's playlist
 * is then rebuilt from that database. Play, pause, next and previous first check the network; type
 * 2, which plays completed downloads in local mode, skips that check. The playback mode cycles
 * through 0, 1 and 2 and is stored. A sleep timer is stored, sent out as a local broadcast, read
 * back from that broadcast and counted down through the shared Constant.stepTime by checkAlarm.
 * The mute flag lives in the "voice" preferences.
 */
package com.belnomex.bevatingting.function;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.belnomex.bevatingting.activity.BaseFragmentActivity;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.consts.Constant;
import com.belnomex.bevatingting.media.Playlist;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.playbackengine.PlayerEngine;
import com.belnomex.bevatingting.utils.LogUtil;
import com.belnomex.bevatingting.utils.SharedPreferencesUtils;

import java.util.List;

public class MediaPlayerManage {

    public MediaPlayerManage() {

    }

    public MediaPlayerManage(BaseFragmentActivity bfActivity) {
        mBaseFragmentActivity = bfActivity;
    }

    /**
     * Only play() uses this, so play() needs the constructor that takes the activity.
     */
    BaseFragmentActivity mBaseFragmentActivity;

    /**
     * With type 1 the default playlist database is first replaced by the given tracks, and then
     * the activity plays the position. Other types hand over straight away and leave the database
     * as it is.
     */
    public void play(List<Track> tracks, int position, int playlistType) {
        if (1 == playlistType) {
            BTApplication.getDefaultPlaylistDatabaseConnector()
                    .deleteAllInDefaultPlaylist();
            BTApplication
                    .getDefaultPlaylistDatabaseConnector()
                    .addALLInDefaultPlaylist(tracks);
            mBaseFragmentActivity.playTrack(playlistType, position);
        } else {
            mBaseFragmentActivity.playTrack(playlistType, position);
        }
    }

    /**
     * The order matters. The database is rewritten first, then the engine's playlist is emptied
     * and refilled from the database, and only then does the engine jump to trackIndex. Type 1
     * copies the playlist's own tracks into the database before clear() empties them. Type 4 and
     * any unknown type leave the database as it is, so the engine plays whatever it already holds.
     * An unknown type also leaves the local mode unchanged.
     */
    public void playTrack(PlayerEngine pe, Playlist playlist, int playlistType,
                          int trackIndex) {
        if (1 == playlistType) {
            BTApplication.getDefaultPlaylistDatabaseConnector()
                    .deleteAllInDefaultPlaylist();
            BTApplication
                    .getDefaultPlaylistDatabaseConnector()
                    .addALLInDefaultPlaylist(playlist.getPlaylist());
        }
        if (playlist != null) {
            playlist.clear();
        } else {
            playlist = new Playlist();
        }
        switch (playlistType) {
            case 1: {
                pe.eraseLocalMode(); // 清空本地模式
                break;
            }
            case 2: {
                // Only type 2 switches the engine to local mode. Its list is the download
                // manager's completed jobs.
                pe.startLocalMode();
                // 首先清空默认列表
                BTApplication.getDefaultPlaylistDatabaseConnector()
                        .deleteAllInDefaultPlaylist();
                BTApplication
                        .getDefaultPlaylistDatabaseConnector()
                        .addALLInDefaultPlaylist(
                                BTApplication.getDownloadManager()
                                        .getCompletedJobs());
                break;
            }
            case 3: {
                pe.eraseLocalMode(); // 清空本地模式
                // 首先清空默认列表
                BTApplication.getDefaultPlaylistDatabaseConnector()
                        .deleteAllInDefaultPlaylist();
                // Type 3 loads the favorites into the default list, and type 5 below loads the
                // recent list.
                BTApplication
                        .getDefaultPlaylistDatabaseConnector()
                        .addALLInDefaultPlaylist(
                                BTApplication.getFavPlaylistDatabaseConnector()
                                        .getFavPlaylist());
                break;
            }
            case 4: {
                pe.eraseLocalMode(); // 清空本地模式
                break;
            }
            case 5: {
                pe.eraseLocalMode(); // 清空本地模式
                // 首先清空默认列表
                BTApplication.getDefaultPlaylistDatabaseConnector()
                        .deleteAllInDefaultPlaylist();
                BTApplication
                        .getDefaultPlaylistDatabaseConnector()
                        .addALLInDefaultPlaylist(
                                BTApplication.getRecentPlaylistDatabaseConnector()
                                        .getRecentPlaylist());
                break;
            }
        }
        playlist.addTracks(BTApplication.getDefaultPlaylistDatabaseConnector()
                .getDefaultPlaylist());
        // Playing from an explicit position ends the first-play state.
        BTApplication.isFirstPlay = false;
        if (pe != null) {
            pe.setPlaylist(playlist);
            pe.jumpTo(trackIndex);
        }

    }

    /**
     * 播放与暂停切换
     *
     * @return true:网络状态允许继续播放，反之为false
     */
    public boolean playOrPause(PlayerEngine pe, int playState, int playListType) {
        // The network result comes first, and type 2 passes even when the check fails, because it
        // plays local files.
        if (checkNetState() || playListType == 2) {
            if (pe.isPlaying()) {
                pe.pause();
            } else {
                pe.playAfterPause();
            }
            return true;
        }
        return false;
    }

    /**
     * 播放下一曲
     *
     * @return 0没问题，1已经在最后一首，2网络断开
     */
    public int playNext(PlayerEngine pe, int playListType) {
        int result = 0;
        if (checkNetState() || playListType == 2) {
            if (BTApplication.isFirstPlay) {
                BTApplication.isFirstPlay = false;
            }

            // A false return from next() means there is no next track, so the result is 1. When
            // the network check fails, 2 is returned and the engine is never called.
            if (!pe.next()) {
                result = 1;
            }
        } else {
            result = 2;
            return result;
        }
        return result;

    }

    /**
     * 播放上一曲
     *
     * @return 0没问题，1已经在第一首，2网络断开
     */
    public int playPrev(PlayerEngine pe, int playListType) {
        int result = 0;
        if (checkNetState() || playListType == 2) {
            if (BTApplication.isFirstPlay) {
                BTApplication.isFirstPlay = false;
            }
            // A false return from prev() means there is no earlier track.
            if (!pe.prev()) {
                result = 1;
            }
        } else {
            result = 2;
            return result;
        }
        return result;
    }

    /**
     * 切换播放模式
     */
    public int changePlayMode(PlayerEngine pe) {
        int playbackMode = SharedPreferencesUtils.getPlaybackMode();
        // Cycles 0, 1, 2 and back to 0. For example, a stored 2 gives (2 + 1) % 3 = 0, so the mode
        // becomes NORMAL. The new value is stored before the engine is updated.
        playbackMode = (playbackMode + 1) % 3;
        SharedPreferencesUtils.setPlaybackMode(playbackMode);
        switch (playbackMode) {
            case 0:
                pe.setPlaybackMode(PlayerEngine.PlaybackMode.NORMAL);
                break;
            case 1:
                pe.setPlaybackMode(PlayerEngine.PlaybackMode.SHUFFLE);
                break;
            case 2:
                pe.setPlaybackMode(PlayerEngine.PlaybackMode.SINGLEREPEAT);
                break;

            default:
                break;
        }
        return playbackMode;
    }

    /**
     * Stores and applies the given mode directly. A value outside 0 to 2 is still stored and
     * returned, but the engine's mode stays as it was.
     */
    public int changePlayMode(PlayerEngine pe,int playMode){
        SharedPreferencesUtils.setPlaybackMode(playMode);
        switch (playMode){
            case 0:
                pe.setPlaybackMode(PlayerEngine.PlaybackMode.NORMAL);
                break;
            case 1:
                pe.setPlaybackMode(PlayerEngine.PlaybackMode.SHUFFLE);
                break;
            case 2:
                pe.setPlaybackMode(PlayerEngine.PlaybackMode.SINGLEREPEAT);
                break;

            default:
                break;
        }
        return playMode;
    }

    public void seekTo(PlayerEngine pe, int progress) {
        pe.seekTo(progress);
    }

    /**
     * Returns false only when the only-Wi-Fi setting is on and Wi-Fi is not CONNECTED. For
     * example, with only-Wi-Fi on and only mobile data up, the result is false. With the setting
     * off, the result is always true.
     */
    private boolean checkNetState() {
        ConnectivityManager connManager = (ConnectivityManager) BTApplication
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiState = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState();
        connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (SharedPreferencesUtils.isOnlyWifi()){
            if (null != wifiState && NetworkInfo.State.CONNECTED == wifiState){
                return true;
            }else{
                return false;
            }
        }else{
            return true;
        }
    }

    public List<Track> getRecentPlaylist() {
        return BTApplication.getRecentPlaylistDatabaseConnector()
                .getRecentPlaylist();
    }

    public void deleteTracksInRecentPlaylist(Track track) {
        BTApplication.getRecentPlaylistDatabaseConnector()
                .deleteOneInRencentPlaylist(track);
    }

    public void deleteRecentPlaylist() {
        BTApplication.getRecentPlaylistDatabaseConnector()
                .deleteAllInRencentPlaylist();
    }

    public void stop(PlayerEngine pe) {
        pe.cleanPlist();
    }

    /**
     * A time of 0 also turns the alarm off. Other values keep the current enabled flag.
     */
    public void setAlarmClose(int time) {
        SharedPreferencesUtils.setAlarm(time);
        if(time == 0) {
            SharedPreferencesUtils.enableAlarm(false);
        }
    }

    public void openOrCloseAlarm(boolean isOpen) {
        SharedPreferencesUtils.enableAlarm(isOpen);
    }

    /**
     * Sends the stored enabled flag and the stored time multiplied by Constant.TIME_RATIO, so
     * receivers get the time already scaled.
     */
    public void notifyAlarmChange(Context context) {
        LocalBroadcastManager localBM = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(Constant.ALARM_STATE_CHANGED_ACTION);
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable", SharedPreferencesUtils.isAlarm());
        bundle.putInt("time", SharedPreferencesUtils.getAlarm() * Constant.TIME_RATIO);
        intent.putExtras(bundle);
        localBM.sendBroadcast(intent);
    }

    /**
     * Returns -1 for any other action, 0 when the alarm is off (and also resets the shared
     * counter), or the broadcast time, which defaults to 0 when missing.
     */
    public int receiveAlarmBroadcast(Intent intent) {
        int stepTime = -1;
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && action.equals(Constant.ALARM_STATE_CHANGED_ACTION)) {
            Bundle b = intent.getExtras();
            boolean isOpen = b.getBoolean("enable");
            if(isOpen) {
                stepTime = b.getInt("time", 0);
            } else {
                stepTime = 0;
                Constant.stepTime = 0;
            }
        }
        return stepTime;
    }

    /**
     * Meant to be called once per tick. Ticks count only while the engine is playing and the limit
     * is not 0. When Constant.stepTime reaches limitTime, the counter resets and a pause is posted
     * 2000 ms later. Only that call returns true. For example, with limitTime 3, calls that find
     * 0, 1 and 2 raise the count to 3, and the next call returns true.
     */
    public boolean checkAlarm(final int limitTime, final PlayerEngine playerEngine) {
        boolean shouldStop = false;
        if(limitTime != 0) {
            if(playerEngine.isPlaying()) {
                if (Constant.stepTime >= limitTime) {
                    Constant.stepTime = 0;
                    // new Handler() binds to the calling thread's Looper, so the calling thread
                    // must have one.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The engine is checked again when the delayed task runs, so nothing
                            // happens if playback has already stopped.
                            if(playerEngine != null && playerEngine.isPlaying()) {
                                playerEngine.pause();
                            }
                        }
                    }, 2000);
                    shouldStop = true;
                } else {
                    Constant.stepTime ++;
                }
            }
        }

        return shouldStop;
    }

    /**
     * 设置是否静音
     */
    public void setIsMute(boolean isMute) {
        SharedPreferences shpVoice = BTApplication.getInstance().getSharedPreferences("voice",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shpVoice.edit();
        editor.putBoolean("isMute", isMute);
        // commit() writes the flag synchronously before the volume changes.
        editor.commit();
        AudioManager audioManager = (AudioManager) BTApplication.getContext().getSystemService(
                Context.AUDIO_SERVICE);
        if (isMute) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
        } else {
            // Unmuting sets the music stream to half of its maximum, rounded down; for example, a
            // maximum of 15 gives (int) 7.5 = 7. The volume from before muting is not restored.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.5),
                    AudioManager.FLAG_SHOW_UI);
        }
        LogUtil.d("wl", "------setIsMute--------" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * 获取是否静音
     */
    public boolean getIsMute() {
        SharedPreferences shpVoice = BTApplication.getInstance().getSharedPreferences("voice",
                Context.MODE_PRIVATE);
        // Reports false when no flag has been stored yet.
        return shpVoice.getBoolean("isMute", false);
    }
}

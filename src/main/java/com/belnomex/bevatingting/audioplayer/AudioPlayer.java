/*
 * Routes every playback command either to the speaker player (MPD) when it is connected or to the
 * phone's own media player, and keeps one shared PlayerList and MediaStatus that both paths
 * update. Speaker commands are asynchronous: each command is usually followed by status or queue
 * requests, and their replies arrive in onMpdListener.onResponse, which turns MPD status and queue
 * entries into local positions, times and Track objects. Tracks with missing details are filled in
 * from the cached-tracks table, and ids that are not cached are fetched over the network first.
 * Local playback prefers a finished download over the track's mp3Url, writes the track that was
 * playing into the recent-play table, and moves on by itself after completion or error unless
 * mobile-data rules hold it back. Listeners and the system media session are told of changes
 * through onStatusChanged and onPlaylistChanged, and phone calls, alarms and the sleep timer pause
 * and resume playback.
 */
package com.belnomex.bevatingting.audioplayer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belnomex.analytic.Analytics;
import com.belnomex.bevatingting.activity.DownloadActivity;
import com.belnomex.bevatingting.activity.HomeActivity;
import com.belnomex.bevatingting.activity.SettingsActivity;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.beans.device.BevaDevice;
import com.belnomex.bevatingting.beans.media.Track;
import com.belnomex.bevatingting.beans.media.Tracks;
import com.belnomex.bevatingting.database.TtDBHelper;
import com.belnomex.bevatingting.http.TtDataUtils;
import com.belnomex.bevatingting.service.MediaSessionUpdateService;
import com.gy.utils.alarm.AlarmUtils;
import com.gy.utils.audio.mediaplayer.MediaNotifier;
import com.gy.utils.audio.mediaplayer.MediaPlayerUtils;
import com.gy.utils.audio.mediaplayer.MediaStatus;
import com.gy.utils.audio.mediaplayer.OnMediaListener;
import com.gy.utils.audio.mpd.MpdConsts;
import com.gy.utils.audio.mpd.MpdPlayerUtils;
import com.gy.utils.audio.mpd.OnMpdListener;
import com.gy.utils.audio.mpd.beans.MPDStatus;
import com.gy.utils.audio.mpd.beans.Music;
import com.gy.utils.http.HttpUtils;
import com.gy.utils.http.OnRequestListener;
import com.gy.utils.log.LogUtils;
import com.gy.utils.phone.PhoneUtils;
import com.gy.utils.string.StringUtils;
import com.gy.utils.timer.SecCounter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 播放器。
 * <p>
 * 本地播放和音箱播放均通过该类进行。
 */
public class AudioPlayer {
    /**
     * Single shared instance, built by the first getInstance call.
     */
    private static AudioPlayer mInstance;

    /*
    播放器
     */
    private MediaPlayerUtils mMediaPlayer;//手机自带播放器
    private MpdPlayerUtils mMpdPlayer;//音箱播放器
    /**
     * Tracks and current position that listeners see; in local mode play() sets it, and in speaker
     * mode it is rebuilt from the speaker's queue replies.
     */
    private PlayerList playerList;
    /**
     * Local copy of the playing state with times in milliseconds, copied from local player
     * callbacks or converted from MPD status seconds.
     */
    private MediaStatus playerStatus;
    private MediaSessionWrapper mediaSessionWrapper;
    /**
     * Created on the first addOnAudioPlayerListener call, so every notify loop checks it for null.
     */
    private List<OnAudioPlayerListener> onAudioPlayerListeners;

    /*
    音箱相关
     */
    private MPDStatus mpdStatus;
    /**
     * Speaker library from the listall reply; while it is null, mpdPlay sends every track as a
     * stream URL.
     */
    private List<String> mpdAllFiles;
    /**
     * Speaker queue from the playlistid reply; entry i lines up with playerList position i after
     * mpdCurrentPlaylist2Local runs.
     */
    private List<Music> mpdPlayingList;
    /**
     * Stored speaker playlists, keyed by the first argument of the listplaylistinfo command that
     * produced them.
     */
    private HashMap<String, List<Music>> mpdPlaylists;

    /*
    定时
     */
    private long timerTime;

    /**
     * Builds the singleton lazily. Because the constructor registers the notification, phone and
     * alarm listeners, those listeners are attached only once, on the first call.
     */
    public static AudioPlayer getInstance() {
        if (mInstance == null) {
            mInstance = new AudioPlayer();
        }
        return mInstance;
    }

    /**
     * 本地播放器设置开关。
     */
    private boolean enable = true;
    /**
     * Turning this off stops playback through stop(), which goes to the speaker if one is
     * connected. While it is false, play(list, pos) does nothing at all, and local prev, next,
     * skip and remove do not start a track. playOrPause and seek still act when something is
     * playing.
     */
    public void enableMediaPlayer(boolean enable) {
        this.enable = enable;
        if (!enable) {
            stop();
        }
    }

    /**
     * The speaker listener is not added here; connectMpd adds it.
     */
    private AudioPlayer() {
        MediaNotifier.setJumpPage(HomeActivity.class);
        MediaNotifier.setNotificationClickListener(notificationClickListener);
        mMediaPlayer = MediaPlayerUtils.getInstance(BTApplication.getApplication());
        mMpdPlayer = MpdPlayerUtils.getInstance();
        mMediaPlayer.addOnMediaListener(onMediaListener);
        playerList = new PlayerList();
        // The saved mode is applied again when the speaker disconnects or fails to connect,
        // because speaker status replies overwrite playerList's mode with the mode derived from
        // MPD flags.
        playerList.setPlayMode(BTApplication.getPreferenceUtils().getInt("PlayMode"));
        playerStatus = new MediaStatus();
        mediaSessionWrapper = new MediaSessionWrapper();
        PhoneUtils.getInstance(BTApplication.getApplication()).addOnPhoneStateListener(onPhoneStateListener);
        AlarmUtils.getInstance(BTApplication.getApplication()).addOnAlarmStateListener(onAlarmStateListener);

        // The recent-play list loads on the executor, so right after construction playerList may
        // still be empty. It is set on the main thread, where lists are played, and only while no
        // list has been set. If the query returns null, that null is passed on to setTracks as is.
        BTApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                /*
                加载最近播放数据
                 */
                TtDBHelper dbHelper = BTApplication.getDBHelper();
                // The rows are reversed so the rows returned last come first. With more than 20
                // rows, every row from index 20 of the reversed list is deleted from the table and
                // dropped, so 25 rows keep the first 20 and delete 5.
                List<Track> tracks = dbHelper.query(Track.class, "select * from Table_RecentPlay_Tracks", null);
                if (tracks != null && tracks.size() > 0) {
                    Collections.reverse(tracks);
                    if (tracks.size() > 20) {
                        for (int i = 20; i < tracks.size(); i++) {
                            dbHelper.delete("Table_RecentPlay_Tracks", "id=?", new String[]{tracks.get(i).id});
                        }
                        tracks = tracks.subList(0, 20);
                    }
                }
                final List<Track> recent = tracks;
                // The result is handed back to the main looper so that playerList is only changed
                // on the thread that plays lists.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (playerList.isEmpty()) {
                            playerList.setTracks(recent);
                            playerList.setCurrentPos(0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Adding the same listener twice is ignored, because contains compares with equals.
     */
    public void addOnAudioPlayerListener(OnAudioPlayerListener listener) {
        if (onAudioPlayerListeners == null) {
            onAudioPlayerListeners = new ArrayList<>();
        }
        if (! onAudioPlayerListeners.contains(listener)) {
            onAudioPlayerListeners.add(listener);
        }
    }

    public void removeOnAudioPlayerListener(OnAudioPlayerListener listener) {
        if (onAudioPlayerListeners != null && onAudioPlayerListeners.contains(listener)) {
            onAudioPlayerListeners.remove(listener);
        }
    }

    /**
     * On API 21 and above the list and status go to MediaSessionWrapper. On API 14 to 20 they go
     * to MediaSessionUpdateService as intent extras, but only when there is a current track. On
     * older versions nothing is sent. Registered listeners are told in every case, after each
     * local player event and after each converted MPD status.
     */
    private void onStatusChanged() {

        if (Build.VERSION.SDK_INT >= 21) {
            mediaSessionWrapper.updateControllClientData(playerList, playerStatus);
        } else if (Build.VERSION.SDK_INT < 21 && Build.VERSION.SDK_INT >= 14 && playerList.getCurrentTrack() != null) {
            Intent service = new Intent(BTApplication.getApplication(), MediaSessionUpdateService.class);
            service.putExtra("track", playerList.getCurrentTrack());
            service.putExtra("isPlaying", playerStatus.isPlaying);
            service.putExtra("currentTime", playerStatus.currentTime);
            BTApplication.getApplication().startService(service);
        }

        if (onAudioPlayerListeners != null) {
            for (OnAudioPlayerListener listener : onAudioPlayerListeners) {
                listener.onStatusChanged(playerList, playerStatus);
            }
        }
    }

    /**
     * Only listeners are told here, with no media-session update; it runs after cached track
     * details replace the bare Track objects.
     */
    private void onPlaylistChanged() {
        if (onAudioPlayerListeners != null) {
            for (OnAudioPlayerListener listener : onAudioPlayerListeners) {
                listener.onPlaylistChanged(playerList, playerStatus);
            }
        }
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public MediaStatus getPlayerStatus() {
        return playerStatus;
    }

    /**
     * For the speaker the answer comes back later in onMpdListener.onResponse as a status reply
     * and is converted by mpdStatus2LocalStatus.
     */
    public void updatePlayerStatus() {
        if (isMpdConnected()) {
            mMpdPlayer.getStatus();
        } else {
            mMediaPlayer.updateStatus();
        }
    }

    /**
     * 获取当前连接的喇叭设备信息
     */
    public BevaDevice getConnectedDevice() {
        // Returns null unless a speaker is connected and a stored device has both the speaker's IP
        // address and the phone's current Wi-Fi SSID; the first such row wins.
        BevaDevice bevaDevice = null;
        if (isMpdConnected()) {
            List<BevaDevice> list = BTApplication.getDBHelper().query(BevaDevice.class, "select * from Table_Beva_Devices where deviceAddress=?", new String[]{BTApplication.getAudioPlayer().getMpdServerIp()});
            String wifiSSid = BTApplication.getWifiUtils().getConnectedWifiSSid();
            if (list != null) {
                for (BevaDevice device : list) {
                    if (wifiSSid.equals(device.deviceWifiSSid)) {
                        bevaDevice = device;
                        break;
                    }
                }
            }
        }
        return bevaDevice;
    }

    /**
     * Created only by playChatMsg, so chat listeners added before the first playChatMsg call are
     * not kept.
     */
    private ChatMsgPlayer chatMsgPlayer;

    public void playChatMsg(String path) {
        if (chatMsgPlayer == null) {
            chatMsgPlayer = new ChatMsgPlayer();
        }
        chatMsgPlayer.playChatMsg(path);
    }

    public void stopChatMsg() {
        if (chatMsgPlayer != null) {
            chatMsgPlayer.stopPlayChatMsg();
        }
    }

    public boolean isChatMsgPlaying() {
        if (chatMsgPlayer != null) {
            return chatMsgPlayer.isChatMsgPlaying();
        }
        return false;
    }

    public void addOnChatPlayerListener(ChatMsgPlayer.OnChatPlayerListener onChatPlayerListener) {
        if (chatMsgPlayer != null) {
            chatMsgPlayer.addOnChatPlayerListener(onChatPlayerListener);
        }
    }

    public void removeOnChatPlayerListener(ChatMsgPlayer.OnChatPlayerListener onChatPlayerListener) {
        if (chatMsgPlayer != null) {
            chatMsgPlayer.removeOnChatPlayerListener(onChatPlayerListener);
        }
    }

    /**
     * The listener is added before connect so that the connect result and all later replies reach
     * onMpdListener.
     */
    public void connectMpd(String serverIp) {
        mMpdPlayer.addMpdListener(onMpdListener);
        mMpdPlayer.connect(serverIp);
    }

    /**
     * After disconnecting, the saved local play mode is restored over any mode that speaker status
     * had set.
     */
    public void disConnectMpd() {
        mMpdPlayer.disConnect();
        mMpdPlayer.removeMpdListener(onMpdListener);
        playerList.setPlayMode(BTApplication.getPreferenceUtils().getInt("PlayMode"));
    }
    public boolean isMpdConnected() {
        return mMpdPlayer.isConnected();
    }
    public String getMpdServerIp() {
        return mMpdPlayer.getDstIp();
    }

    /**
     * The current track and elapsed time are captured before the list is replaced, so mediaPlay
     * can record what was playing. On the speaker the whole list is sent; locally only the track
     * at position is started.
     */
    public void play(List<Track> tracks, int position) {
        if (tracks != null && tracks.size() > 0 && enable) {
            final Track prevTrack = playerList.getCurrentTrack();
            final int prevDur = playerStatus.currentTime;

            playerList.setTracks(tracks);
            playerList.setCurrentPos(position);
            if (mMpdPlayer.isConnected()) {
                mpdPlay(tracks, position);
            } else {
                Track track = playerList.getCurrentTrack();
                if (track != null) {
                    // A finished download's local path is used when there is one, and otherwise
                    // the track's mp3Url.
                    String localPath = BTApplication.getDownloadManager().getFinishedLocalPath(DownloadActivity.getDownloadBean(track));
                    String url = TextUtils.isEmpty(localPath) ? track.mp3Url : localPath;
                    mediaPlay(url, track, prevTrack, prevDur);
                }
            }
        }
    }

    /**
     * Records the previous track on the executor, then starts the new URL on the local player.
     * Each bundle value is built with + "", so a null field arrives as the text "null".
     */
    private void mediaPlay(String url, final Track track, final Track prevTrack, final int prevDur) {
        BTApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                if (prevTrack != null) {
                    // visitTime is the current time in milliseconds, and visitDur is the previous
                    // track's elapsed time in milliseconds at the moment of switching.
                    prevTrack.visitTime = Long.toString(System.currentTimeMillis());
                    prevTrack.visitDur = Integer.toString(prevDur);
                    BTApplication.getDBHelper().insertOrReplace("Table_RecentPlay_Tracks", prevTrack);
                    Analytics.onEvent(BTApplication.getApplication(), "bb3_track_playCount", new String[] {"name"}, new String[] {prevTrack.name});
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("name", track.name + "");
        bundle.putString("singer", track.singer + "");
        bundle.putString("pic_url", track.picUrl + "");
        mMediaPlayer.play(url, bundle);

    }

    /**
     * Each track becomes a speaker file name. A track whose id matches a library file uses
     * Music.id2FileName(id); any other track is sent as a stream, so mp3Url U with id 123 becomes
     * U?id=123. mpdCurrentPlaylist2Local later reads the id back from this form and strips the
     * query to compare with mp3Url.
     */
    private void mpdPlay(List<Track> tracks, int pos) {
        List<String> files = new ArrayList<>();
        if (mpdAllFiles != null) {
            // Library ids are worked out once here, rather than once for each track in the inner
            // loop.
            List<String> ids = new ArrayList<>();
            for (String file : mpdAllFiles) {
                ids.add(Music.getId(file));
            }
            for (Track track : tracks) {
                String file = track.mp3Url + "?id=" + track.id;
                for (String id : ids) {
                    if (track.id.equals(id)) {
                        file = Music.id2FileName(id);
                        break;
                    }
                }
                files.add(file);
            }
        } else {
            for (Track track : tracks) {
                files.add(track.mp3Url + "?id=" + track.id);
            }
        }
        // The queue and status requests that follow let the replies rebuild playerList and set the
        // current position and playing state.
        mMpdPlayer.play(files, pos);
        mMpdPlayer.getCurrentPlayList();
        mMpdPlayer.getStatus();
    }

    /**
     * On the speaker the enable switch is not checked, and the new position only appears when the
     * status reply arrives. Locally, playerList moves first and the returned track is then played.
     */
    public void prev() {
        if (mMpdPlayer.isConnected()) {
            mMpdPlayer.prev();
            mMpdPlayer.getStatus();
        } else {
            final Track prevTrack = playerList.getCurrentTrack();
            final int prevDur = playerStatus.currentTime;
            Track track = playerList.prev();
            if (track != null && enable) {
                String localPath = BTApplication.getDownloadManager().getFinishedLocalPath(DownloadActivity.getDownloadBean(track));
                String url = TextUtils.isEmpty(localPath) ? track.mp3Url : localPath;

                mediaPlay(url, track, prevTrack, prevDur);
            }
        }
    }
    public void next() {
        if (mMpdPlayer.isConnected()) {
            mMpdPlayer.next();
            mMpdPlayer.getStatus();
        } else {
            final Track prevTrack = playerList.getCurrentTrack();
            final int prevDur = playerStatus.currentTime;

            Track track = playerList.next();
            if (track != null && enable) {
                String localPath = BTApplication.getDownloadManager().getFinishedLocalPath(DownloadActivity.getDownloadBean(track));
                String url = TextUtils.isEmpty(localPath) ? track.mp3Url : localPath;

                mediaPlay(url, track, prevTrack, prevDur);
            }
        }
    }
    public void skipToPosition(int pos) {
        if (mMpdPlayer.isConnected()) {
            mMpdPlayer.skipToPosition(pos);
            mMpdPlayer.getStatus();
        } else {
            final Track prevTrack = playerList.getCurrentTrack();
            final int prevDur = playerStatus.currentTime;
            Track track = playerList.skipTo(pos);
            if (track != null && enable) {
                String localPath = BTApplication.getDownloadManager().getFinishedLocalPath(DownloadActivity.getDownloadBean(track));
                String url = TextUtils.isEmpty(localPath) ? track.mp3Url : localPath;

                mediaPlay(url, track, prevTrack, prevDur);
            }
        }
    }

    /**
     * On the speaker the queue is refreshed after removal. Locally, whether the removed entry was
     * the current one is decided before remove, because removal can change the current position;
     * in that case the track now current is started.
     */
    public void removeFromCurrentPlaylist(int pos) {
        if (mMpdPlayer.isConnected()) {
            mMpdPlayer.removeFromCurrentPlaylistByPos(pos);
            mMpdPlayer.getCurrentPlayList();
            mMpdPlayer.getStatus();
        } else {
            final Track prevTrack = playerList.getCurrentTrack();
            final int prevDur = playerStatus.currentTime;
            boolean needToChangeCurrentTrack = pos == playerList.getCurrentPos();
            playerList.remove(pos);

            if (needToChangeCurrentTrack) {
                Track track = playerList.getCurrentTrack();
                if (track != null && enable) {
                    String localPath = BTApplication.getDownloadManager().getFinishedLocalPath(DownloadActivity.getDownloadBean(track));
                    String url = TextUtils.isEmpty(localPath) ? track.mp3Url : localPath;

                    mediaPlay(url, track, prevTrack, prevDur);

                    onStatusChanged();
                }
            }
        }
    }

    /**
     * Speaker mapping: mode 2 turns on random only, mode 1 turns on single plus repeat, and any
     * other value turns on repeat without single. mpdStatus2LocalStatus maps these flags back to
     * the same numbers. Only the local branch saves the mode to preferences.
     */
    public void setPlayMode(int playMode) {
        if (mMpdPlayer.isConnected()) {
            if (playMode == 2) {
                mMpdPlayer.random(true);
                mMpdPlayer.single(false);
                mMpdPlayer.repeat(false);
            } else if (playMode == 1) {
                mMpdPlayer.random(false);
                mMpdPlayer.single(true);
                mMpdPlayer.repeat(true);
            } else {
                mMpdPlayer.random(false);
                mMpdPlayer.single(false);
                mMpdPlayer.repeat(true);
            }
            mMpdPlayer.getStatus();
        } else {
            playerList.setPlayMode(playMode);
            BTApplication.getPreferenceUtils().saveInt("PlayMode", playMode);
        }

        // In speaker mode this sends a second status request after the one just above.
        updatePlayerStatus();
    }

    /**
     * playerList is cleared and isPlaying is set to 0 straight away in both modes, so listeners
     * see an empty, stopped player before any speaker reply arrives.
     */
    public void clearPlaylist() {
        if (mMpdPlayer.isConnected()) {
            mMpdPlayer.clearPlaylist();
            mMpdPlayer.getStatus();
        } else {
            mMediaPlayer.stop();
        }
        playerList.clear();
        playerStatus.isPlaying = 0;

        onStatusChanged();
    }

    /**
     * No status is requested here, unlike in playOrPause, so in speaker mode playerStatus changes
     * only when a later status reply arrives.
     */
    public void pause() {
        if (mMpdPlayer.isConnected()) {
            mMpdPlayer.pause();
        } else {
            mMediaPlayer.pauseOnly();
        }
    }

    public void play() {
        if (mMpdPlayer.isConnected()) {
            mMpdPlayer.play();
        } else {
            mMediaPlayer.playOnly();
        }
    }

    /**
     * On the speaker, play or pause is chosen from the cached playerStatus, which was last set by
     * a status reply. Locally, the current track's URL and details are handed over on every call.
     */
    public void playOrPause() {
        if (mMpdPlayer.isConnected()) {
            if (playerStatus.isPlaying == 0) {
                mMpdPlayer.play();
            } else {
                mMpdPlayer.pause();
            }
            mMpdPlayer.getStatus();
        } else {
            // A playing track can still be paused while the local player is disabled; starting
            // playback needs enable to be true.
            if (playerStatus.isPlaying != 0 || enable) {
                Track track = playerList.getCurrentTrack();
                if (track != null) {
                    String localPath = BTApplication.getDownloadManager().getFinishedLocalPath(DownloadActivity.getDownloadBean(track));
                    String url = TextUtils.isEmpty(localPath) ? track.mp3Url : localPath;
                    Bundle bundle = new Bundle();
                    bundle.putString("name", track.name + "");
                    bundle.putString("singer", track.singer + "");
                    bundle.putString("pic_url", track.picUrl + "");
                    mMediaPlayer.playOrPause(url, bundle);
                }
            }
        }
    }

    public void stop() {
        if (mMpdPlayer.isConnected()) {
            mMpdPlayer.stop();
            mMpdPlayer.getStatus();
        } else {
            mMediaPlayer.stop();
        }
    }

    /**
     * progress is in milliseconds. The speaker gets whole seconds by integer division, so 95500
     * becomes 95, and the seek targets the current queue entry's MPD position. It is skipped if
     * the queue is unknown or the current position is outside it.
     */
    public void seek(int progress) {
        if (mMpdPlayer.isConnected()) {
            if (mpdPlayingList != null && playerList.getCurrentPos() < mpdPlayingList.size()) {
                Music music = mpdPlayingList.get(playerList.getCurrentPos());
                mMpdPlayer.seek(music.pos, progress / 1000);
                mMpdPlayer.getStatus();
            }
        } else {
            if (playerStatus.isPlaying != 0 || enable) {
                mMediaPlayer.seek(progress);
            }
        }
    }

    public void setVolume(int volume) {
        if (mMpdPlayer.isConnected()) {
            mMpdPlayer.setVolume(volume);
        } else {
            mMediaPlayer.setVolume(volume);
        }
    }

    /**
     * A single external hook. A true return from onCompelete or onError counts as handled and
     * stops the automatic move to the next track; the return values of the other callbacks change
     * nothing.
     */
    private IMediaListener iMediaListener;

    /**
     * 设置播放事件回调
     */
    public void setIMediaListener(IMediaListener iMediaListener) {
        this.iMediaListener = iMediaListener;
    }

    /**
     * Notification buttons go through the same public methods, so they follow speaker mode and the
     * enable switch.
     */
    private MediaNotifier.NotificationClickListener notificationClickListener = new MediaNotifier.NotificationClickListener() {
        @Override
        public void playOrPause() {
            AudioPlayer.this.playOrPause();
        }

        @Override
        public void next() {
            AudioPlayer.this.next();
        }
    };

    /**
     * Every callback first copies the reported status into playerStatus and tells listeners, then
     * forwards the event to iMediaListener.
     */
    private OnMediaListener onMediaListener = new OnMediaListener() {
        @Override
        public void onPlay(MediaStatus status) {
            LogUtils.d("yue.gan", "player onPlay");
            playerStatus.update(status);
            onStatusChanged();

            if (iMediaListener != null) {
                if (iMediaListener.onPlay(status)) {

                }
            }
        }

        @Override
        public void onPause(MediaStatus status) {
            LogUtils.d("yue.gan", "player onPause");
            playerStatus.update(status);
            onStatusChanged();

            if (iMediaListener != null) {
                if (iMediaListener.onPause(status)) {

                }
            }
        }

        @Override
        public void onStop(MediaStatus status) {
            LogUtils.d("yue.gan", "player onStop");
            playerStatus.update(status);
            onStatusChanged();

            if (iMediaListener != null) {
                if (iMediaListener.onStop(status)) {

                }
            }
        }

        @Override
        public void onSeek(MediaStatus status) {
            LogUtils.d("yue.gan", "player onSeek");
            playerStatus.update(status);
            onStatusChanged();

            if (iMediaListener != null) {
                if (iMediaListener.onSeek(status)) {

                }
            }
        }

        @Override
        public void onCompelete(MediaStatus status) {
            LogUtils.d("yue.gan", "player onCompelete");
            playerStatus.update(status);
            onStatusChanged();

            // 未被外部监听处理时自动播放下一首
            if (iMediaListener == null || !iMediaListener.onCompelete(status)) {
                // These values are read after playerStatus was updated, so prevDur is the elapsed
                // time reported with the completion.
                final Track prevTrack = playerList.getCurrentTrack();
                final int prevDur = playerStatus.currentTime;

                // autoNext chooses the following track according to playerList's play mode; a null
                // result ends playback here.
                Track track = playerList.autoNext();
                if (track != null) {
                    // Moving on is allowed when not on mobile data, when the user has allowed
                    // mobile data, when a speaker is connected, or when the next track is already
                    // downloaded. Otherwise nothing further is started, and listeners see the held track.
                    if (!BTApplication.getWifiUtils().isUseMobileNet() || BTApplication.getPreferenceUtils().getBoolean("use_mobile_net") || BTApplication.getAudioPlayer().isMpdConnected() || BTApplication.getDownloadManager().isDownloaded(DownloadActivity.getDownloadBean(track))) {
                        String localPath = BTApplication.getDownloadManager().getFinishedLocalPath(DownloadActivity.getDownloadBean(track));
                        String url = TextUtils.isEmpty(localPath) ? track.mp3Url : localPath;
                        mediaPlay(url, track, prevTrack, prevDur);
                    } else {
                        onStatusChanged();
                    }

                }
            }
        }

        // Same flow as completion. The analytics event here carries the name of the next track
        // being started, not of the track that failed.
        @Override
        public void onError(MediaStatus status, String msg) {
            LogUtils.d("yue.gan", "player onError");
            playerStatus.update(status);
            onStatusChanged();

            // 未被外部监听处理时自动播放下一首
            if (iMediaListener == null || !iMediaListener.onError(status, msg)) {
                final Track prevTrack = playerList.getCurrentTrack();
                final int prevDur = playerStatus.currentTime;

                Track track = playerList.autoNext();
                if (track != null) {
                    // Same mobile-data gate as in onCompelete.
                    if (!BTApplication.getWifiUtils().isUseMobileNet() || BTApplication.getPreferenceUtils().getBoolean("use_mobile_net") || BTApplication.getAudioPlayer().isMpdConnected() || BTApplication.getDownloadManager().isDownloaded(DownloadActivity.getDownloadBean(track))) {
                        String localPath = BTApplication.getDownloadManager().getFinishedLocalPath(DownloadActivity.getDownloadBean(track));
                        String url = TextUtils.isEmpty(localPath) ? track.mp3Url : localPath;
                        mediaPlay(url, track, prevTrack, prevDur);

                        Analytics.onEvent(BTApplication.getApplication(), "bb3_play_error", new String[] {"name"}, new String[]{"" + track.name});
                    } else {
                        onStatusChanged();
                    }

                }
            }
        }
    };

    /**
     * Connecting stops the local player so that only the speaker plays, then requests all speaker
     * data through syncMpdData.
     */
    private OnMpdListener onMpdListener = new OnMpdListener() {
        @Override
        public void onConnectSuccess(String ip) {
            mMediaPlayer.stop();

            if (onAudioPlayerListeners != null) {
                for (OnAudioPlayerListener onAudioPlayerListener : onAudioPlayerListeners) {
                    onAudioPlayerListener.onMpdConnectSuccess(ip);
                }
            }

            syncMpdData();
        }

        @Override
        public void onConnectFail(String ip) {
            playerList.setPlayMode(BTApplication.getPreferenceUtils().getInt("PlayMode"));

            if (onAudioPlayerListeners != null) {
                for (OnAudioPlayerListener onAudioPlayerListener : onAudioPlayerListeners) {
                    onAudioPlayerListener.onMpdConnectFail(ip);
                }
            }
        }

        @Override
        public void onReconnect(String ip) {
            if (onAudioPlayerListeners != null) {
                for (OnAudioPlayerListener onAudioPlayerListener : onAudioPlayerListeners) {
                    onAudioPlayerListener.onReconnectMpd(ip);
                }
            }
        }


        // Replies are told apart by their command text. listplaylistinfo is matched with contains
        // because the command also carries a playlist argument.
        @Override
        public void onResponse(String command, Object result) {
            if (command.trim().equals("status")) {
                mpdStatus = (MPDStatus) result;
                // Converted only once the queue is known; otherwise the queue and status are
                // requested again.
                mpdStatus2LocalStatus();

            } else if (command.trim().equals("listall")) {
                mpdAllFiles = (List<String>) result;
                // Caches details for uncached library ids, with no follow-up listener.
                cacheMpdTracks(null);

            } else if (command.trim().equals("playlistid")) {
                mpdPlayingList = (List<Music>) result;
                mpdCurrentPlaylist2Local();

            } else if (command.trim().contains("listplaylistinfo")) {
                if (mpdPlaylists == null) {
                    mpdPlaylists = new HashMap<>();
                }
                // The first command argument is the playlist name given to getPlaylist, so the
                // reply for getPlaylist("3") is stored under key "3".
                String[] args = MpdConsts.getArgsFromCommand(command);
                mpdPlaylists.put(args[0], (List<Music>) result);
            } else if (command.trim().equals("idle")) {
                LogUtils.d("yue.gan.player", "idle ：" + result);
                // Only the first changed subsystem is looked at. "player" leads to a status
                // request, "output" or "playlist" lead to queue and status requests, and an empty
                // reply leaves change as "", which does nothing.
                if (result != null) {
                    List<String> idleResponse = (List<String>) result;
                    String change = "";
                    if (idleResponse.size() > 0) {
                        change = idleResponse.get(0);
                    }
                    if (change.contains("player")) {
                        mMpdPlayer.getStatus();
                    } else if (change.contains("output") || change.contains("playlist")) {
                        mMpdPlayer.getCurrentPlayList();
                        mMpdPlayer.getStatus();
                    }

                }
            }
        }
    };

    /**
     * When the seconds value from SecCounter reaches timerTime, playback is paused, the timer
     * preference is switched off and this listener is removed under the same key startTimer used.
     */
    private SecCounter.OnTimeListener onTimeListener = new SecCounter.OnTimeListener() {
        @Override
        public void onTime(long second) {
            if (second >= timerTime) {
                pause();
                BTApplication.getPreferenceUtils().saveBoolean("enable_timer", false);
                SecCounter.getInstance().removeOnTimeListener(SettingsActivity.class.getSimpleName());
                LogUtils.d("yue.gan", "time up");
            }
        }
    };

    /**
     * Shared by the phone and alarm listeners. The first interruption records isPlaying and
     * pauses; later interruptions while the flag is set do not overwrite it, so the value saved
     * before the already-paused state is kept. Only a saved value of 1 resumes playback.
     */
    private int prevPlayerState = 0;
    private boolean prevStateSetted = false;

    private PhoneUtils.OnPhoneStateListener onPhoneStateListener = new PhoneUtils.OnPhoneStateListener() {
        @Override
        public void onRinging() {
            LogUtils.d("yue.gan.audioplayer", "onRinging");
            if (!prevStateSetted) {
                prevPlayerState = playerStatus.isPlaying;
                pause();
                prevStateSetted = true;
            }
        }

        @Override
        public void onOffHook() {
            LogUtils.d("yue.gan.audioplayer", "onOffHook");
        }

        // Whichever end event comes first, a call going idle or an alarm finishing, clears the
        // flag and resumes.
        @Override
        public void onIdle() {
            LogUtils.d("yue.gan.audioplayer", "onIdle");
            if (prevStateSetted) {
                prevStateSetted = false;
                if (prevPlayerState == 1) {
                    play();
                }
            }
        }
    };

    private AlarmUtils.OnAlarmStateListener onAlarmStateListener = new AlarmUtils.OnAlarmStateListener() {
        @Override
        public void onAlert() {
            LogUtils.d("yue.gan.audioplayer", "onAlarmAlert");
            if (!prevStateSetted) {
                prevPlayerState = playerStatus.isPlaying;
                pause();
                prevStateSetted = true;
            }
        }

        @Override
        public void onDone() {
            LogUtils.d("yue.gan.audioplayer", "onAlarmDone");
            if (prevStateSetted) {
                prevStateSetted = false;
                if (prevPlayerState == 1) {
                    play();
                }
            }
        }
    };

    /**
     * Asks for the queue, status, full library and stored playlists "0" to "8"; each reply is
     * handled in onResponse. If the status reply arrives before the queue, mpdStatus2LocalStatus
     * requests both again.
     */
    private void syncMpdData() {
        if (mMpdPlayer.isConnected()) {
            mMpdPlayer.getCurrentPlayList();
            mMpdPlayer.getStatus();
            mMpdPlayer.getAllFiles();
            mMpdPlayer.getPlaylist(0 + "");
            mMpdPlayer.getPlaylist(1 + "");
            mMpdPlayer.getPlaylist(2 + "");
            mMpdPlayer.getPlaylist(3 + "");
            mMpdPlayer.getPlaylist(4 + "");
            mMpdPlayer.getPlaylist(5 + "");
            mMpdPlayer.getPlaylist(6 + "");
            mMpdPlayer.getPlaylist(7 + "");
            mMpdPlayer.getPlaylist(8 + "");
        }
    }

    /**
     * Times are cast to int before being multiplied, so a total time of 185 seconds gives a
     * duration of 185000 ms. The current position is the queue index whose mpdId equals the status
     * song id, and it stays unchanged if no entry matches.
     */
    private void mpdStatus2LocalStatus() {
        if (mpdPlayingList != null) {
            playerStatus.volume = mpdStatus.getVolume();
            playerStatus.duration = (int) mpdStatus.getTotalTime() * 1000;
            playerStatus.currentTime = (int) mpdStatus.getElapsedTime() * 1000;
            // Any state text that contains "play" counts as playing.
            playerStatus.isPlaying = mpdStatus.getState().contains("play") ? 1 : 0;

            for (int i = 0; i < mpdPlayingList.size(); i++) {
                Music music = mpdPlayingList.get(i);
                if (music.mpdId == mpdStatus.getSongId()) {
                    playerList.setCurrentPos(i);
                    break;
                }
            }

            // Random wins over the other flags; single plus repeat gives 1, and every other
            // combination gives 0.
            if (mpdStatus.isRandom()) {
                playerList.setPlayMode(2);
            } else {
                if (mpdStatus.isSingle() && mpdStatus.isRepeat() && !mpdStatus.isRandom()) {
                    playerList.setPlayMode(1);
                } else {
                    playerList.setPlayMode(0);
                }
            }


            LogUtils.d("yue.gan.player", "playerStatus ：" + playerStatus);
            onStatusChanged();

        } else {
            mMpdPlayer.getCurrentPlayList();
            mMpdPlayer.getStatus();
        }
    }

    /**
     * Rebuilds playerList from the speaker queue in queue order. An existing Track is reused when
     * its id matches the id in the file name, or when its mp3Url equals the stream URL without its
     * query. Any other entry becomes a bare Track with only id, URL and duration, where duration
     * is music.time as text. The current position is left for the next status reply to set.
     */
    private void mpdCurrentPlaylist2Local() {
        final List<Track> currentTracks = playerList.getAllTracks();
        final List<Track> tracks = new ArrayList<>();
        for (int i = 0; i < mpdPlayingList.size(); i++) {
            Music music = mpdPlayingList.get(i);
            String audioInfoId = Music.getId(music.file);
            String url = null;
            if (music.isStream()) {
                // Only stream entries get a URL; library files are matched by id alone.
                url = HttpUtils.removeGetParams(music.file);
            }
            boolean matched = false;
            Track newTrack = null;
            if (currentTracks != null) {
                for (Track t : currentTracks) {
                    if (t.id.equals(audioInfoId) || (!TextUtils.isEmpty(url) && url.equals(t.mp3Url))) {
                        newTrack = t;
                        matched = true;
                        break;
                    }
                }
                if (matched) {
                    tracks.add(newTrack);
                    continue;
                }
            }
            // Empty ids and URLs are not copied onto the bare Track.
            newTrack = new Track();
            if (!TextUtils.isEmpty(audioInfoId)) {
                newTrack.id = audioInfoId;
            }
            if (!TextUtils.isEmpty(url)) {
                newTrack.mp3Url = url;
            }
            newTrack.duration = music.time + "";
            tracks.add(newTrack);
        }
        playerList.setTracks(tracks);
        syncCurrentPlaylistTrackInfo();
    }

    /**
     * Runs only if some track lacks complete details. After caching, one query with a placeholder
     * for each non-empty id reads the cached rows; ids 7 and 9 give "where id in (?,?)". Each
     * cached row replaces the first playlist entry with the same id, and listeners are then told
     * that the playlist changed.
     */
    public void syncCurrentPlaylistTrackInfo() {
        if (!playerList.isEmpty()) {
            boolean needToSyncData = false;
            List<Track> tracks = playerList.getAllTracks();
            for (Track track : tracks) {
                if (!track.isTrackInfoComplete()) {
                    needToSyncData = true;
                    break;
                }
            }

            if (needToSyncData) {
                BTApplication.getAudioPlayer().cacheMpdTracks(new OnMpdTrackInfoCacheListener() {
                    @Override
                    public void onCacheOk() {
                        StringBuilder sb = new StringBuilder();
                        List<String> ids = new ArrayList<>();
                        sb.append("select * from ").append("Table_Cached_Tracks").append(" where id in (");
                        for (Track t : playerList.getAllTracks()) {
                            if (!TextUtils.isEmpty(t.id)) {
                                sb.append("?").append(",");
                                ids.add(t.id);
                            }
                        }
                        // Removes the comma left after the last placeholder.
                        int lastSplitIndex = sb.lastIndexOf(",");
                        if (lastSplitIndex > 0) {
                            sb.deleteCharAt(lastSplitIndex);
                        }
                        sb.append(")");
                        List<Track> tracks = BTApplication.getDBHelper().query(Track.class, sb.toString(), ids.toArray(new String[0]));
                        for (Track t : tracks) {
                            for (int i = 0; i < playerList.getAllTracks().size(); i++) {
                                if (t.id.equals(playerList.getAllTracks().get(i).id)) {
                                    playerList.setTrack(i, t);
                                    break;
                                }
                            }
                        }

                        onPlaylistChanged();
                    }
                });
            }

        }
    }

    /**
     * Collects numeric ids from library files and from stream entries in the queue that are not
     * yet in Table_Cached_Tracks, fetches those tracks by id and stores them. The listener is also
     * called on a request error, so the sync goes on with whatever is already cached.
     */
    private void cacheMpdTracks(final OnMpdTrackInfoCacheListener listener) {
        List<String> ids = new ArrayList<>();
        TtDBHelper dbHelper = BTApplication.getDBHelper();

        if (mpdAllFiles != null) {
            for (String file : mpdAllFiles) {
                String id = Music.getId(file);
                if (StringUtils.isNumeric(id)) {
                    boolean isCached = dbHelper.isExist("Table_Cached_Tracks", "id=?", new String[] {id});
                    if (!isCached) {
                        ids.add(id);
                    }
                }
            }
        }

        if (mpdPlayingList != null) {
            for (Music music : mpdPlayingList) {
                if (music.isStream()) {
                    String id = Music.getId(music.file);
                    if (!TextUtils.isEmpty(id) && StringUtils.isNumeric(id)) {
                        boolean isCached = dbHelper.isExist("Table_Cached_Tracks", "id=?", new String[] {id});
                        if (!isCached) {
                            ids.add(id);
                        }
                    }
                }
            }
        }
        if (ids.size() <= 0 && listener != null) {
            listener.onCacheOk();
        }
        TtDataUtils.tracksByIds(ids, new OnRequestListener() {
            @Override
            public void onResponse(String url, Object responseData) {
                final Tracks tracks = (Tracks) responseData;
                BTApplication.getDBHelper().cacheTracks(tracks.tracks);
                LogUtils.d("yue.gan.player", "cached tracks num ：" + (tracks.tracks == null?"0":""+tracks.tracks.size()));
                if (listener != null) {
                    listener.onCacheOk();
                }
            }

            @Override
            public void onError(String msg) {
                if (listener != null) {
                    listener.onCacheOk();
                }
                LogUtils.e("yue.gan", "######### error while cacheAllTracks in AudioPlayer class #########");
            }
        });
    }

    /**
     * Signals that a caching attempt has ended, whether or not the fetch succeeded.
     */
    public interface OnMpdTrackInfoCacheListener {
        public void onCacheOk();
    }

    /**
     * time is compared with the seconds value that SecCounter passes to onTime. The listener is
     * registered under SettingsActivity's simple name, the same key removed when the timer
     * expires.
     */
    public void startTimer(long time) {
        timerTime = time;
        SecCounter.getInstance().addOnTimeListener(SettingsActivity.class.getSimpleName(), onTimeListener);
    }


}

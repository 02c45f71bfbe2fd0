package com.belnomex.bevatingting.audioplayer;

import com.gy.utils.audio.mediaplayer.MediaStatus;

/**
 * 播放状态 监听接口
 */
public interface IMediaListener {
    /**
     * when media play
     *
     * @param mediaStatus
     * @return if request other interface return true or false
     */
    boolean onPlay(MediaStatus mediaStatus);

    /**
     * when pause play
     *
     * @param mediaStatus
     * @return if request other interface return true or
     * false
     */
    boolean onPause(MediaStatus mediaStatus);

    /**
     * when complete the mediaPlayer
     *
     * @param mediaStatus
     * @return if request other interface return true or
     * false
     */
    boolean onCompelete(MediaStatus mediaStatus);

    /**
     * when stop the mediaPlayer
     *
     * @param mediaStatus
     * @return if request other interface return true or false
     */
    boolean onStop(MediaStatus mediaStatus);

    /**
     * when seek the mediaPlayer
     *
     * @param mediaStatus
     * @return if request other interface return true or
     * false
     */
    boolean onSeek(MediaStatus mediaStatus);

    /**
     * when error
     *
     * @param mediaStatus
     * @param message
     * @return if request other interface return true or
     * false
     */
    boolean onError(MediaStatus mediaStatus, String message);

}

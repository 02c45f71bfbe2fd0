package com.belnomex.bevatingting.downloadmanager;

import android.text.TextUtils;

import com.belnomex.bevatingting.media.Track;
import com.gy.utils.download.DownloadBean;

/**
 * One unfinished download as the older screens see it: the track and its live DownloadBean.
 */
public class DownloadJob {
    private final Track track;
    private final DownloadBean bean;

    public DownloadJob(Track track, DownloadBean bean) {
        this.track = track;
        this.bean = bean;
    }

    public Track getTrack() {
        return track;
    }

    public DownloadBean getBean() {
        return bean;
    }

    /** 0 waiting, 1 running, 2 finished, 3 paused, 4 error */
    public int getStatus() {
        return bean.state;
    }

    /** percent done */
    public int getProgress() {
        return bean.contentLen <= 0 ? 0 : (int) (bean.storedLen * 100L / bean.contentLen);
    }

    /** bytes per second */
    public int getDownloadSpeed() {
        return bean.state == DownloadBean.STATE_RUNNING ? bean.downSpeed : 0;
    }

    /** The newer track bean with the older one's values. */
    public static com.belnomex.bevatingting.beans.media.Track toBeansTrack(Track track) {
        com.belnomex.bevatingting.beans.media.Track beansTrack = new com.belnomex.bevatingting.beans.media.Track();
        beansTrack.id = String.valueOf(track.getId());
        beansTrack.name = track.getName();
        beansTrack.singer = track.getSinger();
        beansTrack.picUrl = track.getPicUrl();
        beansTrack.mp3Url = track.getUrl();
        beansTrack.duration = String.valueOf(track.getDuration());
        beansTrack.size = String.valueOf(track.getSize());
        return beansTrack;
    }

    /** The older track bean with the newer one's values; non-numeric values become 0. */
    public static Track toMediaTrack(com.belnomex.bevatingting.beans.media.Track beansTrack) {
        Track track = new Track();
        track.setId((int) number(beansTrack.id));
        track.setName(beansTrack.name);
        track.setSinger(beansTrack.singer);
        track.setPicUrl(beansTrack.picUrl);
        track.setUrl(beansTrack.mp3Url);
        track.setDuration((int) number(beansTrack.duration));
        track.setSize(number(beansTrack.size));
        return track;
    }

    private static long number(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

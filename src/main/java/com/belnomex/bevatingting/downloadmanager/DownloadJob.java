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
    public static com.belnomex.bevatingting.beans.media.Track toBeansTrack(Track t) {
        com.belnomex.bevatingting.beans.media.Track b = new com.belnomex.bevatingting.beans.media.Track();
        b.id = String.valueOf(t.getId());
        b.name = t.getName();
        b.singer = t.getSinger();
        b.picUrl = t.getPicUrl();
        b.mp3Url = t.getUrl();
        b.duration = String.valueOf(t.getDuration());
        b.size = String.valueOf(t.getSize());
        return b;
    }

    /** The older track bean with the newer one's values; non-numeric values become 0. */
    public static Track toMediaTrack(com.belnomex.bevatingting.beans.media.Track b) {
        Track t = new Track();
        t.setId((int) number(b.id));
        t.setName(b.name);
        t.setSinger(b.singer);
        t.setPicUrl(b.picUrl);
        t.setUrl(b.mp3Url);
        t.setDuration((int) number(b.duration));
        t.setSize(number(b.size));
        return t;
    }

    private static long number(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0 : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

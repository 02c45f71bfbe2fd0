package com.belnomex.bevatingting.activity;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.beans.media.Track;
import com.gy.utils.download.DownloadBean;

import java.io.File;

/**
 * Where a track's download lives: the newer generation's download calls go through getDownloadBean. The download
 * screen itself is MyDownloadActivity (ActivityStarter.startDownloadActivity).
 */
public class DownloadActivity {

    /** The download of track: its mp3Url, saved as "<id>.mp3" in the app's download folder. */
    public static DownloadBean getDownloadBean(Track track) {
        DownloadBean bean = new DownloadBean();
        bean.url = track.mp3Url;
        bean.storePath = new File(BTApplication.getApplication().getFilesDir(), "download").getPath();
        bean.fileName = track.id + ".mp3";
        return bean;
    }
}

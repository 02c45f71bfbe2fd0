package com.gy.utils.download;

import com.gy.utils.database.annotation.DBTable;

/**
 * One download: source url, target storePath/fileName, progress in bytes and its state
 * (0 waiting, 1 running, 2 finished, 3 paused, 4 error; extraMsg tells the error).
 */
@DBTable(primaryKey = "url")
public class DownloadBean {
    public static final int STATE_WAITING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_ERROR = 4;

    public String url;
    public String storePath;
    public String fileName;
    public String extraMsg;
    public String lastMordify;
    public String md5;
    public int storedLen;
    public int contentLen;
    public int state;
    /** bytes per second */
    public int downSpeed;
}

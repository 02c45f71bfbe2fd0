package com.gy.utils.audio.mpd.beans;

/**
 * A song in an MPD queue or stored playlist. Library files are named by track id ("123.mp3"); streams carry the
 * track id in their query ("http://host/a.mp3?id=123").
 */
public class Music {
    public String file;
    /** position in the queue */
    public int pos;
    /** the queue entry's MPD id */
    public int mpdId;
    /** seconds */
    public int time;

    public boolean isStream() {
        return file != null && file.contains("://");
    }

    public static String getId(String file) {
        if (file == null) {
            return "";
        }
        if (file.contains("://")) {
            int q = file.indexOf('?');
            if (q < 0) {
                return "";
            }
            for (String param : file.substring(q + 1).split("&")) {
                if (param.startsWith("id=")) {
                    return param.substring(3);
                }
            }
            return "";
        }
        String name = file.substring(file.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String id2FileName(String id) {
        return id + ".mp3";
    }

    @Override
    public String toString() {
        return "Music{file=" + file + ", pos=" + pos + ", mpdId=" + mpdId + ", time=" + time + "}";
    }
}

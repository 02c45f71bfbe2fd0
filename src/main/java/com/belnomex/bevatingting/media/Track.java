package com.belnomex.bevatingting.media;

import com.gy.utils.database.annotation.DBTable;

/**
 * One track as the older screens see it: an int id, getters, the duration in seconds and the size
 * in bytes. The field names are those of the back end's JSON (gson) and the columns of its tables
 * in the app's database; mp3Url is the stream's address.
 */
@DBTable(primaryKey = "id")
public class Track {
    public int id;
    public String name;
    public String singer;
    public String picUrl;
    public String mp3Url;
    public int duration;
    public long size;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return mp3Url;
    }

    public void setUrl(String mp3Url) {
        this.mp3Url = mp3Url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}

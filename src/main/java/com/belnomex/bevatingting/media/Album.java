package com.belnomex.bevatingting.media;

import com.gy.utils.database.annotation.DBTable;

/**
 * An album ("plist"): one from the back end (gson), or one of my own albums, whose creator is
 * Constants.Creator. The fields are also the columns of its tables in the app's database.
 */
@DBTable(primaryKey = "id")
public class Album {
    public int id;
    public String name;
    public String description;
    public String picUrl;
    public String creator;
    public int trackNum;
    public int favorNum;
    public int playNum;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public int getTrackNum() {
        return trackNum;
    }

    public void setTrackNum(int trackNum) {
        this.trackNum = trackNum;
    }

    public int getFavorNum() {
        return favorNum;
    }

    public int getPlayNum() {
        return playNum;
    }
}

/*
 * Carries named URL strings as public fields and moves them through a Parcel field by field.
 * isCorrect treats the config as usable only when a fixed subset of the fields is non-empty.
 * toString lists every declared field by reflection. Most fields start as empty strings; popupAds
 * starts as null.
 */
package com.belnomex.bevatingting.beans.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class TtUrlConfig implements Parcelable {
    public String plistByTag = "";
    public String plistTracksByplistId = "";
    public String searchByKeyword = ""; // 根据关键字搜索专辑和声音
    public String anchor = "";
    public String anchors = "";
    public String edutTags = "";
    public String tagsByType = "";
    public String plistsByTags = "";
    public String tracks = "";
    public String sendCommand = "";
    public String upToken = "";
    public String joinGroup = "";
    public String unJoinGroup = "";
    public String getCommand = "";
    public String setGroupName = "";
    public String dissolveGroup = "";
    public String eduPlistsByTags = "";
    public String hotTags = "";
    public String plist = "";
    public String createGroup = "";
    public String live = "";
    public String programs = "";
    public String bindSN = "";
    public String recContent = "";
    public String plistsByAge = "";
    public String tracksByTag = "";
    public String hotAnchors = "";
    public String recTrack4Search = "";
    public String recHome = "";
    public String productsByCategory = "";
    public String intelliProductSn = "";
    public String tracksByTag4Shuffle = "";
    public String plistsForCar = "";
    public String recApp = ""; // 获取应用推荐
    public String hash = "";
    /**
     * The only field with no initial value, so it stays null until assigned, and toString then
     * prints the text null for it.
     */
    public String popupAds; // 启动弹屏

    /**
     * Checks 14 of the fields; the others, such as recApp, hash or popupAds, may be empty and the
     * config still counts as correct. A single empty checked field, for example recHome, makes
     * this return false.
     */
    public boolean isCorrect() {
        if (!TextUtils.isEmpty(plistByTag)
                && !TextUtils.isEmpty(plistTracksByplistId)
                && !TextUtils.isEmpty(searchByKeyword)
                && !TextUtils.isEmpty(anchor)
                && !TextUtils.isEmpty(anchors)
                && !TextUtils.isEmpty(plistsByTags)
                && !TextUtils.isEmpty(tracks)
                && !TextUtils.isEmpty(recContent)
                && !TextUtils.isEmpty(tracksByTag)
                && !TextUtils.isEmpty(hotAnchors)
                && !TextUtils.isEmpty(recTrack4Search)
                && !TextUtils.isEmpty(recHome)
                && !TextUtils.isEmpty(tracksByTag4Shuffle)
                && !TextUtils.isEmpty(plistsForCar)) {
            return true;
        }
        return false;
    }

    /**
     * Builds name:value lines for every field declared in this class, the static CREATOR included,
     * in the order reflection returns them, which Java does not guarantee. A null value prints as
     * null, and a field that cannot be read is skipped after its stack trace.
     */
    @Override
    public String toString() {
        String toString = "";
        Field[] fields = getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                String name = field.getName();
                String value = "" + field.get(this);
                toString += (name + ":" + value + "\n");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return toString;
    }

    /**
     * Leaves every field at its declared default.
     */
    public TtUrlConfig() {

    }

    /**
     * Field order here must match writeToParcel exactly, because a Parcel stores values by
     * position only; a new field has to be added at the same place in both.
     */
    protected TtUrlConfig(Parcel in) {
        plistByTag = in.readString();
        plistTracksByplistId = in.readString();
        searchByKeyword = in.readString();
        anchor = in.readString();
        anchors = in.readString();
        edutTags = in.readString();
        tagsByType = in.readString();
        plistsByTags = in.readString();
        tracks = in.readString();
        sendCommand = in.readString();
        upToken = in.readString();
        joinGroup = in.readString();
        unJoinGroup = in.readString();
        getCommand = in.readString();
        setGroupName = in.readString();
        dissolveGroup = in.readString();
        eduPlistsByTags = in.readString();
        hotTags = in.readString();
        plist = in.readString();
        createGroup = in.readString();
        live = in.readString();
        programs = in.readString();
        bindSN = in.readString();
        recContent = in.readString();
        plistsByAge = in.readString();
        tracksByTag = in.readString();
        hotAnchors = in.readString();
        recTrack4Search = in.readString();
        recHome = in.readString();
        productsByCategory = in.readString();
        intelliProductSn = in.readString();
        tracksByTag4Shuffle = in.readString();
        plistsForCar = in.readString();
        recApp = in.readString();
        hash = in.readString();
        popupAds = in.readString();
    }

    /**
     * Creator the platform uses to rebuild instances from a Parcel; newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<TtUrlConfig> CREATOR = new Creator<TtUrlConfig>() {
        @Override
        public TtUrlConfig createFromParcel(Parcel in) {
            return new TtUrlConfig(in);
        }

        @Override
        public TtUrlConfig[] newArray(int size) {
            return new TtUrlConfig[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them; flags are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(plistByTag);
        dest.writeString(plistTracksByplistId);
        dest.writeString(searchByKeyword);
        dest.writeString(anchor);
        dest.writeString(anchors);
        dest.writeString(edutTags);
        dest.writeString(tagsByType);
        dest.writeString(plistsByTags);
        dest.writeString(tracks);
        dest.writeString(sendCommand);
        dest.writeString(upToken);
        dest.writeString(joinGroup);
        dest.writeString(unJoinGroup);
        dest.writeString(getCommand);
        dest.writeString(setGroupName);
        dest.writeString(dissolveGroup);
        dest.writeString(eduPlistsByTags);
        dest.writeString(hotTags);
        dest.writeString(plist);
        dest.writeString(createGroup);
        dest.writeString(live);
        dest.writeString(programs);
        dest.writeString(bindSN);
        dest.writeString(recContent);
        dest.writeString(plistsByAge);
        dest.writeString(tracksByTag);
        dest.writeString(hotAnchors);
        dest.writeString(recTrack4Search);
        dest.writeString(recHome);
        dest.writeString(productsByCategory);
        dest.writeString(intelliProductSn);
        dest.writeString(tracksByTag4Shuffle);
        dest.writeString(plistsForCar);
        dest.writeString(recApp);
        dest.writeString(hash);
        dest.writeString(popupAds);
    }
}

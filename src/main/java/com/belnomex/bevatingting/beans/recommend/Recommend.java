/*
 * A recommendation entry that can be written into a Parcel, for example as an Intent extra. The
 * parcel constructor reads the ten strings in exactly the order writeToParcel writes them. Nested
 * items go through SubRecommend's CREATOR.
 */
package com.belnomex.bevatingting.beans.recommend;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A recommendation block (type: RecUrl.RecType) with its items, or one entry of an update/ad list.
 */
public class Recommend implements Parcelable {
    public String type;
    public String name;
    public String title;
    public String tagId;
    public String color;
    public String url;
    public String picUrl;
    public String thumbPicUrl;
    public String gmtPub;
    public String gmtEnd;
    public List<SubRecommend> subRecs;

    public Recommend() {
    }

    /**
     * Reads must mirror writeToParcel field for field. A new field has to be added at the same
     * position in both, or every later field is read shifted.
     */
    protected Recommend(Parcel in) {
        type = in.readString();
        name = in.readString();
        title = in.readString();
        tagId = in.readString();
        color = in.readString();
        url = in.readString();
        picUrl = in.readString();
        thumbPicUrl = in.readString();
        gmtPub = in.readString();
        gmtEnd = in.readString();
        // createTypedArrayList gives null when writeTypedList wrote null, so a null subRecs
        // survives the round trip.
        subRecs = in.createTypedArrayList(SubRecommend.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(tagId);
        dest.writeString(color);
        dest.writeString(url);
        dest.writeString(picUrl);
        dest.writeString(thumbPicUrl);
        dest.writeString(gmtPub);
        dest.writeString(gmtEnd);
        dest.writeTypedList(subRecs);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * The Parcelable machinery looks up CREATOR by name, so it must stay public static final.
     */
    public static final Creator<Recommend> CREATOR = new Creator<Recommend>() {
        @Override
        public Recommend createFromParcel(Parcel in) {
            return new Recommend(in);
        }

        @Override
        public Recommend[] newArray(int size) {
            return new Recommend[size];
        }
    };
}

/*
 * A recommendation item written to and read from a Parcel as six strings in a fixed order, which
 * lets Recommend carry a list of them.
 */
package com.belnomex.bevatingting.beans.recommend;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of a recommendation block; url is the link it opens (see RecUrl), type a RecUrl.RecType.
 */
public class SubRecommend implements Parcelable {
    public String type;
    public String name;
    public String picUrl;
    public String word;
    public String tagId;
    public String url;

    public SubRecommend() {
    }

    /**
     * The read order must match writeToParcel exactly, and a new field must go into both methods
     * at the same position.
     */
    protected SubRecommend(Parcel in) {
        type = in.readString();
        name = in.readString();
        picUrl = in.readString();
        word = in.readString();
        tagId = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(picUrl);
        dest.writeString(word);
        dest.writeString(tagId);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Recommend's parcel constructor uses this CREATOR to rebuild its subRecs list.
     */
    public static final Creator<SubRecommend> CREATOR = new Creator<SubRecommend>() {
        @Override
        public SubRecommend createFromParcel(Parcel in) {
            return new SubRecommend(in);
        }

        @Override
        public SubRecommend[] newArray(int size) {
            return new SubRecommend[size];
        }
    };
}

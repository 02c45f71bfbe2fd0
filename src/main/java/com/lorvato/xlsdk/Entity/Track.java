/*
 * Stores track metadata as string fields and moves it between components as a Parcelable.
 * writeToParcel and the Parcel constructor write and read the same 27 fields in the same order,
 * which is what makes a round trip restore each value to its own field. isTrackInfoComplete tests
 * four of those fields to tell whether a track can be used.
 */
package com.lorvato.xlsdk.Entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Track implements Parcelable {

    public String id = "";
    public String name = "";
    public String feeTier = "";
    public String creator = "";
    public String creatorUid = "";
    public String picUrl = "";
    public String singer = "";
    public String duration = "";
    public String mp3Url = "";
    public String size = "";
    public String playNum = "";
    public String commentNum = "";
    public String shareNum = "";
    public String favorNum = "";
    public String downNum = "";
    public String gmtPub = "";
    public String lmp3Url = "";
    public String lbit = "";
    public String lsize = "";
    public String nmp3Url = "";
    public String nbit = "";
    public String nsize = "";
    public String hmp3Url = "";
    public String hbit = "";
    public String hsize = "";
    public String visitTime = "";
    public String visitDur = "";


    /**
     * Needs id, mp3Url, name and duration all non-empty; TextUtils.isEmpty counts null as empty,
     * which covers a field read back as null from a parcel. The lmp3Url, nmp3Url and hmp3Url
     * variants are not consulted.
     */
    public boolean isTrackInfoComplete() {
        if (!TextUtils.isEmpty(id)&&!TextUtils.isEmpty(mp3Url)&&!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(duration)) {
            return true;
        }

        return false;
    }

    /**
     * Parcelable requires this public static field named CREATOR to rebuild instances and arrays
     * on the receiving side.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    /**
     * Leaves every field at its empty-string initializer.
     */
    public Track() {
    }

    /**
     * The read order must match writeToParcel exactly; adding or moving a field on only one side
     * shifts every later value into the wrong field.
     */
    protected Track(Parcel in) {
        id = in.readString();
        name = in.readString();
        feeTier = in.readString();
        creator = in.readString();
        creatorUid = in.readString();
        picUrl = in.readString();
        singer = in.readString();
        duration = in.readString();
        mp3Url = in.readString();
        size = in.readString();
        playNum = in.readString();
        commentNum = in.readString();
        shareNum = in.readString();
        favorNum = in.readString();
        downNum = in.readString();
        gmtPub = in.readString();
        lmp3Url = in.readString();
        lbit = in.readString();
        lsize = in.readString();
        nmp3Url = in.readString();
        nbit = in.readString();
        nsize = in.readString();
        hmp3Url = in.readString();
        hbit = in.readString();
        hsize = in.readString();
        visitTime = in.readString();
        visitDur = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(feeTier);
        parcel.writeString(creator);
        parcel.writeString(creatorUid);
        parcel.writeString(picUrl);
        parcel.writeString(singer);
        parcel.writeString(duration);
        parcel.writeString(mp3Url);
        parcel.writeString(size);
        parcel.writeString(playNum);
        parcel.writeString(commentNum);
        parcel.writeString(shareNum);
        parcel.writeString(favorNum);
        parcel.writeString(downNum);
        parcel.writeString(gmtPub);
        parcel.writeString(lmp3Url);
        parcel.writeString(lbit);
        parcel.writeString(lsize);
        parcel.writeString(nmp3Url);
        parcel.writeString(nbit);
        parcel.writeString(nsize);
        parcel.writeString(hmp3Url);
        parcel.writeString(hbit);
        parcel.writeString(hsize);
        parcel.writeString(visitTime);
        parcel.writeString(visitDur);
    }
}

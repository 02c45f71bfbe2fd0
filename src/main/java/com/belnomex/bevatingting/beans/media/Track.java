/*
 * Holds the metadata of one audio track as string fields that all start as empty strings, and
 * marks the class as a database table keyed on id through the DBTable annotation. It implements
 * Parcelable so a track can travel through Android Parcels. The parcel constructor reads the
 * fields in exactly the order writeToParcel writes them. Values are stored by position with no
 * names, so adding, removing or reordering a field means changing both lists the same way.
 * isTrackInfoComplete checks the minimum set of fields a track needs.
 */
package com.belnomex.bevatingting.beans.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gy.utils.database.annotation.DBTable;

/**
 * 单个音频数据封装类
 */
@DBTable(primaryKey = "id")
public class Track implements Parcelable{
    /**
     * 音频id
     */
    public String id = "";
    /**
     * 音频名称
     */
    public String name = "";
    public String feeTier = "";
    /**
     * 音频创建者/上传者
     */
    public String creator = "";
    /**
     * 音频创建者/上传者 uid
     */
    public String creatorUid = "";
    /**
     *音频封面url
     */
    public String picUrl = "";
    /**
     * 音频歌手
     */
    public String singer = "";
    /**
     *音频时长
     */
    public String duration = "";
    /**
     *音频地址
     */
    public String mp3Url = "";
    public String size = "";
    /**
     *播放次数
     */
    public String playNum = "";
    /**
     *评论次数
     */
    public String commentNum = "";
    /**
     *分享次数
     */
    public String shareNum = "";
    /**
     *音频收藏次数
     */
    public String favorNum = "";
    /**
     *音频下载次数
     */
    public String downNum = "";
    /**
     *发布时间
     */
    public String gmtPub = "";
    /**
     *音频地址
     */
    public String lmp3Url = "";
    /**
     *比特率
     */
    public String lbit = "";
    /**
     * The l, n and h groups each hold a URL, bit rate and size string, alongside mp3Url and size.
     * They are read and written together in the parcel order below.
     */
    public String lsize = "";
    public String nmp3Url = "";
    public String nbit = "";
    public String nsize = "";
    public String hmp3Url = "";
    public String hbit = "";
    /**
     * 	字符串(字节数)
     */
    public String hsize = "";
    /**
     * 该音频最近浏览的时间
     */
    public String visitTime = "";
    /**
     * 该音频最近浏览的时长
     */
    public String visitDur = "";


    /**
     * Leaves every field at its empty-string default.
     */
    public Track() {
    }

    /**
     * Returns true only when id, mp3Url, name and duration are all non-empty. TextUtils.isEmpty
     * treats null the same as "", so a field that came back null from a parcel also counts as
     * missing.
     */
    public boolean isTrackInfoComplete() {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(mp3Url) ||
                TextUtils.isEmpty(name) || TextUtils.isEmpty(duration)) {
            return false;
        }
        return true;
    }

    /**
     * Must read in the same order writeToParcel writes. A null that was written comes back as null
     * and replaces the "" default, so readers of these fields should expect null after
     * unparcelling.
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
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format; it must stay identical to the reads in Track(Parcel).
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(feeTier);
        dest.writeString(creator);
        dest.writeString(creatorUid);
        dest.writeString(picUrl);
        dest.writeString(singer);
        dest.writeString(duration);
        dest.writeString(mp3Url);
        dest.writeString(size);
        dest.writeString(playNum);
        dest.writeString(commentNum);
        dest.writeString(shareNum);
        dest.writeString(favorNum);
        dest.writeString(downNum);
        dest.writeString(gmtPub);
        dest.writeString(lmp3Url);
        dest.writeString(lbit);
        dest.writeString(lsize);
        dest.writeString(nmp3Url);
        dest.writeString(nbit);
        dest.writeString(nsize);
        dest.writeString(hmp3Url);
        dest.writeString(hbit);
        dest.writeString(hsize);
        dest.writeString(visitTime );
        dest.writeString(visitDur);
    }



    /**
     * Parcelable requires this static CREATOR to rebuild Track objects. newArray returns an array
     * filled with nulls.
     */
    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }
        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}

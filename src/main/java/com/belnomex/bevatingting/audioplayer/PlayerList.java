/*
 * Holds a playlist as an ordered track list with a cursor into it and a numeric play mode, and can
 * be sent through a Parcel. Navigation methods move the cursor and wrap at either end, the peek
 * methods report a neighbour without moving it, and only autoNext reads the play mode. The
 * navigation and peek methods return null when the list is null or empty, so callers check for
 * null before playing.
 */
package com.belnomex.bevatingting.audioplayer;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belnomex.bevatingting.beans.media.Track;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayerList implements Parcelable {
    private String name;
    private List<Track> tracks;
    private int playMode = 0;
    private int currentPos;

    public PlayerList() {
    }


    /**
     * Reads fields in the same order writeToParcel writes them: name, tracks, play mode, cursor.
     */
    protected PlayerList(Parcel in) {
        name = in.readString();
        tracks = in.createTypedArrayList(Track.CREATOR);
        playMode = in.readInt();
        currentPos = in.readInt();
    }

    public static final Creator<PlayerList> CREATOR = new Creator<PlayerList>() {
        @Override
        public PlayerList createFromParcel(Parcel in) {
            return new PlayerList(in);
        }

        @Override
        public PlayerList[] newArray(int size) {
            return new PlayerList[size];
        }
    };

    /**
     * A null or empty name falls back to a fixed default label.
     */
    public String getName() {
        if (TextUtils.isEmpty(name))
            return "手机节目";
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null or empty input is ignored and the old tracks stay. Otherwise the contents are copied in
     * and the cursor is not reset, so getCurrentTrack's modulo may later fold it back into range.
     */
    public void setTracks(List<Track> tracks) {
        if (tracks != null && tracks.size() > 0) {
            if (this.tracks == null)
                this.tracks = new ArrayList<Track>();
            this.tracks.clear();
            this.tracks.addAll(tracks);
        }
    }

    public void setPlayMode(int mode) {
        this.playMode = mode;
    }

    public void setTrack(int position, Track track) {
        if (tracks != null && tracks.size() > position) {
            tracks.set(position, track);
        }
    }

    /**
     * Returns the live internal list, so changes made through it affect this playlist.
     */
    public List<Track> getAllTracks() {
        return tracks;
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * Moves the cursor only when the position is below the list size; otherwise the cursor stays
     * and null is returned.
     */
    public Track setCurrentPos(int currentPos) {
        Track track = null;
        if (tracks != null && tracks.size() > currentPos) {
            this.currentPos = currentPos;
            track = tracks.get(currentPos);
        }
        return track;
    }
	
	/**
	 * Folds the cursor back into range with modulo and stores it: a cursor of 5 with 3 tracks
	 * becomes 2.
	 */
	public Track getCurrentTrack() {
        Track track = null;
        if (tracks != null && tracks.size() > 0) {
            currentPos = currentPos % tracks.size();
            track = tracks.get(currentPos);
        }
        return track;
    }

    /**
     * Chooses the track after one finishes. Mode 1 keeps the cursor, and mode 2 jumps to a
     * position from a Random seeded with the current time. Any other mode steps forward with wrap,
     * so 2 of 3 goes to 0.
     */
    public Track autoNext() {
        Track track = null;
        if (tracks != null && tracks.size() > 0) {
            switch (playMode) {
                case 1:
                    // 单曲循环，保持当前位置
                    break;
                case 2:
                    Random random = new Random(System.currentTimeMillis());
                    currentPos = Math.abs(random.nextInt()) % tracks.size();
                    break;
                default:
                    currentPos = (currentPos + 1) % tracks.size();
                    break;
            }
            track = tracks.get(currentPos);
        }
        return track;
    }

    public Track next() {
        Track track = null;
        if (tracks == null || tracks.isEmpty())
            return track;
        currentPos = (currentPos + 1) % tracks.size();
        track = tracks.get(currentPos);
        return track;
    }

    public Track prev() {
        Track track = null;
        if (tracks == null || tracks.isEmpty())
            return track;
        // A negative operand keeps the Java remainder negative: from 0 with 4 tracks, (0-1)%4 is
        // -1, which the check wraps to 3.
        currentPos = (currentPos - 1) % tracks.size();
        if (currentPos < 0) {
            currentPos = tracks.size() - 1;
        }
        track = tracks.get(currentPos);
        return track;
    }

    public Track skipTo(int pos) {
        Track track = null;
        if (tracks == null || tracks.isEmpty())
            return track;
        // Out-of-range targets are clamped instead of rejected: with 3 tracks, 7 lands on 2 and -4
        // on 0.
        if (tracks.size() <= pos)
            this.currentPos = tracks.size() - 1;
        else if (pos < 0)
            this.currentPos = 0;
        else
            this.currentPos = pos;
        track = tracks.get(currentPos);
        return track;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public Track getNextTrack() {
        Track track = null;
        if (tracks == null || tracks.isEmpty())
            return track;
        int nextPos = (currentPos + 1) % tracks.size();
        track = tracks.get(nextPos);
        return track;
    }

    public Track getPrevTrack() {
        Track track = null;
        if (tracks == null || tracks.isEmpty())
            return track;
        // Unlike gePrevTrack, a negative index is clamped to 0, so from the first track this
        // reports the first track itself.
        int prevPos = (currentPos - 1) % tracks.size();
        if (prevPos < 0)
            prevPos = 0;
        track = tracks.get(prevPos);
        return track;
    }

    public Track gePrevTrack() {
        Track track = null;
        if (tracks == null || tracks.isEmpty())
            return track;
        // Wraps like prev(): from position 0 with 4 tracks this reports index 3, without moving
        // the cursor.
        int prevPos = (currentPos - 1) % tracks.size();
        if (prevPos < 0)
            prevPos = tracks.size() - 1;
        track = tracks.get(prevPos);
        return track;
    }

    public void remove(int position) {
        if (tracks != null && tracks.size() > position) {
            tracks.remove(position);
            // Removing an entry before the cursor shifts the cursor down, so it keeps pointing at
            // the same track; removing at or after the cursor leaves the index unchanged.
            if (position < currentPos) {
                currentPos--;
                if (currentPos < 0)
                    currentPos = 0;
            }
        }
    }

    public void clear() {
        if (tracks != null)
            tracks.clear();
        currentPos = 0;
    }

    public boolean isEmpty() {
        if (tracks == null || tracks.size() <= 0)
            return true;
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(tracks);
        dest.writeInt(playMode);
        dest.writeInt(currentPos);
    }
}

package com.belnomex.bevatingting.bean;

import com.belnomex.bevatingting.media.Track;

import java.util.List;

/**
 * One page of an album's tracks, with the album's track total.
 */
public class SonglistJson {
    private List<Track> tracks;
    private int total;

    public List<Track> getTracks() {
        return tracks;
    }

    public int getTotal() {
        return total;
    }
}

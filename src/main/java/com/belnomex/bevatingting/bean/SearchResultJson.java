package com.belnomex.bevatingting.bean;

import com.belnomex.bevatingting.media.Album;
import com.belnomex.bevatingting.media.Track;

import java.util.List;

/**
 * One page of a keyword search: the matching tracks and albums.
 */
public class SearchResultJson {
    private List<Track> tracks;
    private List<Album> plists;

    public List<Track> getTracks() {
        return tracks;
    }

    public List<Album> getPlists() {
        return plists;
    }
}

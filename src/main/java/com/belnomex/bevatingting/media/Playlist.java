package com.belnomex.bevatingting.media;

import java.util.ArrayList;
import java.util.List;

/**
 * The older player's list of tracks. getPlaylist returns the live list, which callers edit.
 */
public class Playlist {
    private final List<Track> tracks = new ArrayList<Track>();

    public void addTracks(List<Track> list) {
        if (list != null) {
            tracks.addAll(list);
        }
    }

    public Track getTrack(int index) {
        return index >= 0 && index < tracks.size() ? tracks.get(index) : null;
    }

    public List<Track> getPlaylist() {
        return tracks;
    }

    public int size() {
        return tracks.size();
    }

    public void clear() {
        tracks.clear();
    }
}

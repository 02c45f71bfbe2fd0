/*
 * Wraps the track list of one search answer.
 */
package com.belnomex.bevatingting.beans.search;

import com.belnomex.bevatingting.beans.media.Track;

import java.util.List;

public class SearchResult {
    public List<Track> tracks;
}

/*
 * Wraps a track list, the class a "TracksByTag" answer is parsed into.
 */
package com.belnomex.bevatingting.beans.media;

import java.util.List;

public class Tracks {
    public List<Track> tracks;
}

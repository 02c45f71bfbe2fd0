package com.belnomex.bevatingting.bean;

import com.belnomex.bevatingting.media.Album;

import java.util.List;

/**
 * One page of the albums under a tag.
 */
public class AlbumlistByTagIDJson {
    private List<Album> plists;

    public List<Album> getPlists() {
        return plists;
    }
}

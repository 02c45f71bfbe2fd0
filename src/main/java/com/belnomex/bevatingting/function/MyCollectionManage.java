package com.belnomex.bevatingting.function;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.database.TtDBHelper;
import com.belnomex.bevatingting.media.Album;
import com.belnomex.bevatingting.media.Track;

import java.util.List;

/**
 * My favourite tracks and albums, kept in the app's database, newest first; one row per id.
 */
public class MyCollectionManage {
    static final String TABLE_TRACKS = "Table_Fav_Tracks";
    static final String TABLE_ALBUMS = "Table_Fav_Albums";

    private TtDBHelper db() {
        return BTApplication.getDBHelper();
    }

    public List<Track> getFavTrackList() {
        return db().query(Track.class, "SELECT * FROM " + TABLE_TRACKS + " ORDER BY rowid DESC", null);
    }

    public List<Album> getFavAlbumList() {
        return db().query(Album.class, "SELECT * FROM " + TABLE_ALBUMS + " ORDER BY rowid DESC", null);
    }

    public void addOneInFavPlaylist(Track track) {
        db().insertOrReplace(TABLE_TRACKS, track);
    }

    public void deleteOneInFavPlaylist(Track track) {
        db().delete(TABLE_TRACKS, "id=?", new String[]{String.valueOf(track.getId())});
    }

    public void addOneInFavAlbumList(Album album) {
        db().insertOrReplace(TABLE_ALBUMS, album);
    }

    public void deleteOneInFavAlbumList(Album album) {
        db().delete(TABLE_ALBUMS, "id=?", new String[]{String.valueOf(album.getId())});
    }

    public boolean checkFavState(Track track) {
        return track != null && db().isExist(TABLE_TRACKS, "id=?", new String[]{String.valueOf(track.getId())});
    }

    public boolean checkFavState(Album album) {
        return album != null && db().isExist(TABLE_ALBUMS, "id=?", new String[]{String.valueOf(album.getId())});
    }
}

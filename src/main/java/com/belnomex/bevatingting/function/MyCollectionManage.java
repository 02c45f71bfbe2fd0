package com.belnomex.bevatingting.function;

import android.database.DatabaseUtils;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.database.TtDBHelper;
import com.belnomex.bevatingting.media.Album;
import com.belnomex.bevatingting.media.Track;
import com.gy.utils.database.annotation.DBTable;

import java.lang.reflect.Field;
import java.util.List;

/**
 * My favourite tracks and albums, kept in the app's database, newest first; one row per id.
 */
public class MyCollectionManage {
    static final String TABLE_TRACKS = "Table_Fav_Tracks";
    static final String TABLE_ALBUMS = "Table_Fav_Albums";

    private TtDBHelper db() {
        TtDBHelper db = BTApplication.getDBHelper();
        db.createTable(TABLE_TRACKS, FavTrack.class);
        db.createTable(TABLE_ALBUMS, FavAlbum.class);
        return db;
    }

    /** Copies the public fields of from (a Track or an Album) onto the row to, which extends its class. */
    public static <T> T copy(Object from, T to) {
        try {
            for (Field f : to.getClass().getSuperclass().getFields()) {
                f.set(to, f.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return to;
    }

    /** Adds the row after all others in its table: its favOrder is one above the highest. */
    private void add(String table, Object row) {
        TtDBHelper db = db();
        long order = DatabaseUtils.longForQuery(db.getReadableDatabase(), "SELECT IFNULL(MAX(favOrder), 0) + 1 FROM " + table, null);
        if (row instanceof FavTrack) {
            ((FavTrack) row).favOrder = order;
        } else {
            ((FavAlbum) row).favOrder = order;
        }
        db.insertOrReplace(table, row);
    }

    public List<Track> getFavTrackList() {
        return db().query(Track.class, "SELECT * FROM " + TABLE_TRACKS + " ORDER BY favOrder DESC", null);
    }

    public List<Album> getFavAlbumList() {
        return db().query(Album.class, "SELECT * FROM " + TABLE_ALBUMS + " ORDER BY favOrder DESC", null);
    }

    public void addOneInFavPlaylist(Track track) {
        add(TABLE_TRACKS, copy(track, new FavTrack()));
    }

    public void deleteOneInFavPlaylist(Track track) {
        db().delete(TABLE_TRACKS, "id=?", new String[]{String.valueOf(track.getId())});
    }

    public void addOneInFavAlbumList(Album album) {
        add(TABLE_ALBUMS, copy(album, new FavAlbum()));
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

    @DBTable(primaryKey = "id")
    public static class FavTrack extends Track {
        public long favOrder;
    }

    @DBTable(primaryKey = "id")
    public static class FavAlbum extends Album {
        public long favOrder;
    }
}

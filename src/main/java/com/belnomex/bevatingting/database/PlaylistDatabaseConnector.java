/*
 * Keeps the default and recent playlists as ListTrack rows in two tables of the app's TtDBHelper,
 * each row a copy of a Track plus a listOrder, and hands favourites over to MyCollectionManage.
 * Every public method reaches the database through db(), which asks for both tables first, so
 * callers need no setup call. The default list is stored with listOrder 0..n-1 and read back in
 * that order. A recent play gets one more than the highest order and is read highest first.
 */
package com.belnomex.bevatingting.database;

import android.database.DatabaseUtils;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.function.MyCollectionManage;
import com.belnomex.bevatingting.media.Track;
import com.gy.utils.database.annotation.DBTable;

import java.util.List;

/**
 * The older generation's playlists in the app's database: the default (now playing) list in its
 * order, the recent plays newest first, and the favourite tracks (MyCollectionManage's table).
 * The track id is the row id, so each row keeps its place in listOrder.
 */
public class PlaylistDatabaseConnector {
    private static final String TABLE_DEFAULT = "Table_Default_Playlist";
    private static final String TABLE_RECENT = "Table_Recent_Playlist";

    /**
     * Each public method goes through here, so createTable is requested for both tables on every
     * access, with the same names and ListTrack class each time.
     */
    private TtDBHelper db() {
        TtDBHelper db = BTApplication.getDBHelper();
        db.createTable(TABLE_DEFAULT, ListTrack.class);
        db.createTable(TABLE_RECENT, ListTrack.class);
        return db;
    }

    /**
     * listOrder is set after MyCollectionManage.copy has filled the fresh ListTrack, so the row
     * always ends up with the given order.
     */
    private ListTrack row(Track track, long order) {
        ListTrack row = MyCollectionManage.copy(track, new ListTrack());
        row.listOrder = order;
        return row;
    }

    public void deleteAllInDefaultPlaylist() {
        db().delete(TABLE_DEFAULT, null, null);
    }

    /**
     * A null list is ignored. Rows are replaced by id, so a track listed twice keeps only its last
     * index; for example [A, B, A] leaves A at 2 and B at 1. Rows not in the list are kept, so to
     * replace the list, call deleteAllInDefaultPlaylist first.
     */
    public void addALLInDefaultPlaylist(List<Track> tracks) {
        if (tracks != null) {
            TtDBHelper db = db();
            for (int i = 0; i < tracks.size(); i++) {
                db.insertOrReplace(TABLE_DEFAULT, row(tracks.get(i), i));
            }
        }
    }

    public List<Track> getDefaultPlaylist() {
        return db().query(Track.class, "SELECT * FROM " + TABLE_DEFAULT + " ORDER BY listOrder", null);
    }

    /**
     * The new order is MAX(listOrder)+1, and IFNULL makes it 1 for an empty table. Replaying a
     * track replaces its row: with orders 1, 2 and 3, replaying the track at 1 moves it to 4, the
     * top of getRecentPlaylist, and it does not appear twice.
     */
    public void addOneInRencentPlaylist(Track track) {
        TtDBHelper db = db();
        db.insertOrReplace(TABLE_RECENT, row(track, DatabaseUtils.longForQuery(db.getReadableDatabase(), "SELECT IFNULL(MAX(listOrder), 0) + 1 FROM " + TABLE_RECENT, null)));
    }

    public List<Track> getRecentPlaylist() {
        return db().query(Track.class, "SELECT * FROM " + TABLE_RECENT + " ORDER BY listOrder DESC", null);
    }

    public void deleteOneInRencentPlaylist(Track track) {
        db().delete(TABLE_RECENT, "id=?", new String[]{String.valueOf(track.getId())});
    }

    public void deleteAllInRencentPlaylist() {
        db().delete(TABLE_RECENT, null, null);
    }

    public List<Track> getFavPlaylist() {
        return new MyCollectionManage().getFavTrackList();
    }

    /**
     * With id as the primary key, insertOrReplace keys each playlist row by the track id.
     */
    @DBTable(primaryKey = "id")
    public static class ListTrack extends Track {
        public long listOrder;
    }
}

package com.belnomex.bevatingting.function;

import android.content.Context;
import android.database.DatabaseUtils;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.constants.Constants;
import com.belnomex.bevatingting.database.TtDBHelper;
import com.belnomex.bevatingting.media.Album;
import com.belnomex.bevatingting.media.Track;
import com.gy.utils.database.annotation.DBTable;

import java.util.ArrayList;
import java.util.List;

/**
 * My own albums ("playlists") and their tracks, kept in the app's database per owner.
 * createPlayList gives the new id, or EXISTS when the owner has an album of that name;
 * addTrackToPlaylist gives the number of tracks added, or EXISTS when all were there already.
 */
public class PlayListManageController {
    public static final long EXISTS = -3;
    private static final String TABLE_LISTS = "Table_My_Albums";
    private static final String TABLE_TRACKS = "Table_My_Album_Tracks";

    public PlayListManageController(Context context) {
    }

    private TtDBHelper db() {
        TtDBHelper db = BTApplication.getDBHelper();
        db.createTable(TABLE_LISTS, PlayListRow.class);
        db.createTable(TABLE_TRACKS, PlayListTrack.class);
        return db;
    }

    public long createPlayList(String name, String owner) {
        TtDBHelper db = db();
        if (db.isExist(TABLE_LISTS, "name=? AND owner=?", new String[]{name, owner})) {
            return EXISTS;
        }
        PlayListRow row = new PlayListRow();
        row.id = (int) DatabaseUtils.longForQuery(db.getReadableDatabase(), "SELECT IFNULL(MAX(id), 0) + 1 FROM " + TABLE_LISTS, null);
        row.name = name;
        row.owner = owner;
        db.insertOrReplace(TABLE_LISTS, row);
        return row.id;
    }

    /** A new list, which the caller may change. */
    public List<Album> getPlayLists(String owner) {
        TtDBHelper db = db();
        List<Album> albums = new ArrayList<Album>();
        for (PlayListRow row : db.query(PlayListRow.class, "SELECT * FROM " + TABLE_LISTS + " WHERE owner=? ORDER BY id", new String[]{owner})) {
            Album album = new Album();
            album.setId(row.id);
            album.setName(row.name);
            album.setCreator(Constants.Creator);
            album.setTrackNum((int) DatabaseUtils.queryNumEntries(db.getReadableDatabase(), TABLE_TRACKS, "playListId=?", new String[]{String.valueOf(row.id)}));
            albums.add(album);
        }
        return albums;
    }

    public long addTrackToPlaylist(List<Track> tracks, int playListId) {
        TtDBHelper db = db();
        int added = 0;
        for (Track track : tracks) {
            if (db.isExist(TABLE_TRACKS, "playListId=? AND id=?", new String[]{String.valueOf(playListId), String.valueOf(track.getId())})) {
                continue;
            }
            PlayListTrack row = MyCollectionManage.copy(track, new PlayListTrack());
            row.playListId = playListId;
            db.insertOrReplace(TABLE_TRACKS, row);
            added++;
        }
        return added == 0 && !tracks.isEmpty() ? EXISTS : added;
    }

    public List<Track> getTracksByPlayListId(int playListId) {
        return db().query(Track.class, "SELECT * FROM " + TABLE_TRACKS + " WHERE playListId=? ORDER BY rowid", new String[]{String.valueOf(playListId)});
    }

    public void deleteTracks(List<Integer> trackIds, int playListId) {
        TtDBHelper db = db();
        for (Integer id : trackIds) {
            db.delete(TABLE_TRACKS, "playListId=? AND id=?", new String[]{String.valueOf(playListId), String.valueOf(id)});
        }
    }

    public void deletePlayLists(List<Integer> ids) {
        TtDBHelper db = db();
        for (Integer id : ids) {
            db.delete(TABLE_TRACKS, "playListId=?", new String[]{String.valueOf(id)});
            db.delete(TABLE_LISTS, "id=?", new String[]{String.valueOf(id)});
        }
    }

    @DBTable(primaryKey = "id")
    public static class PlayListRow {
        public int id;
        public String name;
        public String owner;
    }

    @DBTable(primaryKey = "playListId, id")
    public static class PlayListTrack extends Track {
        public int playListId;
    }
}

package com.belnomex.bevatingting.database;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.function.MyCollectionManage;
import com.belnomex.bevatingting.media.Track;

import java.util.List;

/**
 * The older generation's playlists in the app's database: the default (now playing) list in its
 * order, the recent plays newest first, and the favourite tracks (MyCollectionManage's table).
 */
public class PlaylistDatabaseConnector {
    private static final String TABLE_DEFAULT = "Table_Default_Playlist";
    private static final String TABLE_RECENT = "Table_Recent_Playlist";

    private TtDBHelper db() {
        return BTApplication.getDBHelper();
    }

    public void deleteAllInDefaultPlaylist() {
        db().delete(TABLE_DEFAULT, null, null);
    }

    public void addALLInDefaultPlaylist(List<Track> tracks) {
        if (tracks != null) {
            for (Track track : tracks) {
                db().insertOrReplace(TABLE_DEFAULT, track);
            }
        }
    }

    public List<Track> getDefaultPlaylist() {
        return db().query(Track.class, "SELECT * FROM " + TABLE_DEFAULT + " ORDER BY rowid", null);
    }

    public void addOneInRencentPlaylist(Track track) {
        db().insertOrReplace(TABLE_RECENT, track);
    }

    public List<Track> getRecentPlaylist() {
        return db().query(Track.class, "SELECT * FROM " + TABLE_RECENT + " ORDER BY rowid DESC", null);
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
}

package com.belnomex.bevatingting.database;

import com.gy.appbase.application.BaseApplication;
import com.belnomex.bevatingting.beans.media.Track;
import com.gy.utils.database.DBHelper;

import java.util.List;

/**
 * The app's database: recent-play and cached tracks, the toy speakers and the download records.
 */
public class TtDBHelper extends DBHelper {

    public TtDBHelper() {
        super(BaseApplication.getApplication(), "bevatt.db", 1);
    }

    /**
     * Stores the tracks' info in Table_Cached_Tracks; a null list is ignored.
     */
    public void cacheTracks(List<Track> tracks) {
        if (tracks == null) {
            return;
        }
        for (Track track : tracks) {
            insertOrReplace("Table_Cached_Tracks", track);
        }
    }
}

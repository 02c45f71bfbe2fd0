/*
 * Checks TtDBHelper's mapping between objects and rows under the library's BaseApplication. Track
 * rows are replaced by id, read back through SQL with bound arguments, and deleted, and
 * cacheTracks accepts null. The local Record class checks that int, long and boolean columns map
 * back to their fields.
 */
package com.belnomex.bevatingting.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnomex.bevatingting.beans.media.Track;
import com.gy.appbase.application.BaseApplication;
import com.gy.utils.database.annotation.DBTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TtDBHelperTest {
    private static Track track(String id, String name) {
        Track t = new Track();
        t.id = id;
        t.name = name;
        return t;
    }

    @Test
    public void tracksReplaceByIdAndComeBackByQuery() {
        TtDBHelper db = new TtDBHelper();
        assertTrue(db.query(Track.class, "select * from Table_RecentPlay_Tracks", null).isEmpty());
        db.insertOrReplace("Table_RecentPlay_Tracks", track("1", "a"));
        db.insertOrReplace("Table_RecentPlay_Tracks", track("2", "b"));
        // A second insert with id "1" replaces the earlier row, so there are two rows and id 1
        // carries the name "c".
        db.insertOrReplace("Table_RecentPlay_Tracks", track("1", "c"));
        List<Track> rows = db.query(Track.class, "select * from Table_RecentPlay_Tracks where id in (?,?) order by id", new String[]{"1", "2"});
        assertEquals(2, rows.size());
        assertEquals("c", rows.get(0).name);
        db.delete("Table_RecentPlay_Tracks", "id=?", new String[]{"1"});
        assertFalse(db.isExist("Table_RecentPlay_Tracks", "id=?", new String[]{"1"}));

        // A null list is accepted without throwing; the next call caches one track.
        db.cacheTracks(null);
        db.cacheTracks(Arrays.asList(track("7", "x")));
        assertTrue(db.isExist("Table_Cached_Tracks", "id=?", new String[]{"7"}));
        db.close();
    }

    /**
     * Declares url as the primary key, so insertOrReplace replaces rows by url; the table name
     * "T_Records" is given at each call.
     */
    @DBTable(primaryKey = "url")
    public static class Record {
        public String url;
        public int storedLen;
        public long size;
        public boolean done;
    }

    @Test
    public void numberAndBooleanColumnsMapBack() {
        TtDBHelper db = new TtDBHelper();
        Record r = new Record();
        r.url = "u";
        r.storedLen = 42;
        // 1L << 33 is 8589934592, beyond int range, so the column has to keep all 64 bits.
        r.size = 1L << 33;
        r.done = true;
        db.insertOrReplace("T_Records", r);
        Record back = db.query(Record.class, "select * from T_Records", null).get(0);
        assertEquals(42, back.storedLen);
        assertEquals(1L << 33, back.size);
        assertTrue(back.done);
        db.close();
    }
}

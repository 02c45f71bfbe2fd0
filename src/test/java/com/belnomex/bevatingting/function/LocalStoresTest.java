/*
 * Tests the app's local stores: MyCollectionManage favourites for tracks and albums,
 * PlayListManageController playlists, and SearchController keyword history. It also tests
 * MediaPlayerManage play controls on a device that has Wi-Fi and no mobile network. The @Before
 * method drops the player singletons and the DB helper through PlaybackFixture.resetPlayer before
 * each test.
 */
package com.belnomex.bevatingting.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnomex.bevatingting.audioplayer.PlaybackFixture;
import com.belnomex.bevatingting.constants.Constants;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.media.Album;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.playbackengine.PlayerEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Favourites, my albums and the search history in the app's database. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {
    @Before
    public void ownDatabase() throws Exception {
        PlaybackFixture.resetPlayer(); // no list of an earlier test's database
    }

    private static Track track(int id, String name) {
        Track t = new Track();
        t.setId(id);
        t.setName(name);
        // A fixed duration of 61 lets the test check that the duration field survives a store and
        // a read.
        t.setDuration(61);
        return t;
    }

    private static String names(List<Track> tracks) {
        StringBuilder sb = new StringBuilder();
        for (Track t : tracks) {
            sb.append(t.getName()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void favouritesAddOnceNewestFirstAndDelete() {
        MyCollectionManage fav = new MyCollectionManage();
        fav.addOneInFavPlaylist(track(1, "a"));
        fav.addOneInFavPlaylist(track(2, "b"));
        // Adding track 1 again leaves a single entry for it; the list reads "a b".
        fav.addOneInFavPlaylist(track(1, "a"));
        assertEquals("a b", names(fav.getFavTrackList()));
        assertTrue(fav.checkFavState(track(2, "b")));
        fav.deleteOneInFavPlaylist(track(2, "b"));
        assertFalse(fav.checkFavState(track(2, "b")));
        // After b is deleted, a is the first entry and comes back with its duration of 61.
        assertEquals(61, fav.getFavTrackList().get(0).getDuration());

        Album album = new Album();
        album.setId(7);
        // The creator is stored and must come back unchanged from getFavAlbumList.
        album.setCreator(Constants.Creator);
        fav.addOneInFavAlbumList(album);
        assertTrue(fav.checkFavState(album));
        assertEquals(Constants.Creator, fav.getFavAlbumList().get(0).getCreator());
        fav.deleteOneInFavAlbumList(album);
        assertTrue(fav.getFavAlbumList().isEmpty());
    }

    @Test
    public void myAlbumsRefuseDuplicatesAndDelete() {
        PlayListManageController albums = new PlayListManageController(RuntimeEnvironment.getApplication());
        long id = albums.createPlayList("睡前", "test");
        assertTrue(id > 0);
        // Names are unique per pair with the second argument: the same name with "test" returns
        // EXISTS, while with "other" it makes a new playlist with a larger id.
        assertEquals(PlayListManageController.EXISTS, albums.createPlayList("睡前", "test"));
        assertTrue(albums.createPlayList("睡前", "other") > id);

        // addTrackToPlaylist returns how many tracks were new. Here that is 2; adding only track 3
        // again returns EXISTS, and adding 3 with the new 5 returns 1.
        assertEquals(2, albums.addTrackToPlaylist(Arrays.asList(track(3, "c"), track(4, "d")), (int) id));
        assertEquals(PlayListManageController.EXISTS, albums.addTrackToPlaylist(Collections.singletonList(track(3, "c")), (int) id));
        assertEquals(1, albums.addTrackToPlaylist(Arrays.asList(track(3, "c"), track(5, "e")), (int) id));
        Album mine = albums.getPlayLists("test").get(0);
        assertEquals("睡前", mine.getName());
        // The count of 3 is tracks 3, 4 and 5.
        assertEquals(3, mine.getTrackNum());

        // Tracks are deleted by id, and the remaining tracks keep their order, "c e".
        albums.deleteTracks(Collections.singletonList(4), (int) id);
        assertEquals("c e", names(albums.getTracksByPlayListId((int) id)));
        // Deleting the playlist also empties its track list.
        albums.deletePlayLists(Collections.singletonList((int) id));
        assertTrue(albums.getPlayLists("test").isEmpty());
        assertTrue(albums.getTracksByPlayListId((int) id).isEmpty());
    }

    @Test
    public void searchHistoryKeepsEachKeywordOnceNewestFirst() {
        // The bevatt.server property is set to loopback port 1 and every callback is ignored, so
        // only the recorded history is checked.
        System.setProperty("bevatt.server", "127.0.0.1:1");
        HttpRequestCallbackListener ignore = new HttpRequestCallbackListener() {
            @Override
            public void onSuccessStr(String result) {
            }

            @Override
            public void onSuccessObject(Object obj) {
            }

            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onError() {
            }
        };
        SearchController search = new SearchController();
        search.searchByKeyword("儿歌", 0, 20, true, ignore);
        search.searchByKeyword("故事", 0, 20, true, ignore);
        // With false as the last argument, the keyword is searched but not recorded.
        search.searchByKeyword("不记", 0, 20, false, ignore);
        // The padded keyword is trimmed, matched to the existing entry and moved to the front, so
        // the history stays at two entries.
        search.searchByKeyword(" 儿歌 ", 0, 20, true, ignore);
        assertEquals(Arrays.asList("儿歌", "故事"), search.getSearchHistory());
        search.deleteOneInRecordlist("儿歌");
        assertEquals(Collections.singletonList("故事"), search.getSearchHistory());
        search.deleteAllInRecordlist();
        assertTrue(search.getSearchHistory().isEmpty());
    }

    @Test
    public void playControlsWorkOnAWifiOnlyDevice() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A null entry for TYPE_MOBILE models a device with no mobile radio, while Wi-Fi stays
        // connected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // no mobile radio
        // A dynamic proxy stands in for PlayerEngine: methods returning boolean give true, and
        // every other method returns null.
        PlayerEngine engine = (PlayerEngine) Proxy.newProxyInstance(PlayerEngine.class.getClassLoader(),
                new Class<?>[]{PlayerEngine.class}, (p, m, a) -> m.getReturnType() == boolean.class ? Boolean.TRUE : null);
        MediaPlayerManage manage = new MediaPlayerManage();
        // The play controls must return 0, 0 and true here without needing any mobile network
        // info.
        assertEquals(0, manage.playNext(engine, 1));
        assertEquals(0, manage.playPrev(engine, 1));
        assertTrue(manage.playOrPause(engine, 0, 1));
    }
}

package com.belnomex.bevatingting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.audioplayer.PlaybackFixture;
import com.belnomex.bevatingting.fragment.SearchHistoryFragment;
import com.belnomex.bevatingting.fragment.SearchRecommendFragment;
import com.belnomex.bevatingting.fragment.SearchResultAlbumListFragment;
import com.belnomex.bevatingting.fragment.SearchResultFragment;
import com.belnomex.bevatingting.fragment.SearchResultSongListFragment;
import com.belnomex.bevatingting.function.SearchController;
import com.belnomex.bevatingting.service.PlayService;
import com.belnomex.standin.server.BackendServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Search by keyword, its history, and the albums of a tag, against the back end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {
    @Rule
    public PlaybackFixture fixture = new PlaybackFixture();

    @Before
    public void setUp() throws Exception {
        // History persists between tests, so it is emptied first; the exact-list asserts on
        // getSearchHistory depend on this.
        new SearchController().deleteAllInRecordlist();
        // Tapping a track result plays it, and playback needs the bound service and a connected
        // network.
        bindPlayerOnWifi();
    }

    static boolean playing(String name) {
        // The player can have no current track yet, so null is allowed before the name check.
        com.belnomex.bevatingting.beans.media.Track t = BTApplication.getAudioPlayer().getPlayerList().getCurrentTrack();
        return t != null && name.equals(t.name);
    }

    /** The player service bound as on a phone, on Wi-Fi. */
    static void bindPlayerOnWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is registered both as the active network and under TYPE_WIFI,
        // so either kind of network query sees it.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Any bindService call for PlayService gets the binder of a service Robolectric has just
        // created and bound.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlayService.class),
                Robolectric.setupService(PlayService.class).onBind(null));
    }

    static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds of real time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round first runs 50 ms of queued main-looper work, so posted callbacks and
            // timers advance between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            // Past the deadline this assertion fails the test with "timed out" rather than
            // spinning forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The real-time sleep lets background threads, such as network calls, make
                // progress between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static int count(ListView list) {
        // Returns -1 while the list or its adapter does not exist yet, so "not built" is never
        // mistaken for an empty result (0).
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** The result tab's list of the given class, or null before it exists. */
    static ListView tab(FragmentActivity a, Class<?> type) {
        // The result fragment is looked up by its simple class name as the tag; before it is added
        // there are no tabs to read.
        Fragment result = a.getSupportFragmentManager().findFragmentByTag(SearchResultFragment.class.getSimpleName());
        if (result == null || !result.isAdded()) {
            return null;
        }
        for (Fragment f : result.getChildFragmentManager().getFragments()) {
            // A tab counts only once its view exists; both tab types share the list id read below.
            if (type.isInstance(f) && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.lv_songlsit_content);
            }
        }
        return null;
    }

    private SearchActivity open() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitFor(() -> ((GridView) a.findViewById(R.id.gv_searchRec_category)).getCount() == 4);
        return a;
    }

    private static void search(SearchActivity a, String keyword) {
        ((EditText) a.findViewById(R.id.ed_search)).setText(keyword);
        // Clicking the search button, not the text change, is what starts the search.
        a.findViewById(R.id.tv_search).performClick();
    }

    private static boolean noResultShown(SearchActivity a) {
        // The default view under rlyt_default_root is what the screen shows when nothing matches
        // or loading fails.
        return a.findViewById(R.id.rlyt_default_root).getVisibility() == View.VISIBLE;
    }

    @Test
    public void keywordShowsMatchingAlbumsAndTracksAndIsKeptInHistory() {
        SearchActivity a = open();
        search(a, "儿歌");
        waitFor(() -> count(tab(a, SearchResultAlbumListFragment.class)) == 3);
        assertTrue(!noResultShown(a));
        ListView albums = tab(a, SearchResultAlbumListFragment.class);
        shadowOf(albums).performItemClick(0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("id", 0));
        // Only the keyword searched so far is stored, even after a result was opened.
        assertEquals(Arrays.asList("儿歌"), new SearchController().getSearchHistory());

        search(a, "两只老虎");
        waitFor(() -> count(tab(a, SearchResultSongListFragment.class)) == 1);
        // The album tab exists but is empty (0, not -1), because this keyword matches only a
        // track.
        assertEquals(0, count(tab(a, SearchResultAlbumListFragment.class)));
        assertTrue("track hits alone are a result", !noResultShown(a));
        shadowOf(tab(a, SearchResultSongListFragment.class)).performItemClick(0);
        // Playback is set up asynchronously, so the test polls for the current track name.
        waitFor(() -> playing("两只老虎"));
    }

    @Test
    public void keywordWithNoHitsShowsNoResultView() {
        SearchActivity a = open();
        search(a, "没有这个词");
        // With no hits at all the no-result view appears instead of the tabs.
        waitFor(() -> noResultShown(a));
    }

    @Test
    public void historyIsTappedDeletedAndCleared() {
        SearchActivity a = open();
        search(a, "儿歌");
        waitFor(() -> count(tab(a, SearchResultAlbumListFragment.class)) == 3);
        search(a, "故事");
        // Any album for the second keyword proves its search finished and was recorded.
        waitFor(() -> count(tab(a, SearchResultAlbumListFragment.class)) > 0);
        a.findViewById(R.id.ed_search).performClick();
        // Clicking the search box brings up the history list; two entries show both keywords were
        // kept.
        waitFor(() -> count((ListView) a.findViewById(R.id.lv_searchHis_history)) == 2);
        ListView list = (ListView) a.findViewById(R.id.lv_searchHis_history);
        // The newest search is listed first.
        assertEquals("故事", list.getAdapter().getItem(0));

        // The row is built through the adapter and its delete icon clicked; removal updates both
        // the list and storage.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_item_delete).performClick();
        assertEquals(1, count(list));
        assertEquals(Arrays.asList("儿歌"), new SearchController().getSearchHistory());

        // Tapping the remaining entry copies it into the search box and searches again, giving the
        // same three albums.
        shadowOf(list).performItemClick(0);
        assertEquals("儿歌", ((EditText) a.findViewById(R.id.ed_search)).getText().toString());
        waitFor(() -> count(tab(a, SearchResultAlbumListFragment.class)) == 3);

        a.findViewById(R.id.ed_search).performClick();
        // After the search the history fragment must be back on screen before its clear button can
        // be found.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(SearchHistoryFragment.class.getSimpleName()) != null
                && a.findViewById(R.id.llyt_searchHis_clearBtn) != null);
        a.findViewById(R.id.llyt_searchHis_clearBtn).performClick();
        // Clearing empties the list, hides the clear bar and wipes stored history.
        assertEquals(0, count((ListView) a.findViewById(R.id.lv_searchHis_history)));
        assertEquals(View.GONE, a.findViewById(R.id.rlyt_searchHis_clearBar).getVisibility());
        assertTrue(new SearchController().getSearchHistory().isEmpty());
    }

    @Test
    public void categoryOpensTheAlbumsOfItsTag() {
        SearchActivity a = open();
        GridView categories = (GridView) a.findViewById(R.id.gv_searchRec_category);
        // The first category cell should start the tag result screen for tag 1.
        shadowOf(categories).performItemClick(0);
        Intent tag = shadowOf(a).getNextStartedActivity();
        assertEquals(1, tag.getIntExtra("tagId", 0));

        // The tag result screen is built from the very intent the search screen started, extras
        // included.
        QuickSearchResultActivity result = Robolectric.buildActivity(QuickSearchResultActivity.class, tag).setup().get();
        ListView albums = (ListView) result.findViewById(R.id.listView);
        waitFor(() -> count(albums) == 4);
        shadowOf(albums).performItemClick(1);
        assertEquals(102, shadowOf(result).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void tagResultsThatFailToLoadShowTheFailView() {
        // Points the app at a server address that cannot answer, so the tag load fails.
        System.setProperty("bevatt.server", "127.0.0.1:1");
        // The intent carries the same extras a category tap would send.
        Intent tag = new Intent().putExtra("title", "儿歌").putExtra("tagId", 1);
        QuickSearchResultActivity result = Robolectric.buildActivity(QuickSearchResultActivity.class, tag).setup().get();
        // On failure the default view appears and the loading view is hidden.
        waitFor(() -> result.findViewById(R.id.rlyt_default_root).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.findViewById(R.id.llyt_loading_root).getVisibility());
        BackendServer.useFor(fixture.server);
    }

    @Test
    public void rotationWithResultsShownThenSearchAgain() {
        // The controller is kept so the same activity can be recreated, as on rotation.
        org.robolectric.android.controller.ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup().visible();
        search(c.get(), "儿歌");
        waitFor(() -> count(tab(c.get(), SearchResultAlbumListFragment.class)) == 3);
        // Recreating rebuilds the activity and its fragments while results are on screen.
        c.recreate();
        // c.get() now returns the new instance; searching there must still fill the result tab.
        search(c.get(), "儿歌");
        waitFor(() -> count(tab(c.get(), SearchResultAlbumListFragment.class)) == 3);
    }

    @Test
    public void leavingBeforeHotWordsArrive() {
        SearchActivity a = open();
        // A fresh recommend fragment replaces the content and starts loading the hot words.
        a.getSupportFragmentManager().beginTransaction()
                .replace(R.id.flyt_search_content, SearchRecommendFragment.newInstance(null)).commitNow(); // asks for the hot words
        a.findViewById(R.id.ed_search).performClick(); // the history, before they arrive
        a.getSupportFragmentManager().executePendingTransactions();
        // The waitFor condition is only elapsed time, so the looper keeps running for 1.5 s of
        // real time while the late hot-word response arrives.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        // The history screen stays added after the recommend fragment's data comes back.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag(SearchHistoryFragment.class.getSimpleName()).isAdded());
    }
}

/*
 * Drives the library screens in Robolectric against the playback fixture's server. Each test seeds
 * data through the app's own classes (MyCollectionManage, MediaPlayerManage, DownloadManager, the
 * database connectors). It opens screens with open() and follows each started intent with next().
 * It then checks results in list adapters, toasts, popups and storage. The @Before step makes
 * Wi-Fi the active network and binds a real PlayService, so play buttons reach a player. After
 * each step idle() moves the main looper on by 300 ms so that delayed UI work lands before the
 * asserts. Searches and downloads finish on other threads, so those tests poll with the imported
 * waitFor instead.
 */
package com.belnomex.bevatingting.activity;

import static com.belnomex.bevatingting.activity.AccountScreensTest.type;
import static com.belnomex.bevatingting.activity.AccountScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.audioplayer.PlaybackFixture;
import com.belnomex.bevatingting.downloadmanager.DownloadJob;
import com.belnomex.bevatingting.function.MyCollectionManage;
import com.belnomex.bevatingting.function.PlayListManageController;
import com.belnomex.bevatingting.media.Album;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.service.PlayService;
import com.gy.utils.download.DownloadManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Favourites, my albums, recent plays, downloads and the batch screens. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {
    /**
     * A fresh fixture per test; tracks() builds its URLs on this rule's server, so the rule must
     * start before any track is made.
     */
    @Rule
    public PlaybackFixture fixture = new PlaybackFixture();

    /** Makes the given network (ConnectivityManager.TYPE_*) the active one; tell: broadcast it, as the system does. */
    private static void network(int type, boolean tell) {
        // Only the shadow's stored state changes here; nothing in the app is told unless tell is
        // true.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        // The Wi-Fi entry is set apart from the active network so that code asking for TYPE_WIFI
        // by type sees CONNECTED only when type is TYPE_WIFI. For example, network(TYPE_MOBILE,
        // true) leaves an active mobile network and a DISCONNECTED Wi-Fi entry.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
                true, type == ConnectivityManager.TYPE_WIFI ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // The broadcast runs the registered receivers, and idle() then lets the main-thread work
        // they post run before the caller asserts.
        if (tell) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
        }
    }

    @Before
    public void bindPlayerOnWifi() {
        // No broadcast here, since no screen or receiver exists yet; later queries simply find
        // Wi-Fi active.
        network(ConnectivityManager.TYPE_WIFI, false);
        PlayService service = Robolectric.setupService(PlayService.class);
        // Registering the service's binder makes the app's bindService calls for PlayService
        // connect to this instance, so screens that bind get a working player.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlayService.class), service.onBind(null));
    }

    /** Tracks the stand-in serves, as the app keeps them. */
    private List<Track> tracks(String... ids) {
        List<Track> tracks = new ArrayList<>();
        for (String id : ids) {
            Track t = new Track();
            // Each id must be numeric, or parseInt throws. Id "1" gives a track named with the
            // prefix plus "1", served at /audio/1.wav, duration 3.
            t.setId(Integer.parseInt(id));
            t.setName("儿歌" + id);
            t.setUrl(fixture.server.url("/audio/" + id + ".wav"));
            t.setDuration(3);
            tracks.add(t);
        }
        return tracks;
    }

    /** Favourites the stand-in's tracks, in this order. */
    private MyCollectionManage favourites(String... ids) {
        MyCollectionManage fav = new MyCollectionManage();
        for (Track t : tracks(ids)) {
            // Added in argument order, so the last id is the newest favourite.
            fav.addOneInFavPlaylist(t);
        }
        return fav;
    }

    private static void idle() {
        // Advances the looper clock by 300 ms, running delayed messages due in that span. It does
        // not wait for other threads, unlike waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup() runs the create-to-resume callbacks; visible() attaches the window so clicks and
        // visibility checks behave as on screen.
        T a = Robolectric.buildActivity(c, intent).setup().visible().get();
        idle();
        return a;
    }

    private static <T extends Activity> T next(Activity from, Class<T> c) {
        // Takes and removes the oldest started intent, so successive calls walk through the
        // intents in order. If nothing was started it is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return open(c, intent);
    }

    /** The shown list's rows (the first visible list with the id). */
    private static int rows(Activity a, int listId) {
        ListView lv = (ListView) a.findViewById(listId);
        // A hidden list or one without an adapter counts as 0, so an empty-state screen and an
        // empty adapter read alike.
        return lv.getVisibility() == View.VISIBLE && lv.getAdapter() != null ? lv.getAdapter().getCount() : 0;
    }

    private static List<Track> defaultPlaylist() {
        // What a play-all wrote to storage, read back to count the tracks handed to the player.
        return BTApplication.getDefaultPlaylistDatabaseConnector().getDefaultPlaylist();
    }

    @Test
    public void favouritesListPlayAllAndBatchDelete() {
        MyCollectionManage fav = favourites("1", "2");
        MyFavouriteActivity a = open(MyFavouriteActivity.class, null);
        assertEquals(2, rows(a, R.id.lv_songlsit_content));
        // The left button plays every favourite and starts PlayingActivity, which next() checks.
        a.findViewById(R.id.llyt_songlsit_leftBtn).performClick();
        next(a, PlayingActivity.class);
        assertEquals(2, defaultPlaylist().size());
        assertEquals("2", BTApplication.getAudioPlayer().getPlayerList().getCurrentTrack().id); // the newest favourite, shown first

        // The right button opens the batch screen; its title button selects all, so the delete
        // empties favourites and closes it.
        a.findViewById(R.id.llyt_songlsit_rightBtn).performClick();
        MyFavSonglistBatchActivity b = next(a, MyFavSonglistBatchActivity.class);
        b.findViewById(R.id.rlyt_title_rightBtn).performClick();
        b.findViewById(R.id.rlyt_batch_delete).performClick();
        assertTrue(b.isFinishing());
        assertTrue(fav.getFavTrackList().isEmpty());
        // A new instance is opened to read the stored state; with no favourites the empty view is
        // shown.
        a = open(MyFavouriteActivity.class, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlyt_default_root).getVisibility());
    }

    @Test
    public void createMyAlbumAddTracksAndPlay() throws Exception {
        favourites("1", "2");
        CreateMyAlbumActivity c = open(CreateMyAlbumActivity.class, null);
        // Saving with no name only shows the toast and starts nothing.
        c.findViewById(R.id.rlyt_title_rightBtn).performClick();
        assertEquals("请输入歌单名称", ShadowToast.getTextOfLatestToast());
        type(c, R.id.edt_createMyAlbum_name, "睡前");
        c.findViewById(R.id.rlyt_title_rightBtn).performClick();
        MyAlbumDetailActivity d = next(c, MyAlbumDetailActivity.class);
        assertEquals(View.VISIBLE, d.findViewById(R.id.rlyt_myAlbumDetail_noAlbum).getVisibility());
        assertEquals("睡前", ((TextView) d.findViewById(R.id.tv_myAlbumDetail_noAlbumTitle)).getText().toString());

        d.findViewById(R.id.tv_myAlbumDetail_add).performClick();
        AddTrackActivity add = next(d, AddTrackActivity.class);
        assertEquals("2", ((TextView) add.findViewById(R.id.tv_addTrack_collectCount)).getText().toString());
        // The collect tab lists the two favourites. Tapping row 0, row 1, then row 0 again adds
        // two tracks, and the repeat brings up the already-added popup.
        add.findViewById(R.id.rlyt_addTrack_collect).performClick();
        ListView lv = (ListView) add.findViewById(R.id.lv_addTrack_list);
        lv.performItemClick(null, 0, 0);
        lv.performItemClick(null, 1, 1);
        lv.performItemClick(null, 0, 0);
        assertEquals("单曲已添加过", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_content)).getText().toString());
        // Leaving the collect list, a keyword search fetches results from the server off the main
        // thread, so the test polls until rows appear.
        add.findViewById(R.id.rlyt_title_leftBtn).performClick();
        type(add, R.id.edt_addTrack_keyword, "小星星");
        add.findViewById(R.id.tv_addTrack_search).performClick();
        AddTrackActivity search = add;
        waitFor(() -> rows(search, R.id.lv_addTrack_list) > 0);
        assertEquals("搜索结果", ((TextView) add.findViewById(R.id.tv_title_titleText)).getText().toString());
        PlayListManageController albums = new PlayListManageController(RuntimeEnvironment.getApplication());
        // The new album is read back from storage. It holds two tracks, so showing search results
        // added none.
        Album album = albums.getPlayLists("test").get(0);
        assertEquals(2, albums.getTracksByPlayListId(album.getId()).size());

        // Reopened with the stored album id so the screen loads content rather than the empty view
        // it showed when new.
        d = open(MyAlbumDetailActivity.class, new Intent().putExtra("id", album.getId()).putExtra("name", "睡前"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.rlyt_albumDetail_contentRoot).getVisibility());
        assertEquals(2, rows(d, R.id.lv_songlsit_content));
        // Play-all loads both album tracks and starts at position 0.
        d.findViewById(R.id.llyt_songlsit_leftBtn).performClick();
        idle();
        assertEquals(2, defaultPlaylist().size());
        assertEquals(0, BTApplication.getAudioPlayer().getPlayerList().getCurrentPos());

        d.findViewById(R.id.llyt_songlsit_rightBtn2).performClick();
        MyAlbumDetailBatchActivity b = next(d, MyAlbumDetailBatchActivity.class);
        ListView rows = (ListView) b.findViewById(R.id.lv_batch_content);
        // A real row view from the adapter is passed, unlike the null views elsewhere. Selecting
        // row 0 of two and deleting leaves one track in the album.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        b.findViewById(R.id.rlyt_batch_delete).performClick();
        assertEquals(1, albums.getTracksByPlayListId(album.getId()).size());
    }

    @Test
    public void batchAddsSelectedTracksToANewAlbum() {
        favourites("1", "2");
        MyFavSonglistBatchActivity b = open(MyFavSonglistBatchActivity.class, null);
        // With nothing selected the add only shows a toast; the title button then selects all
        // before the second try.
        b.findViewById(R.id.rlyt_batch_addToMyAlbum).performClick();
        assertEquals("你还没有选择任何单曲", ShadowToast.getTextOfLatestToast());
        b.findViewById(R.id.rlyt_title_rightBtn).performClick();
        b.findViewById(R.id.rlyt_batch_addToMyAlbum).performClick();
        AddToMyAlbumActivity add = next(b, AddToMyAlbumActivity.class);
        // With no albums yet the create row shows. Creating one gives a single row, and tapping it
        // adds both selected tracks to it.
        assertEquals(View.VISIBLE, add.findViewById(R.id.rlyt_addToMyAlbum_create).getVisibility());
        type(add, R.id.edt_addToMyAlbum_name, "午后");
        add.findViewById(R.id.tv_addToMyAlbum_create).performClick();
        ListView albumRows = (ListView) add.findViewById(R.id.lv_addToMyAlbum_content);
        assertEquals(1, albumRows.getAdapter().getCount());
        albumRows.performItemClick(null, 0, 0);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        PlayListManageController albums = new PlayListManageController(RuntimeEnvironment.getApplication());
        assertEquals(2, albums.getTracksByPlayListId(albums.getPlayLists("test").get(0).getId()).size());
    }

    @Test
    public void recentPlaysListNewestFirstAndARowPlaysItself() {
        List<Track> tracks = tracks("1", "2");
        MyFavouriteActivity f = open(MyFavouriteActivity.class, null);
        // Track 2 (index 1) is played first, then track 1 (index 0).
        new com.belnomex.bevatingting.function.MediaPlayerManage(f).play(tracks, 1, 1);
        idle();
        new com.belnomex.bevatingting.function.MediaPlayerManage(f).play(tracks, 0, 1);
        idle();
        RecentPlayActivity r = open(RecentPlayActivity.class, null);
        // The recent list is newest first, so row 0 is track 1 and row 1 is track 2; tapping row 1
        // must make track 2 current.
        assertEquals("儿歌1", BTApplication.getRecentPlaylistDatabaseConnector().getRecentPlaylist().get(0).getName());
        ((ListView) r.findViewById(R.id.lv_songlsit_content)).performItemClick(null, 1, 1);
        idle();
        assertEquals("2", BTApplication.getAudioPlayer().getPlayerList().getCurrentTrack().id);
    }

    @Test
    public void playedTrackShowsInRecentPlaysAndIsDeleted() {
        List<Track> tracks = tracks("1", "2");
        MyFavouriteActivity f = open(MyFavouriteActivity.class, null);
        new com.belnomex.bevatingting.function.MediaPlayerManage(f).play(tracks, 1, 1);
        idle();
        RecentPlayActivity r = open(RecentPlayActivity.class, null);
        // One play gives one recent row.
        assertEquals(1, rows(r, R.id.lv_songlsit_content));
        r.findViewById(R.id.llyt_songlsit_rightBtn).performClick();
        RecentPlayBatchActivity b = next(r, RecentPlayBatchActivity.class);
        // Deleting with nothing selected only shows the toast; after row 0 is selected the delete
        // removes it and closes the screen.
        b.findViewById(R.id.rlyt_batch_delete).performClick();
        assertEquals("你还没有选择任何单曲", ShadowToast.getTextOfLatestToast());
        ListView lv = (ListView) b.findViewById(R.id.lv_batch_content);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        b.findViewById(R.id.rlyt_batch_delete).performClick();
        assertTrue(b.isFinishing());
        r = open(RecentPlayActivity.class, null);
        assertEquals(View.VISIBLE, r.findViewById(R.id.rlyt_default_root).getVisibility());
    }

    @Test
    public void downloadQueuePausesResumesAndFinishesIntoThePlayableList() throws Exception {
        Track track = tracks("1").get(0);
        DownloadManager dm = BTApplication.getDownloadManager();
        // the download task waits behind this one, so the pause comes before a byte is stored
        java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { hold.await(); } catch (InterruptedException e) { } });
        // A second add of the same track is refused, so the queue holds exactly one job.
        assertTrue(dm.addOneInQueued(track, null));
        assertFalse(dm.addOneInQueued(track, null));
        DownloadJob job = dm.getQueuedJobs().get(0);
        // The pause is recorded while the download task is still blocked behind the latch.
        // Releasing the latch lets the task run, and the test waits for status 3 with nothing
        // running.
        dm.pauseOneInQueued(job);
        hold.countDown();
        waitFor(() -> dm.getQueuedJobs().get(0).getStatus() == 3 && dm.getRunningJob() == null);

        MyDownloadActivity a = open(MyDownloadActivity.class, null);
        // The left button switches to the queued list, whose one row shows its state text.
        a.findViewById(R.id.llyt_songlsit_leftBtn).performClick();
        idle();
        assertEquals(1, rows(a, R.id.lv_songlsit_content));
        assertEquals("已暂停", ((TextView) ((ListView) a.findViewById(R.id.lv_songlsit_content)).getAdapter()
                .getView(0, null, (ListView) a.findViewById(R.id.lv_songlsit_content)).findViewById(R.id.tv_item_state)).getText().toString());
        ListView lv = (ListView) a.findViewById(R.id.lv_songlsit_content);
        // Tapping the row starts the job again; it completes off the main thread, and the stored
        // file is then checked to exist with some bytes.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        waitFor(() -> dm.getCompletedJobs().size() == 1);
        Track done = dm.getCompletedJobs().get(0);
        assertTrue(dm.isDownloaded(DownloadActivity.getDownloadBean(DownloadJob.toBeansTrack(done))));
        assertTrue(new File(dm.getFinishedLocalPath(DownloadActivity.getDownloadBean(DownloadJob.toBeansTrack(done)))).length() > 0);

        // Reopened, the default tab lists the finished track; select-all then delete in the batch
        // screen empties the completed list.
        a = open(MyDownloadActivity.class, null);
        assertEquals(1, rows(a, R.id.lv_songlsit_content));
        a.findViewById(R.id.llyt_songlsit_rightBtn).performClick();
        DownloadBatchActivity b = next(a, DownloadBatchActivity.class);
        b.findViewById(R.id.rlyt_title_rightBtn).performClick();
        b.findViewById(R.id.rlyt_batch_delete).performClick();
        assertTrue(dm.getCompletedJobs().isEmpty());
    }

    @Test
    public void queuedDownloadsResumeOnWifiOnly() throws Exception {
        DownloadManager dm = BTApplication.getDownloadManager();
        assertTrue(dm.addOneInQueued(tracks("3").get(0), null));
        dm.pauseOneInQueued(dm.getQueuedJobs().get(0));
        // Only the end of the running job is awaited here. Whether the job is still queued decides
        // which path follows.
        waitFor(() -> dm.getRunningJob() == null);
        // the short file may be stored whole before the pause is seen: it is finished then, not paused
        if (!dm.getQueuedJobs().isEmpty()) {
            assertEquals(3, dm.getQueuedJobs().get(0).getStatus());
            // A broadcast switch to mobile must leave the job at status 3.
            network(ConnectivityManager.TYPE_MOBILE, true);
            // the listener pauses on the app's executor: let it finish before Wi-Fi starts the queue again
            java.util.concurrent.ThreadPoolExecutor executor = (java.util.concurrent.ThreadPoolExecutor) BTApplication.getExecutorService();
            waitFor(() -> executor.getQueue().isEmpty() && executor.getActiveCount() == 0);
            assertEquals(3, dm.getQueuedJobs().get(0).getStatus());
            // Back on Wi-Fi with a broadcast, the queue starts again. Both paths end at one
            // completed job.
            network(ConnectivityManager.TYPE_WIFI, true);
        }
        waitFor(() -> dm.getCompletedJobs().size() == 1);
    }

    @Test
    public void favouritesAddedWhileAwayShowOnReturn() {
        org.robolectric.android.controller.ActivityController<MyFavouriteActivity> c = Robolectric.buildActivity(MyFavouriteActivity.class).setup().visible();
        idle();
        favourites("1");
        // Favourites change while the screen is stopped. Only the restart-to-resume callbacks can
        // rebuild the list, giving 1 row with the empty view gone.
        c.pause().stop().restart().start().resume();
        idle();
        assertEquals(1, rows(c.get(), R.id.lv_songlsit_content));
        assertEquals(View.GONE, c.get().findViewById(R.id.rlyt_default_root).getVisibility());
    }

    /** Shows the guide step as the system re-creates it (no-argument constructor), taps a view, checks the step shown next. */
    private static void guideStep(android.support.v4.app.FragmentActivity a, Class<?> step, int tap, Class<?> next) {
        // Fragment.instantiate uses the no-argument constructor, as a system restore does, so a
        // step gets no constructor arguments. commitNow puts it in place before the tap.
        a.getSupportFragmentManager().beginTransaction()
                .replace(R.id.flyt_guide_content, android.support.v4.app.Fragment.instantiate(a, step.getName())).commitNow();
        a.findViewById(tap).performClick();
        idle();
        // The expected class name is the failure message.
        assertTrue(next.getSimpleName(), next.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.flyt_guide_content)));
    }

    @Test
    public void guideStepsRecreatedBySystemStillMove() {
        org.robolectric.android.controller.ActivityController<ConnectGuideActivity> c = Robolectric.buildActivity(ConnectGuideActivity.class).setup().visible();
        // The guide is rebuilt once before any tap, so each check runs on the re-created activity.
        c.recreate();
        c.get().findViewById(R.id.btn_go_tt).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // The expected flow: Wi-Fi choice next goes to baby binding, which goes to connecting,
        // which goes to open Wi-Fi. Back from connecting returns to baby binding.
        guideStep(c.get(), com.belnomex.bevatingting.fragment.ChooseWifiGuideFragment.class, R.id.tv_next, com.belnomex.bevatingting.fragment.BindBabyGuideFragment.class);
        guideStep(c.get(), com.belnomex.bevatingting.fragment.BindBabyGuideFragment.class, R.id.tv_next, com.belnomex.bevatingting.fragment.ConnectingGuideFragment.class);
        guideStep(c.get(), com.belnomex.bevatingting.fragment.ConnectingGuideFragment.class, R.id.tv_next, com.belnomex.bevatingting.fragment.OpenWifiGuideFragment.class);
        guideStep(c.get(), com.belnomex.bevatingting.fragment.ConnectingGuideFragment.class, R.id.tv_back, com.belnomex.bevatingting.fragment.BindBabyGuideFragment.class);
    }

    @Test
    public void albumDetailSurvivesRotation() {
        org.robolectric.android.controller.ActivityController<AlbumDetailActivity> c = Robolectric.buildActivity(AlbumDetailActivity.class,
                new Intent().putExtra("id", 101).putExtra("albumName", "儿歌").putExtra("description", "一张专辑")).setup().visible();
        idle();
        // Rebuilt after the first load; the about text must still show the description extra.
        c.recreate();
        idle();
        assertEquals("一张专辑", ((TextView) c.get().findViewById(R.id.tv_albumAbout_text)).getText().toString());
    }
}

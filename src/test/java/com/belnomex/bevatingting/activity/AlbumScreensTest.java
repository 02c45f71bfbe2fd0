/*
 * Drives the album detail screen, the anchors grid and an anchor's detail screen under Robolectric
 * against the server held by the PlaybackFixture rule. It polls with SearchScreensTest's waitFor,
 * count and playing helpers until asynchronous loads and playback settle. Before each test, setUp
 * binds the player and registers a shadow A2DP proxy with no devices, then hands the default
 * adapter to BlueToothConectUtil; the push test adds a connected device to that proxy to simulate
 * a toy. The helpers build an album screen and wait for its row count, fetch the latest popup
 * window, and pick an item from a track's option menu by its label. drag sends a synthetic touch
 * gesture that folds and unfolds an anchor's cover.
 */
package com.belnomex.bevatingting.activity;

import static com.belnomex.bevatingting.activity.SearchScreensTest.count;
import static com.belnomex.bevatingting.activity.SearchScreensTest.playing;
import static com.belnomex.bevatingting.activity.SearchScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.adapter.SongListAdapter;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.audioplayer.PlaybackFixture;
import com.belnomex.bevatingting.bluetoothsdk.BlueToothConectUtil;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.view.popups.ConnectBevaBabyWindow;
import com.belnomex.bevatingting.view.popups.SongOptionPopupGridWindow;
import com.belnomex.standin.server.BackendServer;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothA2dp;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/** Album detail, the anchors grid and an anchor's detail, against the back end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlbumScreensTest {
    /**
     * Supplies fixture.server, which serves the album data and is the server that
     * failedLoadOffersRetryThatLoads switches back to.
     */
    @Rule
    public PlaybackFixture fixture = new PlaybackFixture();
    /**
     * The A2DP proxy registered on the default adapter in setUp; tests add devices to its shadow
     * to simulate a connected toy and remove them again.
     */
    private BluetoothA2dp a2dp;

    @Before
    public void setUp() throws Exception {
        // Binds the app's player before any screen is built, because the play-all and push tests
        // check that playback actually starts.
        SearchScreensTest.bindPlayerOnWifi();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Shadow.newInstanceOf creates the proxy without a Bluetooth stack, and setProfileProxy
        // makes the shadow adapter return it for the A2DP profile.
        a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        // Runs after setProfileProxy, so the adapter already holds the proxy when
        // BlueToothConectUtil is initialised with it.
        BlueToothConectUtil.initAudioRemoteService(BTApplication.getContext(), adapter, null);
    }

    /**
     * Builds the album screen for the given id with name and description extras, then polls until
     * the list shows exactly the given number of rows; for example, album(101, 6) returns once six
     * tracks are listed.
     */
    private static AlbumDetailActivity album(int id, int tracks) {
        Intent intent = new Intent().putExtra("id", id).putExtra("albumName", "经典儿歌").putExtra("description", "宝宝最爱唱的经典儿歌。");
        AlbumDetailActivity a = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        waitFor(() -> count(list(a)) == tracks);
        return a;
    }

    private static ListView list(AlbumDetailActivity a) {
        return a.getListView();
    }

    /**
     * Returns the most recently shown popup window in the application, which is how menus and
     * prompts opened by clicks are reached.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the track's menu and presses the menu item with the given name. */
    private static void trackMenu(AlbumDetailActivity a, int row, String item) {
        ListView list = list(a);
        // Builds the row view through the adapter instead of the laid-out list, so the row need
        // not be on screen; clicking its more icon opens the option popup.
        list.getAdapter().getView(row, null, list).findViewById(R.id.iv_item_more).performClick();
        SongOptionPopupGridWindow menu = (SongOptionPopupGridWindow) popup();
        assertTrue(menu.isShowing());
        GridView grid = (GridView) menu.getContentView().findViewById(R.id.gv_popup_content);
        // Scans every grid cell by its label text and clicks the first match; if nothing matches,
        // the loop ends and an AssertionError names the missing item.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (item.equals(((TextView) cell.findViewById(R.id.tv_item_name)).getText().toString())) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    @Test
    public void albumListsItsTracksAndPlayAllOpensThePlayer() {
        // Album 101 holds six tracks. The right button queues all of them for download, as the
        // count in the toast confirms, and the left button plays all and opens PlayingActivity.
        AlbumDetailActivity a = album(101, 6);
        assertEquals("宝宝最爱唱的经典儿歌。", ((TextView) a.findViewById(R.id.tv_albumAbout_text)).getText().toString());
        a.findViewById(R.id.llyt_songlsit_rightBtn).performClick();
        assertEquals("6首单曲加入下载列表", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.llyt_songlsit_leftBtn).performClick();
        assertEquals(PlayingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Playback starts asynchronously, so the test polls until the named track is reported as
        // playing.
        waitFor(() -> playing("小星星"));
    }

    @Test
    public void albumFromARecommendationShowsItsDescription() {
        // A plain Activity serves as the caller for startRecActivity, so the intent it starts can
        // be read from its shadow.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStarter.startRecActivity(home, "三字经", "bevatt://album?id=105", "");
        // The start can happen after startRecActivity returns, hence the wait for a started intent
        // before reading it.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The started intent is replayed into a real AlbumDetailActivity to check that album 105
        // shows its description.
        Activity a = Robolectric.buildActivity(AlbumDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("人之初，性本善。", ((TextView) a.findViewById(R.id.tv_albumAbout_text)).getText().toString());
    }

    @Test
    public void pushWithoutToyAsksToConnectAndWithToyPlaysOnIt() {
        AlbumDetailActivity a = album(101, 6);
        // With no device on the proxy, pushing track 1 shows the connect prompt instead of
        // playing, and the prompt's button opens ConnectGuideActivity.
        trackMenu(a, 1, "推送");
        PopupWindow ask = popup();
        assertTrue(ask instanceof ConnectBevaBabyWindow && ask.isShowing());
        ((ConnectBevaBabyWindow) ask).button.performClick();
        assertEquals(ConnectGuideActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        BluetoothDevice toy = ShadowBluetoothDevice.newInstance("00:11:22:33:44:09");
        ((ShadowBluetoothA2dp) Shadow.extract(a2dp)).addDevice(toy, BluetoothProfile.STATE_CONNECTED);
        try {
            trackMenu(a, 1, "推送");
            assertEquals("推送成功，开始播放", ShadowToast.getTextOfLatestToast());
            assertEquals(PlayingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            waitFor(() -> playing("两只老虎"));
        } finally {
            ((ShadowBluetoothA2dp) Shadow.extract(a2dp)).removeDevice(toy);
        }
    }

    @Test
    public void failedLoadOffersRetryThatLoads() throws Exception {
        // Points the server property at an address the test expects to fail, so the first load of
        // album 102 ends on the default error page.
        System.setProperty("bevatt.server", "127.0.0.1:1");
        AlbumDetailActivity a = Robolectric.buildActivity(AlbumDetailActivity.class, new Intent().putExtra("id", 102)).setup().get();
        waitFor(() -> a.findViewById(R.id.rlyt_default_root).getVisibility() == View.VISIBLE);
        // The error page's other-page link opens the downloads screen.
        a.findViewById(R.id.tv_default_goOtherPage).performClick();
        assertEquals(MyDownloadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Re-points the app at the fixture's server before reload, so the retry lists album 102's
        // three tracks and the error page becomes GONE.
        BackendServer.useFor(fixture.server);
        a.findViewById(R.id.tv_default_reload).performClick();
        waitFor(() -> count(list(a)) == 3);
        assertEquals(View.GONE, a.findViewById(R.id.rlyt_default_root).getVisibility());
    }

    @Test
    public void reachingTheListEndLoadsTheNextHundredTracks() {
        // Album 103 first lists 100 tracks. Selecting row 99 brings the list end into view, and
        // initListFooter, which returns true here, triggers the next page.
        AlbumDetailActivity a = album(103, 100);
        ListView list = list(a);
        list.setSelection(99);
        waitFor(() -> list.getLastVisiblePosition() >= 99);
        assertTrue(a.initListFooter());
        // The track data lives in the SongListAdapter wrapped by the list's header/footer adapter.
        // After the next page the list holds 120 tracks, so that page brought the remaining 20,
        // and index 100 is the first of them.
        List<Track> tracks = ((SongListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getData();
        waitFor(() -> tracks.size() == 120);
        assertEquals("晚安故事 第101集", tracks.get(100).getName());
    }

    @Test
    public void anchorsGridOpensAnAnchorWithItsAlbumsAndIntroduction() {
        // The anchors grid lists three anchors; clicking item 0 starts a screen with anchorId "1".
        AlbumListActivity anchors = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        GridView grid = (GridView) anchors.findViewById(R.id.gv_album_content);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        shadowOf(grid).performItemClick(0);
        Intent open = shadowOf(anchors).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("anchorId"));

        // Anchor 1's detail lists four albums and its introduction; clicking the first row opens
        // album 101.
        StarringAlbumDetailActivity anchor = Robolectric.buildActivity(StarringAlbumDetailActivity.class, open).setup().get();
        waitFor(() -> count(anchor.getListView()) == 4);
        TextView about = (TextView) anchor.findViewById(R.id.tv_albumAbout_text);
        assertEquals("温柔的声音陪宝宝唱儿歌。", about.getText().toString());
        shadowOf(anchor.getListView()).performItemClick(0);
        assertEquals(101, shadowOf(anchor).getNextStartedActivity().getIntExtra("id", 0));

        // The content's top margin follows the cover: a 300-pixel upward drag folds it to 0, and a
        // downward drag of the same size restores it to the activity's coverHeight.
        RelativeLayout.LayoutParams content = (RelativeLayout.LayoutParams) anchor.findViewById(R.id.flyt_albumDetail_content).getLayoutParams();
        drag(anchor, -300);
        assertEquals("dragged up, the cover folds away", 0, content.topMargin);
        drag(anchor, 300);
        assertEquals(anchor.coverHeight, content.topMargin);
    }

    @Test
    public void anAnchorsCoverArrivesWhileTheScreenIsAlreadyUp() throws Exception {
        // Reads a real cover image from the fixture's server so that the slow server below can
        // send valid PNG bytes.
        byte[] png;
        try (InputStream in = new URL(fixture.server.url("/img/album101.png")).openStream()) {
            png = in.readAllBytes();
        }
        // The latch holds the slow server's reply until setup() has returned, so the image arrives
        // after the screen is already built.
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 picks a free port. The thread answers a single connection with a minimal HTTP/1.0
        // response and then closes it; its exceptions are swallowed, so only the drawable check
        // can fail the test.
        try (ServerSocket slow = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket s = slow.accept()) {
                    answer.await(); // the cover is sent only once the screen is up
                    s.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + png.length + "\r\n\r\n").getBytes());
                    s.getOutputStream().write(png);
                } catch (Exception ignored) {
                }
            }).start();
            Intent open = new Intent().putExtra("anchorId", "1").putExtra("name", "主播")
                    .putExtra("picUrl", "http://127.0.0.1:" + slow.getLocalPort() + "/cover.png");
            ActivityController<StarringAlbumDetailActivity> anchor = Robolectric.buildActivity(StarringAlbumDetailActivity.class, open).setup();
            answer.countDown();
            ImageView cover = (ImageView) anchor.get().findViewById(R.id.iv_cover_bg);
            // Polls until the cover ImageView holds a bitmap, which shows that the late image was
            // applied to the live screen.
            waitFor(() -> cover.getDrawable() != null && ((BitmapDrawable) cover.getDrawable()).getBitmap() != null);
            // Takes the screen through the rest of its lifecycle while the slow socket is still
            // open.
            anchor.pause().stop().destroy();
        }
    }

    @Test
    public void volumeKeysStillWorkWhileAddingTracks() {
        // A false result for volume up means the add-track screen does not consume the key, which
        // leaves it to the system's volume handling.
        ActivityController<AddTrackActivity> add = Robolectric.buildActivity(AddTrackActivity.class, new Intent().putExtra("id", 1)).setup();
        assertFalse(add.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        add.pause().stop().destroy();
    }

    /**
     * Sends down, move and up events at x 100, starting at y 400 and ending dy pixels away, over
     * 100 ms; a negative dy drags upward.
     */
    private static void drag(Activity a, int dy) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
        waitFor(() -> true);
    }
}

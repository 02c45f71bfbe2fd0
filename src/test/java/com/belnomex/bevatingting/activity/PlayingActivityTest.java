/*
 * Exercises the player screen against the shared AudioPlayer held by BTApplication, using the
 * fixture's tracks and server. open() binds a Robolectric-built PlayService and starts three
 * fixture tracks at position 0. It builds PlayingActivity with hasPlist only after a 100 ms idle.
 * Tests click the screen's controls or popup views, then check the player's position, playing
 * flag, play mode, saved preference and toasts. Fixed looper spans stand in for waiting, so timed
 * behaviour such as the auto-lock or a track ending happens at once.
 */
package com.belnomex.bevatingting.activity;

import static com.belnomex.bevatingting.activity.HomeTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.audioplayer.AudioPlayer;
import com.belnomex.bevatingting.audioplayer.PlaybackFixture;
import com.belnomex.bevatingting.downloadmanager.DownloadJob;
import com.belnomex.bevatingting.function.MyCollectionManage;
import com.belnomex.bevatingting.service.PlayService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayingActivityTest {
    /**
     * Supplies tracks(ids) and the server whose URLs the shop test compares against.
     */
    @Rule
    public PlaybackFixture fixture = new PlaybackFixture();

    private AudioPlayer player() {
        return BTApplication.getAudioPlayer();
    }

    private PlayingActivity open() {
        PlayService service = Robolectric.setupService(PlayService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlayService.class), service.onBind(null));
        player().play(fixture.tracks("101001", "101002", "101003"), 0);
        // Lets the posted start of playback run so the screen finds a playing list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingActivity.class).putExtra("hasPlist", true);
        return Robolectric.buildActivity(PlayingActivity.class, intent).setup().visible().get();
    }

    private View popupView(int id) {
        // Reads from the popup most recently shown, so the popup must be opened first; after a
        // second popup appears, earlier ids come from that new one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void controlsDriveThePlayer() {
        PlayingActivity activity = open();
        // Playback is running after open(), so one tap pauses. Next then moves to position 1 and
        // plays again.
        activity.findViewById(R.id.iv_play_or_pause).performClick();
        assertEquals(0, player().getPlayerStatus().isPlaying);
        activity.findViewById(R.id.iv_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, player().getPlayerList().getCurrentPos());
        assertEquals(1, player().getPlayerStatus().isPlaying);
        // One tap from the starting mode gives mode 2, which is also saved under "PlayMode" with a
        // toast.
        activity.findViewById(R.id.iv_play_mode).performClick();
        assertEquals(2, player().getPlayerList().getPlayMode());
        assertEquals(2, BTApplication.getPreferenceUtils().getInt("PlayMode"));
        assertEquals("随机播放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playlistPopupRemovesATrackAndClearsAll() {
        PlayingActivity activity = open();
        activity.findViewById(R.id.iv_plist).performClick();
        ListView list = (ListView) popupView(R.id.listView);
        View row = list.getAdapter().getView(2, null, list);
        // Removing row 2 of three leaves 2 tracks in both the player and the adapter.
        row.findViewById(R.id.llyt_clean).performClick();
        assertEquals(2, player().getPlayerList().getAllTracks().size());
        assertEquals(2, list.getAdapter().getCount());

        // Clear-all opens a confirm popup, so the OK view is looked up in that newer popup after
        // an idle. Confirming empties the list, stops playback and closes the screen.
        popupView(R.id.btn_clean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        popupView(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player().getPlayerList().isEmpty());
        assertEquals(0, player().getPlayerStatus().isPlaying);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageLocksItselfAndTheLockButtonUnlocksIt() {
        PlayingActivity activity = open();
        // 11 s with no touch locks the page, so next is ignored. After the lock button, next moves
        // one on modulo the 3 tracks (position 0 → 1).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        int pos = player().getPlayerList().getCurrentPos();
        activity.findViewById(R.id.iv_next).performClick();
        assertEquals(pos, player().getPlayerList().getCurrentPos());
        activity.findViewById(R.id.iv_playing_lock).performClick();
        activity.findViewById(R.id.iv_next).performClick();
        assertEquals((pos + 1) % 3, player().getPlayerList().getCurrentPos());
    }

    @Test
    public void aRecentRowPlaysItselfAfterThePlayerScreenClosed() {
        open().finish();
        for (com.belnomex.bevatingting.beans.media.Track t : fixture.tracks("101003", "101004", "101005", "101006")) {
            // Four tracks are added to the recent list after the screen closed; the test expects
            // row 3 to be 101003, the first of them added.
            BTApplication.getRecentPlaylistDatabaseConnector().addOneInRencentPlaylist(DownloadJob.toMediaTrack(t));
        }
        RecentPlayActivity recent = Robolectric.buildActivity(RecentPlayActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((ListView) recent.findViewById(R.id.lv_songlsit_content)).performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("101003", player().getPlayerList().getCurrentTrack().id);
    }

    @Test
    public void aHeldAutoAdvanceShowsTheTrackThatFavouriteActsOn() {
        PlayingActivity activity = open();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set as active without a broadcast, so only later queries by the app see mobile data.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the first track ends; the next is held
        assertEquals(1, player().getPlayerList().getCurrentPos());
        assertEquals(0, player().getPlayerStatus().isPlaying);
        // With the auto-advance held, favourite must store the track whose title the screen shows.
        activity.findViewById(R.id.iv_favorite).performClick();
        assertEquals(((TextView) activity.findViewById(R.id.tv_title)).getText().toString(),
                new MyCollectionManage().getFavTrackList().get(0).getName());
    }

    @Test
    public void onATabletWithoutMobileDataThePageTakesANetworkChangeAndClosesBeforeThePlayerConnects() {
        ComponentName playService = new ComponentName(RuntimeEnvironment.getApplication(), PlayService.class);
        // The screen never gets a player connection, and the mobile entry is removed. The test
        // passes if the broadcast and the teardown run without throwing.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(playService);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        ActivityController<PlayingActivity> page = Robolectric.buildActivity(PlayingActivity.class,
                new Intent().putExtra("hasPlist", true)).setup();
        page.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        page.pause().stop().destroy();
    }

    @Test
    public void thePushPopupsShopEntryOpensTheShopOfTheStartsConfig() {
        BTApplication.setTtUrlConfig(null);
        // HomeActivity loads the URL config from the server off the main thread; it is polled for,
        // then torn down before the player screen opens.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> BTApplication.getTtUrlConfig() != null);
        home.pause().stop().destroy();
        PlayingActivity activity = open();
        activity.findViewById(R.id.iv_push).performClick();
        popupView(R.id.tv_push_shop).performClick();
        WebViewActivity shop = Robolectric.buildActivity(WebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX); // the page's process-wide policy stays out of later tests
        // The shop page must come from that config on the fixture server with an imei query added.
        assertTrue(shadowOf((WebView) shop.findViewById(R.id.promotion_webview)).getLastLoadedUrl()
                .startsWith(fixture.server.url("/web/shop.html") + "?imei="));
    }
}

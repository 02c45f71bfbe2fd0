/*
 * Exercises BaseFragmentActivity through the minimal Host subclass, whose layout is an empty
 * FrameLayout, so that only the base class's player bar and network handling are tested. host()
 * registers a real PlayService binder for bindService before building the activity, then binds the
 * player and idles the main looper so the connection is delivered. The tests play fixture tracks,
 * converted to the app's Track type, through MediaPlayerManage. network() sets the active network
 * and the Wi-Fi state on the shadow ConnectivityManager, which the tests vary to reach the Wi-Fi,
 * mobile-data and no-network cases.
 */
package com.belnomex.bevatingting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.audioplayer.PlaybackFixture;
import com.belnomex.bevatingting.function.MediaPlayerManage;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.service.PlayService;
import com.belnomex.bevatingting.utils.SharedPreferencesUtils;
import com.belnomex.bevatingting.view.NetworkChooseWindow;
import com.umeng.analytics.MobclickAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The older screens' base: the player bar over the app's player, and the prompt before playing off Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {
    @Rule
    public PlaybackFixture fixture = new PlaybackFixture();

    /**
     * A concrete subclass is needed because BaseFragmentActivity's setup hooks must be
     * implemented; only setContentView does any work.
     */
    public static class Host extends BaseFragmentActivity {
        @Override
        protected void setContentView() {
            setContentView(new FrameLayout(this));
        }

        @Override
        protected void findViews() {
        }

        @Override
        protected void initWidget() {
        }

        @Override
        protected void adjustWidgetSize() {
        }
    }

    /**
     * Advances the main looper by 300 ms so that posted work, such as the service connection and
     * player updates, runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private Host host() {
        // Robolectric does not start services by itself, so
        // setComponentNameAndServiceForBindService makes any bind to PlayService receive this
        // service's binder.
        PlayService service = Robolectric.setupService(PlayService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlayService.class), service.onBind(null));
        Host host = Robolectric.buildActivity(Host.class).setup().visible().get();
        // Binding is asynchronous, so idle() runs before the host is returned.
        host.bindPlayerService(true);
        idle();
        return host;
    }

    /**
     * Converts the fixture's served tracks, which are a different Track class from the beans
     * package, into the app's media Track, parsing the string id to an int.
     */
    private List<Track> tracks() {
        List<Track> tracks = new ArrayList<Track>();
        for (com.belnomex.bevatingting.beans.media.Track served : fixture.tracks("101001", "101002")) {
            Track track = new Track();
            track.setId(Integer.parseInt(served.id));
            track.setName(served.name);
            track.setUrl(served.mp3Url);
            tracks.add(track);
        }
        return tracks;
    }

    /**
     * A negative activeType leaves no active network; otherwise an active connected network of
     * that type is set. The Wi-Fi entry is set separately, so network(TYPE_MOBILE, false) gives an
     * active mobile network with Wi-Fi disconnected.
     */
    private static void network(int activeType, boolean wifiConnected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(activeType < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                activeType, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                wifiConnected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void playerBarShowsThePlayingTrackAndDrivesThePlayer() {
        List<Track> tracks = tracks();
        network(ConnectivityManager.TYPE_WIFI, true);
        Host host = host();
        // Plays index 1, the second of the two tracks, so the bar shows that track's name and the
        // player's list position reads 1.
        new MediaPlayerManage(host).play(tracks, 1, 1);
        idle();
        assertTrue(host.isPlayerBarShowing());
        assertEquals(tracks.get(1).getName(), ((TextView) host.findViewById(R.id.tv_playBar_name)).getText().toString());
        assertEquals(1, BTApplication.getAudioPlayer().getPlayerList().getCurrentPos());

        // Pressing play/pause during playback pauses it, so isPlaying reads 0; tapping the bar's
        // root opens PlayingActivity.
        host.findViewById(R.id.iv_playBar_playOrPause).performClick();
        idle();
        assertEquals(0, BTApplication.getAudioPlayer().getPlayerStatus().isPlaying);
        host.findViewById(R.id.rlyt_playBar_root).performClick();
        assertEquals(PlayingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mobileDataAsksFirstAndNoNetworkRefuses() {
        List<Track> tracks = tracks();
        // Mobile data, Wi-Fi down and the Wi-Fi-only preference on: play shows
        // NetworkChooseWindow, and nothing plays until the user chooses.
        network(ConnectivityManager.TYPE_MOBILE, false);
        SharedPreferencesUtils.setOnlyWifi(true);
        Host host = host();
        new MediaPlayerManage(host).play(tracks, 0, 1);
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof NetworkChooseWindow);
        assertEquals(0, BTApplication.getAudioPlayer().getPlayerStatus().isPlaying);
        ((NetworkChooseWindow) popup).btnFirst.performClick();
        assertFalse(SharedPreferencesUtils.isOnlyWifi());

        // The preference is turned back on and every network is dropped, so playTrack only shows
        // the no-network toast.
        SharedPreferencesUtils.setOnlyWifi(true);
        network(-1, false);
        host.playTrack(1, 0);
        assertEquals("无网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageNotYetConnectedPlaysNothingAndReportsItsPauseAsAPause() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, true);
        ActivityController<Host> page = Robolectric.buildActivity(Host.class).setup();
        page.get().playTrack(1, 0); // the player service has not connected yet
        // Even though nothing played, pausing the page logs a pause record tagged with the host's
        // simple class name.
        page.pause();
        // Reads the static records list by reflection; its last entry must be this page's pause.
        Field records = MobclickAgent.class.getDeclaredField("records");
        records.setAccessible(true);
        List<?> recorded = (List<?>) records.get(null);
        assertEquals("pause:Host", recorded.get(recorded.size() - 1));
        page.stop().destroy();
    }
}

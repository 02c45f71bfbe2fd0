package com.belnomex.bevatingting.audioplayer;

import static com.belnomex.bevatingting.activity.HomeTestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.beans.config.TtConfig;
import com.belnomex.bevatingting.beans.media.Track;
import com.belnomex.bevatingting.beans.media.Tracks;
import com.belnomex.bevatingting.http.TtDataUtils;
import com.belnomex.standin.server.BackendServer;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.gy.utils.audio.mediaplayer.MediaPlayerUtils;
import com.gy.utils.audio.mpd.MpdPlayerUtils;
import com.gy.utils.download.DownloadManager;
import com.gy.utils.http.OnRequestListener;
import com.gy.utils.phone.PhoneUtils;
import com.gy.utils.timer.SecCounter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The back end stand-in, the app's config from it, fresh player singletons for this test's application, and a
 * phone player whose every source lasts 3 s.
 */
public class PlaybackFixture extends ExternalResource {
    public BackendServer server;
    /** the shadow of the phone's MediaPlayer */
    public ShadowMediaPlayer media;

    @Override
    protected void before() throws Throwable {
        // Runs first so the previous DBHelper is closed before its database file is deleted; the
        // next access makes a new helper.
        resetPlayer();
        RuntimeEnvironment.getApplication().deleteDatabase("bevatt.db"); // no queue or list of an earlier test
        // Port 0 lets the system pick a free port; tests read the real address through server.url.
        server = BackendServer.useFor(BackendServer.start(0));
        try (InputStreamReader in = new InputStreamReader(new URL(server.url("/ting/v3/config/system-chbeva-pf2.json")).openStream(), "UTF-8")) {
            // Only the response's "data" object is mapped to TtConfig, and only its systemUrl is
            // handed to the application.
            TtConfig config = new Gson().fromJson(new JsonParser().parse(in).getAsJsonObject().get("data"), TtConfig.class);
            BTApplication.setTtUrlConfig(config.systemUrl);
        }
        // Wi-Fi (Robolectric's default network is mobile data)
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // MediaInfo(3000, 0) gives every data source a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The listener fires on each MediaPlayer creation, so media always refers to the most
        // recently created player's shadow.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media = shadow);
    }

    /** Drops the player singletons, as a new process start would; the next getAudioPlayer() makes them again. */
    public static void resetPlayer() throws Exception {
        for (Class<?> c : new Class<?>[]{AudioPlayer.class, MediaPlayerUtils.class, MpdPlayerUtils.class,
                DownloadManager.class, PhoneUtils.class, SecCounter.class, BTApplication.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Clears, in each listed class, any static field of the class's own type (its
                // singleton), plus fields named mDBHelper. A DBHelper value is closed and a
                // DownloadManager has all downloads paused before the field is set to null.
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c
                        || f.getName().equals("mDBHelper")) {
                    f.setAccessible(true);
                    if (f.get(null) instanceof com.gy.utils.database.DBHelper) ((com.gy.utils.database.DBHelper) f.get(null)).close();
                    if (f.get(null) instanceof DownloadManager) ((DownloadManager) f.get(null)).pauseAll(); // no download of an earlier test goes on
                    f.set(null, null);
                }
            }
        }
    }

    @Override
    protected void after() {
        server.stop();
        // Disconnects from mpd so that a connection made during one test does not carry over into
        // the next.
        BTApplication.getAudioPlayer().disConnectMpd();
    }

    /** The stand-in's tracks, looked up as the app does (TtDataUtils.tracksByIds). */
    public List<Track> tracks(String... ids) {
        final List<Track> result = new ArrayList<>();
        TtDataUtils.tracksByIds(Arrays.asList(ids), new OnRequestListener() {
            @Override
            public void onResponse(String url, Object data) {
                // Tracks are appended in the order the callbacks deliver them.
                result.addAll(((Tracks) data).tracks);
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        });
        // The wait ends only when the count equals the number of ids asked for, so a reply with
        // fewer tracks never meets this condition.
        waitFor(() -> result.size() == ids.length);
        return result;
    }
}

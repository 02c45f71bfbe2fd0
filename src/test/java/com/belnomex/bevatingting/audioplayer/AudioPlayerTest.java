/*
 * Exercises the phone-side AudioPlayer on Robolectric's shadow MediaPlayer, where PlaybackFixture
 * makes every source last 3000 ms, so moving the main looper's clock with idle() plays tracks to
 * their end. The tests cover auto-advance, the stored play mode, recent-play history cut to
 * twenty, the hold on mobile data, pause and resume around a call, the sleep timer, and a resumed
 * partial download played from its file. Each test starts from the fixture's fresh singletons and
 * deleted database.
 */
package com.belnomex.bevatingting.audioplayer;

import static com.belnomex.bevatingting.activity.HomeTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.beans.media.Track;
import com.belnomex.bevatingting.downloadmanager.DownloadJob;
import com.gy.utils.download.DownloadManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    @Rule
    public PlaybackFixture fixture = new PlaybackFixture();

    /**
     * Fetched anew on each call because resetPlayer drops the singleton, and a kept reference
     * would point at the old player.
     */
    private AudioPlayer player() {
        return BTApplication.getAudioPlayer();
    }

    private void idle(long ms) {
        // Runs the main-looper tasks due within ms of shadow time; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String current() {
        return player().getPlayerList().getCurrentTrack().id;
    }

    @Test
    public void playsAListAndTheSecondTrackFollowsTheFirst() {
        List<Track> tracks = fixture.tracks("101001", "101002");
        player().play(tracks, 0);
        // 100 ms lets the prepare and start callbacks run, and stays far below the 3000 ms track
        // length.
        idle(100);
        assertEquals(1, player().getPlayerStatus().isPlaying);
        assertEquals(DataSource.toDataSource(tracks.get(0).mp3Url), fixture.media.getDataSource());
        // At about 3100 ms the first track has ended at 3000 ms, and the second has become current
        // and is the player's source.
        idle(3000);
        assertEquals("101002", current());
        assertEquals(DataSource.toDataSource(tracks.get(1).mp3Url), fixture.media.getDataSource());
        assertEquals(1, player().getPlayerStatus().isPlaying);
    }

    @Test
    public void playModeIsKeptAndSingleModeRepeatsTheTrack() throws Exception {
        // The mode is saved under "PlayMode", and after resetPlayer the new player reads it back
        // from there.
        player().setPlayMode(1);
        assertEquals(1, BTApplication.getPreferenceUtils().getInt("PlayMode"));
        PlaybackFixture.resetPlayer();
        assertEquals(1, player().getPlayerList().getPlayMode());

        player().play(fixture.tracks("101001", "101002"), 0);
        // 3100 ms is past the first track's 3000 ms end, yet the current track is still 101001 and
        // playing, so mode 1 repeats it.
        idle(3100);
        assertEquals("101001", current());
        assertEquals(1, player().getPlayerStatus().isPlaying);
    }

    @Test
    public void previousTrackIsRecordedAndTheLastTwentyComeBackAtStart() throws Exception {
        player().play(fixture.tracks("101001", "101002"), 0);
        idle(100);
        player().next();
        // next() moves off 101001, whose recent-play row is written asynchronously, hence the
        // wait.
        waitFor(() -> BTApplication.getDBHelper().isExist("Table_RecentPlay_Tracks", "id=?", new String[]{"101001"}));
        // Adds 21 rows with ids 100 to 120. After the restart the player holds 20 tracks, with the
        // last inserted id "120" as current, and the table itself is cut to 20 rows.
        for (int i = 100; i < 121; i++) {
            Track t = new Track();
            t.id = "" + i;
            BTApplication.getDBHelper().insertOrReplace("Table_RecentPlay_Tracks", t);
        }
        PlaybackFixture.resetPlayer();
        waitFor(() -> player().getPlayerList().getAllTracks() != null);
        assertEquals(20, player().getPlayerList().getAllTracks().size());
        assertEquals("120", current());
        assertEquals(20, BTApplication.getDBHelper().query(Track.class, "select * from Table_RecentPlay_Tracks", null).size());
    }

    @Test
    public void mobileDataHoldsTheNextTrackUnlessAllowed() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the fixture's Wi-Fi with a connected mobile network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        List<Track> tracks = fixture.tracks("101001", "101002");
        player().play(tracks, 0);
        idle(3100);
        // When the first track ends at 3000 ms the next one is not started: playback stops and the
        // source is still the first track.
        assertEquals(0, player().getPlayerStatus().isPlaying);
        assertEquals(DataSource.toDataSource(tracks.get(0).mp3Url), fixture.media.getDataSource());

        // With "use_mobile_net" true, the same list moves on to 101002 at the same point.
        BTApplication.getPreferenceUtils().saveBoolean("use_mobile_net", true);
        player().play(tracks, 0);
        idle(3100);
        assertEquals("101002", current());
        assertEquals(1, player().getPlayerStatus().isPlaying);
    }

    @Test
    public void aCallPausesAndTheEndOfItResumes() {
        player().play(fixture.tracks("101001"), 0);
        idle(100);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Both assertions follow with no looper idle, so the pause and the resume have to happen
        // within the setCallState calls.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(0, player().getPlayerStatus().isPlaying);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(1, player().getPlayerStatus().isPlaying);
    }

    @Test
    public void sleepTimerPausesPlayback() {
        player().play(fixture.tracks("101001"), 0);
        idle(100);
        // The timer runs only with "enable_timer" set. startTimer(2) pauses between 1000 and 2000
        // ms of shadow time and clears the flag when it fires.
        BTApplication.getPreferenceUtils().saveBoolean("enable_timer", true);
        player().startTimer(2);
        idle(1000);
        assertEquals(1, player().getPlayerStatus().isPlaying);
        idle(1000);
        assertEquals(0, player().getPlayerStatus().isPlaying);
        assertFalse(BTApplication.getPreferenceUtils().getBoolean("enable_timer"));
    }

    @Test
    public void partialDownloadResumesAndTheFinishedFileIsPlayedInsteadOfTheStream() throws Exception {
        Track track = fixture.tracks("101001").get(0);
        byte[] whole = read(new URL(track.mp3Url).openStream());
        com.gy.utils.download.DownloadBean bean = com.belnomex.bevatingting.activity.DownloadActivity.getDownloadBean(track);
        new File(bean.storePath).mkdirs();
        File file = new File(bean.storePath, bean.fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the first third of the stream into the download path, for example 3000 bytes
            // of a 9000-byte file, so the download manager finds a partial file.
            out.write(whole, 0, whole.length / 3);
        }
        DownloadManager dm = BTApplication.getDownloadManager();
        assertTrue(dm.addOneInQueued(DownloadJob.toMediaTrack(track), null));
        waitFor(() -> dm.isDownloaded(bean));
        // After isDownloaded, the file must equal the whole stream, so the download went on from
        // the partial bytes to the full length.
        assertTrue(Arrays.equals(whole, read(new java.io.FileInputStream(file))));

        player().play(Arrays.asList(track), 0);
        // Checked with no idle, so play sets the local file as the source in place of the stream
        // URL.
        assertEquals(DataSource.toDataSource(file.getPath()), fixture.media.getDataSource());
    }

    /**
     * Reads until read returns -1 (or 0) and closes the stream through try-with-resources even
     * when a read throws.
     */
    private static byte[] read(InputStream in) throws Exception {
        try (InputStream i = in) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = i.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }
    }
}

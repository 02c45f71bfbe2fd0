/*
 * Plays a two-track list through AudioPlayer while it is connected to a local mpd started by
 * MpdServer, then reads mpd's own status and queue to check what the player sent. The
 * PlaybackFixture rule supplies the back-end tracks and fresh player singletons, and the @After
 * method stops mpd after each test whatever its outcome. The test also checks that a play mode set
 * while connected reaches mpd as random=1, while the player reports mode 1 again once it
 * disconnects.
 */
package com.belnomex.bevatingting.audioplayer;

import static com.belnomex.bevatingting.activity.HomeTestServer.waitFor;
import static org.junit.Assert.assertEquals;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.beans.media.Track;
import com.gy.utils.audio.mpd.MpdServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The toy's speaker: AudioPlayer against Debian's mpd on loopback. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerMpdTest {
    @Rule
    public PlaybackFixture fixture = new PlaybackFixture();
    private MpdServer mpd;

    @After
    public void stopMpd() {
        // mpd stays null if MpdServer.start threw, so stop is skipped.
        if (mpd != null) {
            mpd.stop();
        }
    }

    @Test
    public void aListPlayedOnTheSpeakerShowsInItsQueueAndItsModeDoesNotStay() throws Exception {
        mpd = MpdServer.start("101001");
        AudioPlayer player = BTApplication.getAudioPlayer();
        // Mode 1 is set before connecting, and it is the mode expected back after the disconnect,
        // even though mode 2 is set while connected.
        player.setPlayMode(1);
        player.connectMpd("127.0.0.1:" + mpd.port);
        waitFor(() -> player.isMpdConnected());
        List<Track> tracks = fixture.tracks("101001", "101002");
        // the speaker's library (listall) is looked up and cached through the back end
        waitFor(() -> BTApplication.getDBHelper().isExist("Table_Cached_Tracks", "id=?", new String[]{"101001"}));

        // Play does not start until the cache row for 101001 exists, so the player can find that
        // track in the speaker's library.
        player.play(tracks, 1);
        waitFor(() -> "play".equals(value("status", "state")));
        List<String> queue = mpd.command("playlistinfo");
        // Only the "file: " lines are compared, in queue order: the cached track goes in as its
        // library file, and the other goes in as its stream URL with "?id=101002" appended.
        assertEquals(Arrays.asList("file: 101001.mp3", "file: " + tracks.get(1).mp3Url + "?id=101002"),
                Arrays.asList(queue.stream().filter(l -> l.startsWith("file: ")).toArray()));
        // mpd's song index counts from zero, so "1" matches the start index 1 passed to play.
        assertEquals("1", value("status", "song"));
        waitFor(() -> player.getPlayerList().getCurrentPos() == 1 && player.getPlayerStatus().isPlaying == 1);

        player.setPlayMode(2);
        waitFor(() -> "1".equals(value("status", "random")) && player.getPlayerList().getPlayMode() == 2);
        player.disConnectMpd();
        assertEquals(1, player.getPlayerList().getPlayMode());
    }

    /**
     * Turns mpd.value's checked exceptions into an AssertionError, so the helper can be called
     * inside waitFor lambdas.
     */
    private String value(String command, String key) {
        try {
            return mpd.value(command, key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Robolectric tests that drive the Bela game activity end to end against an assistant server and a
 * backend server, both started once for the whole class. Before each test the activity is opened
 * on Wi-Fi with recording allowed and every song reporting 3000 ms, and the test then waits for
 * the search config and the MQTT client id. Most tests start a dialog through talk, which waits
 * for the greeting and for recording before injecting a recognised sentence. Results are polled
 * with await, which advances the main looper, and are read from the synthesizer's spoken list or
 * from the messages the assistant received. After each test the talker, recognizer and player are
 * stopped, the looper is drained and the activity is destroyed.
 */
package com.belnomex.bevatingting.game.bela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.standin.assistant.AssistantServer;
import com.belnomex.standin.server.BackendServer;
import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The Bela game: opening it, a dialog round with the assistant, a requested song, the listen timeout. */
@RunWith(RobolectricTestRunner.class)
public class BelaGameTest {
    /**
     * Shared by every test in the class, so its received() list keeps growing from test to test.
     * Tests that need only their own messages record its size first and slice from there.
     */
    static AssistantServer assistant;
    static BackendServer backend;
    /**
     * Built anew in open and torn down in close.
     */
    ActivityController<AppActivity> game;

    @BeforeClass
    public static void servers() throws Exception {
        // The assistant starts first so that its URI is already in the bevatt.mqtt property when
        // the activity is built.
        assistant = AssistantServer.start();
        System.setProperty("bevatt.mqtt", assistant.uri());
        backend = BackendServer.useFor(BackendServer.start(0));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("bevatt.server");
    }

    /**
     * The condition is checked before any idling, so one that already holds returns at once. The
     * limit is wall-clock time, not looper time: with ms=15000 it fails "timed out waiting for
     * <what>" after about 15 real seconds. Meanwhile each turn has advanced the looper 100 ms.
     */
    static void await(String what, Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            // Runs the main-thread tasks that fall due within the next 100 ms of simulated time.
            // Without this, delayed callbacks would never run under Robolectric's paused looper.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // A real pause, which gives other threads such as server replies time to progress
            // between polls.
            Thread.sleep(20);
        }
    }

    /**
     * Does a substring match over every utterance recorded so far. The list is iterated under its
     * own lock because speech may append to it from another thread.
     */
    static boolean spoken(String part) {
        synchronized (SpeechSynthesizer.SPOKEN) {
            for (String s : SpeechSynthesizer.SPOKEN) {
                if (s.contains(part)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps overwriting the match while it scans, so the result is the latest message of that
     * msg_type, or null if there is none. Every received message is expected to carry a msg_type
     * field.
     */
    static JsonObject lastSent(String type) {
        JsonObject found = null;
        for (JsonObject o : assistant.received()) {
            if (o.get("msg_type").getAsString().equals(type)) {
                found = o;
            }
        }
        return found;
    }

    /**
     * Makes a connected network of the given ConnectivityManager type the active one. Wi-Fi is the
     * default; mobile is used to bring up the data-use prompt.
     */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    @Before
    public void open() throws Exception {
        com.belnomex.bevatingting.audioplayer.PlaybackFixture.resetPlayer(); // a player of this test's application
        // Without clearing this, a greeting spoken in an earlier test would satisfy the awaits
        // below immediately.
        SpeechSynthesizer.SPOKEN.clear();
        // The talker is a singleton that outlives each test, so its flags are set afresh here.
        GameTalker.getInstance().setAble2StartDialog(true);
        // The two arguments are duration and preparation delay: every source reports 3000 ms and
        // prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        network(ConnectivityManager.TYPE_WIFI);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        game = Robolectric.buildActivity(AppActivity.class).setup();
        // Tests only talk once the search address and the SDK client are ready.
        await("the search address", () -> BTApplication.getTtUrlConfig() != null, 15000);
        await("the SDK", () -> com.lorvato.mqtt.MQTTService.getInstance().getClientId() != null, 15000);
    }

    @After
    public void close() {
        // Dialog, recognition and playback are stopped before the looper is drained, so tasks they
        // posted still run while the activity exists.
        GameTalker.getInstance().setIsStoped(true);
        com.lorvato.xlsdk.util.SpeechManager.getRecognizerManager().cancelRecognize();
        BTApplication.getAudioPlayer().stop();
        shadowOf(Looper.getMainLooper()).idle();
        game.pause().stop().destroy();
    }

    /**
     * The sentence is injected only after recording has begun, so it arrives while the game is
     * listening.
     */
    private void talk(String sentence) throws Exception {
        GameTalker.getInstance().startDialog();
        await("the greeting", () -> spoken("我是贝拉"), 15000);
        await("listening", () -> com.lorvato.xlsdk.custom_im.XLAudioRecordManager.getInstance().isRecording(), 15000);
        SpeechRecognizer.hear(sentence);
    }

    @Test
    public void opensTheGameOverTheSceneAndCloses() {
        AppActivity activity = game.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout frame = (FrameLayout) content.getChildAt(0);
        // The content frame has three children. The second, hidden here, is the one
        // askingToSeeSomethingShowsItsPicture expects to become visible.
        assertEquals(3, frame.getChildCount());
        assertEquals(View.GONE, frame.getChildAt(1).getVisibility());
        assertEquals("贝拉乐园", BTApplication.getPreferenceUtils().getStr("advertise3", ""));
        assertEquals(activity, AppActivity.getContext());
        activity.finish();
        // Finishing the activity clears the static context it had set.
        assertNull(AppActivity.getContext());
    }

    @Test
    public void aSentenceGoesToTheAssistantAndItsAnswerIsSpoken() throws Exception {
        talk("今天天气真好");
        await("the answer", () -> spoken("今天天气真好"), 15000);
        // The sentence travels as a "text" message whose msg_content is itself a JSON string
        // holding a content field.
        JsonObject text = lastSent("text");
        assertNotNull(text);
        assertTrue(text.get("msg_content").getAsString().contains("\"content\":\"今天天气真好\""));
    }

    @Test
    public void aRequestedSongIsSearchedPlayedAndReported() throws Exception {
        talk("我想听小星星");
        // Both the current track and its name are checked, because the track stays null until the
        // search result has loaded.
        await("the song", () -> BTApplication.getAudioPlayer().getPlayerList().getCurrentTrack() != null
                && "小星星".equals(BTApplication.getAudioPlayer().getPlayerList().getCurrentTrack().name), 15000);
        // Stopping playback is what gets the music report sent.
        BTApplication.getAudioPlayer().stop();
        await("the report", () -> lastSent("start_music_dialog") != null, 15000);
        assertTrue(lastSent("start_music_dialog").get("msg_content").getAsString().contains("小星星"));
    }

    @Test
    public void aSongStoppedBeforeItLoadsIsReportedAsNotHeard() throws Exception {
        // Overrides the provider set in open: with a -1 preparation delay, playback never starts.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, -1)); // never prepared
        // Only messages after this index count, since lastSent alone could return a report left by
        // an earlier test.
        int before = assistant.received().size();
        talk("我想听小星星");
        await("the song", () -> BTApplication.getAudioPlayer().getPlayerList().getCurrentTrack() != null, 15000);
        BTApplication.getAudioPlayer().stop();
        await("the report", () -> assistant.received().subList(before, assistant.received().size()).stream()
                .anyMatch(o -> o.get("msg_type").getAsString().equals("start_music_dialog")), 15000);
        // A song stopped before it ever played reports a complete_rate of 0.
        assertTrue(lastSent("start_music_dialog").get("msg_content").getAsString().contains("\"complete_rate\":0"));
    }

    @Test
    public void aTapMidSongReportsTheShareHeard() throws Exception {
        talk("我想听小星星");
        await("the song", () -> BTApplication.getAudioPlayer().getPlayerStatus().isPlaying == 1, 15000);
        // Advances 1500 ms into the 3000 ms song from open, about half of it. So when the dialog
        // starts mid-song, the spoken share heard must not be zero.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        GameTalker.getInstance().startDialog();
        await("the answer", () -> spoken("只听了百分之"), 15000);
        assertFalse(spoken("百分之0，"));
    }

    @Test
    public void darkerFromNoOverrideStaysVisible() throws Exception {
        // Sets the system brightness to 128 out of 255. The window starts with no override, which
        // Android represents as a negative screenBrightness.
        Settings.System.putInt(game.get().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        talk("屏幕暗一点");
        // A non-negative value shows that the game has set its own override.
        await("the change", () -> game.get().getWindow().getAttributes().screenBrightness >= 0, 15000);
        float b = game.get().getWindow().getAttributes().screenBrightness;
        // The result must be darker than 128/255 (about 0.5) but above 0, so the screen is not
        // turned fully dark.
        assertTrue(b > 0 && b < 128 / 255f);
    }

    @Test
    public void askingToSeeSomethingShowsItsPicture() throws Exception {
        talk("我想看小猫");
        ViewGroup frame = (ViewGroup) ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
        await("the picture", () -> frame.getChildAt(1).getVisibility() == View.VISIBLE, 15000);
    }

    @Test
    public void onMobileDataASongWaitsForConsent() throws Exception {
        // Emptied so that a current track can only come from this request, which must wait for
        // consent.
        BTApplication.getAudioPlayer().clearPlaylist();
        network(ConnectivityManager.TYPE_MOBILE);
        talk("我想听小星星");
        await("the prompt", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 15000);
        PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // While the prompt is up, nothing has been loaded.
        assertNull(BTApplication.getAudioPlayer().getPlayerList().getCurrentTrack());
        prompt.getContentView().findViewById(R.id.tv_right_btn).performClick();
        // Tapping the right button stores consent, and only then does the song load.
        assertTrue(BTApplication.getPreferenceUtils().getBoolean("use_mobile_net"));
        await("the song", () -> BTApplication.getAudioPlayer().getPlayerList().getCurrentTrack() != null, 15000);
    }

    @Test
    public void refusedRecordingAsksForTheSettings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        GameTalker.getInstance().startDialog();
        await("the greeting", () -> spoken("我是贝拉"), 15000);
        // Because the permission was denied, the game asks for it instead of recording.
        await("the request", () -> shadowOf(game.get()).getLastRequestedPermission() != null, 15000);
        assertFalse(com.lorvato.xlsdk.custom_im.XLAudioRecordManager.getInstance().isRecording());
        // Simulates the user refusing the request, which brings up the alert whose left button
        // finishes the activity.
        game.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        PopupWindow alert = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(alert.isShowing());
        alert.getContentView().findViewById(R.id.tv_left_btn).performClick();
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void silenceForFifteenSecondsSendsTimeOut() throws Exception {
        // Nothing is heard in this test, so the assistant should get a time_out message after the
        // listening window. The 25000 ms limit is real time, while the looper advances 100 ms per
        // poll.
        int before = assistant.received().size();
        GameTalker.getInstance().startDialog();
        await("listening", () -> com.lorvato.xlsdk.custom_im.XLAudioRecordManager.getInstance().isRecording(), 15000);
        await("time_out", () -> {
            for (JsonObject o : assistant.received().subList(before, assistant.received().size())) {
                if (o.get("msg_type").getAsString().equals("time_out")) {
                    return true;
                }
            }
            return false;
        }, 25000);
    }
}

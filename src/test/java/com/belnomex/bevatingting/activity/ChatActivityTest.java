/*
 * Tests ChatActivity's voice chat against a fresh BackendServer started for each test on a free
 * port. setUp makes ShadowMediaPlayer report every source as 3000 ms long, clears the URL config,
 * reloads it and waits for it, then sets a remote device so the activity has a toy. tearDown
 * clears the device, ends any screen a test opened and stops the server. open() waits until the
 * activity has stored a group id for that device in the "chat" preferences; tests use that id to
 * query or post messages on the server. hold() simulates press-and-hold on the talk button.
 */
package com.belnomex.bevatingting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.http.TtDataUtils;
import com.belnomex.standin.server.BackendServer;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Voice chat with the toy's group: no toy, hold to talk and send, a received message plays, the branches. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * The current test's server, queried for the messages stored under a group.
     */
    BackendServer backend;
    /**
     * Set only once a test builds the screen; tearDown checks it for null before ending the
     * lifecycle.
     */
    ActivityController<ChatActivity> chat;

    @Before
    public void setUp() throws Exception {
        // Port 0 starts the server on any free port, and useFor points the app at it.
        backend = BackendServer.useFor(BackendServer.start(0));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Clearing the config before initSearchUrl makes await wait for a fresh load from this
        // server, not a config left from an earlier test.
        BTApplication.setTtUrlConfig(null);
        TtDataUtils.initSearchUrl();
        await(() -> BTApplication.getTtUrlConfig() != null);
        // This device stands for the connected toy; withNoToyTheNoDeviceViewShows clears it again
        // before building its screen.
        BTApplication.remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
    }

    @After
    public void tearDown() {
        BTApplication.remoteDevice = null;
        if (chat != null) {
            chat.pause().stop().destroy();
        }
        backend.stop();
    }

    /**
     * Advances the main looper by 100 ms, then sleeps 20 ms of real time so background threads can
     * progress, and repeats until the condition holds. It fails after 15 seconds of wall time, and
     * the condition is first checked only after one step.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        } while (!condition.call());
    }

    /**
     * Reads the group id that the activity stores under the device's address; it stays null until
     * the activity has saved one.
     */
    private String group() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("chat", Context.MODE_PRIVATE).getString("group_00:11:22:33:44:55", null);
    }

    private ChatActivity open() throws Exception {
        chat = Robolectric.buildActivity(ChatActivity.class).setup();
        await(() -> group() != null);
        return chat.get();
    }

    /** Holds tv_talk for ms, moving up first when cancelling. */
    private void hold(ChatActivity activity, long ms, boolean slideUp) throws Exception {
        // Presses at (10,10), sleeps 200 ms of real time for background work, then advances the
        // looper by ms so the press lasts that long in looper time.
        View talk = activity.findViewById(R.id.tv_talk);
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        if (slideUp) {
            // Moving to y -200, above the button, switches the overlay to the cancel state before
            // release.
            talk.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_MOVE, 10, -200, 0));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rlyt_state_cancel).getVisibility());
        }
        // Releases where the finger last was, so a slide-up press is released at the cancel
        // position.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 10, slideUp ? -200 : 10, 0));
    }

    /**
     * Number of rows in the message list.
     */
    private int listed(ChatActivity activity) {
        return ((ListView) activity.findViewById(R.id.lv_content)).getAdapter().getCount();
    }

    @Test
    public void withNoToyTheNoDeviceViewShows() {
        // Clearing the device before building the screen shows the no-device layout, whose connect
        // link opens ConnectGuideActivity.
        BTApplication.remoteDevice = null;
        chat = Robolectric.buildActivity(ChatActivity.class).setup();
        assertNotNull(chat.get().findViewById(R.id.tv_connect));
        chat.get().findViewById(R.id.tv_connect).performClick();
        assertEquals(ConnectGuideActivity.class.getName(),
                shadowOf(chat.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecordedMessageIsSentListedAndStored() throws Exception {
        ChatActivity activity = open();
        // A 3000 ms hold adds one row at once. The server then stores one voice message with
        // duration 3, the 3000 ms in whole seconds, which the row shows as 3'' once the send
        // progress hides.
        hold(activity, 3000, false);
        assertEquals(1, listed(activity));
        await(() -> backend.messages(group()).size() == 1);
        Map<String, Object> stored = backend.messages(group()).get(0);
        assertEquals("voice", stored.get("type"));
        assertEquals(3, ((Number) stored.get("duration")).intValue());
        await(() -> activity.findViewById(R.id.pg_item_right_progress).getVisibility() == View.GONE);
        assertEquals("3''", ((TextView) activity.findViewById(R.id.tv_item_right_length)).getText().toString());
    }

    @Test
    public void aMessageFromTheToyIsListedAndPlays() throws Exception {
        ChatActivity activity = open();
        // Posts a voice message as uid toy to the group's sendCommand endpoint, as the toy would;
        // the looper is then advanced 5 s to give the screen time to receive it.
        new OkHttpClient().newCall(new Request.Builder().url(backend.url("/ting/v3/im/sendCommand"))
                .post(new FormBody.Builder().add("groupId", group()).add("uid", "toy").add("type", "voice")
                        .add("content", backend.url("/audio/101001.wav")).add("duration", "4").build()).build()).execute().close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> listed(activity) == 1);
        assertEquals("4''", ((TextView) activity.findViewById(R.id.tv_item_left_length)).getText().toString());
        // Tapping the left voice bubble plays the message through the app's audio player and hides
        // its unread tip.
        activity.findViewById(R.id.llyt_item_left_voice).performClick();
        await(() -> BTApplication.getAudioPlayer().isChatMsgPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_item_left_tip).getVisibility());
    }

    @Test
    public void tooShortAndCancelledRecordingsAreNotSent() throws Exception {
        ChatActivity activity = open();
        // A 500 ms hold shows the too-short state, and a 2000 ms hold that slides up is cancelled
        // and hides the overlay; neither adds a row or reaches the server.
        hold(activity, 500, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlyt_state_short).getVisibility());
        hold(activity, 2000, true);
        assertEquals(View.GONE, activity.findViewById(R.id.rlyt_state).getVisibility());
        assertEquals(0, listed(activity));
        assertTrue(backend.messages(group()).isEmpty());
    }

    @Test
    public void aFailedSendCanBeResent() throws Exception {
        ChatActivity activity = open();
        // Saves the server property and points it at an address expected to fail, so the send
        // fails and shows the resend icon; the finally block restores it so the resend can reach
        // the server.
        String server = System.getProperty("bevatt.server");
        System.setProperty("bevatt.server", "127.0.0.1:1");
        try {
            hold(activity, 2000, false);
            await(() -> activity.findViewById(R.id.iv_item_right_resend).getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("bevatt.server", server);
        }
        // Resending stores exactly one message and hides the resend icon again.
        activity.findViewById(R.id.iv_item_right_resend).performClick();
        await(() -> backend.messages(group()).size() == 1);
        await(() -> activity.findViewById(R.id.iv_item_right_resend).getVisibility() == View.GONE);
    }
}

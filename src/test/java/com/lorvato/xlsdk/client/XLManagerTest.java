/*
 * Robolectric tests drive the SDK against a local AssistantServer, which the SDK reaches through
 * the "bevatt.mqtt" property set once before any test. Before each test, XLManager is initialised,
 * the test waits for InitListener success, and client replies are routed into the per-test replies
 * list. await polls a condition while idling the main looper and fails after 20 s; it is used
 * wherever results come from other threads. Other tests call the EngineManager, MusicPlayer and
 * XLAudioRecordManager singletons directly, and each test clears what it sets on them.
 */
package com.lorvato.xlsdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import com.belnomex.standin.assistant.AssistantServer;
import com.google.gson.JsonObject;
import com.lorvato.ds.PackageContent;
import com.lorvato.ds.PackageMeta;
import com.lorvato.ds.RedHarePackage;
import com.lorvato.mqtt.MQTTService;
import com.lorvato.mqtt.MessageFilterManager;
import com.lorvato.xlengine.engine.EngineManager;
import com.lorvato.xlengine.engine.ImageViewCallBack;
import com.lorvato.xlengine.until.MusicPlayer;
import com.lorvato.xlsdk.custom_im.XLAudioRecord;
import com.lorvato.xlsdk.custom_im.XLAudioRecordManager;
import com.lorvato.xlsdk.tts.TTSListener;
import com.lorvato.xlsdk.util.SpeechManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The voice SDK: packages, the stale-message filter, a request answered over MQTT, reconnect, the engine queue, the music player, audio capture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XLManagerTest {
    static AssistantServer assistant;
    /**
     * JUnit makes a new instance per test, so this list starts empty each time and is filled only
     * by clientProcess.
     */
    final List<PackageContent> replies = new ArrayList<PackageContent>();

    @BeforeClass
    public static void startAssistant() throws Exception {
        assistant = AssistantServer.start();
        System.setProperty("bevatt.mqtt", assistant.uri());
    }

    /**
     * Idling before each check lets main-thread posts run, and the 20 ms sleep gives background
     * threads time to work.
     */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    @Before
    public void boot() throws Exception {
        final String[] result = new String[1];
        XLManager.initSDK(RuntimeEnvironment.getApplication(), "release", new InitListener() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onFailure(String errorCode, String errorDes) {
                result[0] = errorCode + " " + errorDes;
            }
        });
        await("init", () -> result[0] != null);
        assertEquals("ok", result[0]);
        XLManager.setClientListener(new ClientListener() {
            @Override
            public List<PackageContent> clientProcess(List<PackageContent> list) {
                replies.addAll(list);
                return null;
            }

            @Override
            public void onError(int errorCode, String errorDescription) {
            }
        });
    }

    private void say(String text) throws Exception {
        PackageContent pc = new PackageContent();
        pc.put("msg_type", "text");
        // The text is put into the JSON string as it is, so it must not contain quotes or
        // backslashes.
        pc.put("msg_content", "{\"ch_rec_list\":[{\"content\":\"" + text + "\"}]}");
        final int[] code = new int[1];
        XLManager.sendRequest(pc, (c, d) -> code[0] = c);
        // replies starts empty, so the first reply ends the wait; the callback code is then
        // expected to be 1.
        await("reply", () -> !replies.isEmpty());
        assertEquals(1, code[0]);
    }

    @Test
    public void packageSurvivesJsonRoundTrip() {
        RedHarePackage pkg = new RedHarePackage();
        pkg.setPackageMeta(new PackageMeta("u1"));
        PackageContent pc = new PackageContent();
        pc.put("msg_type", "text");
        pc.put("msg_content", "{\"ch_rec_list\":[{\"content\":\"你好\"}]}");
        pkg.add(pc);
        String json = pkg.toJson();
        // Expected shape: each PackageContent is serialised as an object holding its entries under
        // "map".
        assertTrue(json, json.contains("\"packageContentList\":[{\"map\":{"));
        RedHarePackage back = RedHarePackage.createInstance(json);
        assertEquals("u1", back.getPackageMeta().getUserId());
        assertEquals(pc.get("msg_content"), back.getPackageContentList().get(0).get("msg_content"));
        // The copy constructor must give an independent map, so changing the copy leaves the
        // original at "text".
        PackageContent copy = new PackageContent(pc);
        copy.put("msg_type", "time_out");
        assertEquals("text", pc.get("msg_type"));
    }

    @Test
    public void staleMessagesAreFiltered() {
        RedHarePackage pkg = new RedHarePackage();
        PackageMeta meta = new PackageMeta();
        pkg.setPackageMeta(meta);
        // A meta with no creation time is expected to pass, and one created 200 s ago to be
        // filtered.
        assertFalse(MessageFilterManager.getInstance().getDelayMessageFilter().isNeedFilter(pkg, "1"));
        meta.setCreatedTimestamp(System.currentTimeMillis() - 200000);
        assertTrue(MessageFilterManager.getInstance().getDelayMessageFilter().isNeedFilter(pkg, "2"));
    }

    @Test
    public void textIsAnsweredOverMqtt() throws Exception {
        say("你好呀");
        // The last message the assistant received is the one say just sent.
        JsonObject sent = assistant.received().get(assistant.received().size() - 1);
        assertEquals("text", sent.get("msg_type").getAsString());
        assertEquals("play_tts", replies.get(0).get("msg_type"));
        assertTrue(replies.get(0).get("msg_content"), replies.get(0).get("msg_content").contains("你好呀"));
    }

    @Test
    public void reconnectsAfterTheConnectionDrops() throws Exception {
        String clientId = MQTTService.getInstance().getClientId();
        assertNotNull(clientId);
        // Drops the client on the server side; the request after the 300 ms pause can be answered
        // only if the client reconnects.
        assistant.disconnect(clientId);
        Thread.sleep(300);
        say("我想听小星星");
        // This request is expected to come back as play_music, not play_tts.
        assertEquals("play_music", replies.get(replies.size() - 1).get("msg_type"));
    }
    private static PackageContent item(String type, String content) {
        PackageContent pc = new PackageContent();
        pc.put("msg_type", type);
        pc.put("msg_content", content);
        pc.put("action_after_execution", "no_listen");
        return pc;
    }

    private static PackageContent image(String url) {
        return item("play_img", "{\"type\":\"replace\",\"img_url\":\"" + url + "\"}");
    }

    @Test
    public void engineQueueMovesPastItemsThatPlayNothingOrFail() throws Exception {
        EngineManager engine = EngineManager.getInstance();
        engine.initSDK(RuntimeEnvironment.getApplication(), "release");
        SpeechManager.getInstance(RuntimeEnvironment.getApplication(), "iflytek");
        engine.clearStatus();
        final List<String> shown = new ArrayList<String>();
        engine.setClientListener(new ClientListener() {
            @Override
            public List<PackageContent> clientProcess(List<PackageContent> list) {
                return list;
            }

            @Override
            public void onError(int errorCode, String errorDescription) {
            }
        });
        engine.setImageViewCallBack(new ImageViewCallBack() {
            @Override
            public void showImage(String url) {
                shown.add(url);
            }

            @Override
            public void clearImage() {
            }
        });
        // Queue: TTS with an empty audio_url, image a, a voice change with tempo "x", image b, TTS
        // with text, image c. Images a and b are expected straight away, so the empty audio and
        // the bad voice change are passed over, while the spoken text holds the queue before c.
        XLManager.onContents(Arrays.asList(item("play_tts", "{\"audio_url\":\"\"}"), image("a"),
                item("vchanger__voice_change", "{\"tempo\":\"x\",\"pitch\":\"\",\"rate\":\"\"}"), image("b"),
                item("play_tts", "{\"content\":\"好\"}"), image("c")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "b"), shown);
        // the speech fails while no effect callback is set
        SpeechManager.getTTSManager().stopTTS();
        // Reaches the engine's private ttsListener by reflection to report a speech error; the
        // queue is then expected to move on to image c.
        Field tts = EngineManager.class.getDeclaredField("ttsListener");
        tts.setAccessible(true);
        ((TTSListener) tts.get(engine)).onSpeechError(20001, "no network");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "b", "c"), shown);
        // Clears what was set on the singleton so later tests get no callbacks from it.
        engine.setClientListener(null);
        engine.setImageViewCallBack(null);
    }

    @Test
    public void musicPlayerStartsEachNewListAtItsFirstEntry() {
        // Every data source reports a duration of 1000 ms and no preparation delay, so the shadow
        // player can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MusicPlayer music = MusicPlayer.getInstance();
        // The shadow of the player's mediaPlayer lets the test fire completion and read the
        // current data source.
        ShadowMediaPlayer player = shadowOf(music.mediaPlayer);
        music.playList(Arrays.asList("a", "b", "c"));
        // Finishing "a" is expected to move playback to "b".
        player.invokeCompletionListener();
        assertEquals(DataSource.toDataSource("b"), player.getDataSource());
        // A single URL plays between lists; the new list must then start at "d" rather than carry
        // the old index over to "e".
        music.playUrl("x");
        music.playList(Arrays.asList("d", "e"));
        assertEquals(DataSource.toDataSource("d"), player.getDataSource());
        // Ends with an empty list, which must not throw.
        music.playList(Collections.<String>emptyList());
    }

    @Test
    public void audioSubscriberMayLeaveWhileAudioIsDelivered() {
        final XLAudioRecordManager manager = XLAudioRecordManager.getInstance();
        final int[] heard = new int[1];
        manager.subscribe(new XLAudioRecordManager.XLAudioRecordSubscriberCallback() {
            @Override
            public void onAudio(byte[] audioBuffer, int offset, int length) {
                heard[0] += length;
                // The subscriber leaves from inside onAudio while writeAudio is still delivering;
                // the second write then reaches no one, so the total stays 4.
                manager.unSubscribe(this);
            }
        });
        manager.writeAudio(new byte[4], 0, 4);
        manager.writeAudio(new byte[4], 0, 4);
        assertEquals(4, heard[0]);
    }

    @Test
    public void aSecondStartCapturesOnlyAfterTheFirstThreadEnds() throws Exception {
        final Set<Thread> senders = Collections.synchronizedSet(new HashSet<Thread>());
        XLAudioRecordManager.XLAudioRecordSubscriberCallback sender = (buffer, offset, length) -> senders.add(Thread.currentThread());
        XLAudioRecordManager.getInstance().subscribe(sender);
        XLAudioRecord record = new XLAudioRecord();
        // The second start arrives while the first capture thread runs; only one thread is ever
        // expected to deliver audio.
        record.onStartRecording();
        record.onStartRecording();
        await("audio", () -> !senders.isEmpty());
        // Gives a second capture thread, if one were started, time to deliver before the count is
        // checked.
        Thread.sleep(300);
        record.onStopRecording();
        XLAudioRecordManager.getInstance().unSubscribe(sender);
        assertEquals(1, senders.size());
    }
}

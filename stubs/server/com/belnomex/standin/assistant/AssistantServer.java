// Stand-in for the voice assistant that answers the toy over MQTT (a server that cannot be had): starts
// a moquette broker on 127.0.0.1 on a free port and answers each upstream package with reply packages
// the engine handles (text to speak, an action such as playing a requested song, sleep or idle, a picture
// or a sound that the back-end stand-in serves at the app's "bevatt.server").
package com.belnomex.standin.assistant;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AssistantServer {
    private static final Pattern SEE = Pattern.compile("(?:想看|要看|给我看|看)(?:看|一看|一下)?(.+?)(?:的图片|的照片|的样子)?(?:吧|呀)?$");
    private static final Pattern HEAR = Pattern.compile("(?:想听|听听|听一听|听一下|听)?([^听]+?)(?:的声音|的叫声|怎么叫)(?:吧|呀)?$");
    private static final Pattern SONG = Pattern.compile("(?:想听|播放|放一首|唱一首|唱|听)(?:一首)?(.+?)(?:的歌|这首歌|吧|呀)?$");
    private static AssistantServer running;

    private final Server broker = new Server();
    private final int port;
    private final MqttClient client;
    private final List<JsonObject> received = new ArrayList<JsonObject>();
    private final ExecutorService replies = Executors.newSingleThreadExecutor();

    /** One broker per process, shared by every caller; its URI is what "bevatt.mqtt" points at. */
    public static synchronized AssistantServer start() throws Exception {
        if (running == null) {
            running = new AssistantServer(freePort());
        }
        return running;
    }

    private AssistantServer(int port) throws Exception {
        this.port = port;
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        broker.startServer(new MemoryConfig(props));
        client = new MqttClient(uri(), "assistant-" + UUID.randomUUID(), new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(final String topic, MqttMessage message) {
                final String json = new String(message.getPayload(), StandardCharsets.UTF_8);
                replies.execute(new Runnable() {
                    @Override
                    public void run() {
                        onUpstream(topic, json);
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        client.connect(options);
        client.subscribe("+/hixiaole", 0);
    }

    /** Drops a client's connection, as a network loss would. */
    public void disconnect(String clientId) {
        broker.disconnectClient(clientId);
    }

    public String uri() {
        return "tcp://127.0.0.1:" + port;
    }

    /** The contents ({"msg_type":..,"msg_content":..}) of every upstream package, oldest first. */
    public List<JsonObject> received() {
        synchronized (received) {
            return new ArrayList<JsonObject>(received);
        }
    }

    private void onUpstream(String topic, String json) {
        if (!topic.startsWith("redhare_up_")) {
            return;
        }
        String deployment = topic.substring("redhare_up_".length(), topic.indexOf('/'));
        JsonObject pkg = JsonParser.parseString(json).getAsJsonObject();
        String clientId = pkg.getAsJsonObject("packageMeta").get("clientId").getAsString();
        for (JsonElement element : pkg.getAsJsonArray("packageContentList")) {
            JsonObject content = element.getAsJsonObject().getAsJsonObject("map");
            synchronized (received) {
                received.add(content);
            }
            List<JsonObject> replies = answer(content);
            if (!replies.isEmpty()) {
                send("redhare_down_" + deployment + "/hixiaole", clientId, replies);
            }
        }
    }

    /** What the assistant says or does for one upstream content. */
    List<JsonObject> answer(JsonObject in) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        String type = in.has("msg_type") ? in.get("msg_type").getAsString() : "";
        JsonObject content = in.has("msg_content")
                ? JsonParser.parseString(in.get("msg_content").getAsString()).getAsJsonObject() : new JsonObject();
        if (type.equals("restart_with_greeting")) {
            out.add(tts("你好呀，我是贝拉，想和我聊点什么？", "continue_listen"));
        } else if (type.equals("time_out")) {
            out.add(tts("贝拉没有听到你说话，想我了再叫我哦", "no_listen"));
            out.add(item("go_idle", new JsonObject(), "no_listen"));
        } else if (type.equals("start_music_dialog")) {
            JsonArray usage = content.getAsJsonArray("resource_usage");
            JsonObject first = usage.size() > 0 ? usage.get(0).getAsJsonObject() : new JsonObject();
            String name = first.has("name") ? first.get("name").getAsString() : "";
            int percent = first.has("complete_rate") ? Math.round(first.get("complete_rate").getAsFloat() * 100) : 0;
            out.add(tts(percent >= 100 ? "《" + name + "》好听吗？" : "《" + name + "》只听了百分之" + percent + "，还想听别的吗？",
                    "continue_listen"));
        } else if (type.equals("vchanger__voice_end")) {
            out.add(tts("变声好玩吗？", "continue_listen"));
        } else if (type.equals("text")) {
            JsonArray list = content.getAsJsonArray("ch_rec_list");
            String said = list != null && list.size() > 0 ? list.get(0).getAsJsonObject().get("content").getAsString().trim() : "";
            out.addAll(reply(said));
        }
        return out;
    }

    private List<JsonObject> reply(String said) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        Matcher song = SONG.matcher(said);
        Matcher see = SEE.matcher(said);
        Matcher hear = HEAR.matcher(said);
        if (said.contains("大声") || said.contains("声音大")) {
            out.add(action("adjust_volume", "type", "up"));
        } else if (said.contains("小声") || said.contains("声音小")) {
            out.add(action("adjust_volume", "type", "down"));
        } else if (see.find()) {
            JsonObject img = new JsonObject();
            img.addProperty("type", "replace");
            img.addProperty("img_url", served("/img/", see.group(1).trim(), ".png"));
            out.add(item("play_img", img, "no_listen"));
            out.add(tts("看，这是" + see.group(1).trim(), "continue_listen"));
        } else if (hear.find()) {
            JsonObject audio = new JsonObject();
            audio.addProperty("audio_url", served("/audio/", hear.group(1).trim(), ".wav"));
            out.add(tts("听，这是" + hear.group(1).trim() + "的声音", "no_listen"));
            out.add(item("play_audio", audio, "continue_listen"));
        } else if (said.contains("亮")) {
            out.add(action("adjust_brightness", "type", "up"));
        } else if (said.contains("暗")) {
            out.add(action("adjust_brightness", "type", "down"));
        } else if (said.contains("睡觉") || said.contains("再见")) {
            out.add(tts("晚安，明天见", "no_listen"));
            out.add(item("sleep_sleep", new JsonObject(), "no_listen"));
        } else if (song.find() && song.group(1).trim().length() > 0) {
            String name = song.group(1).trim();
            out.add(tts("好的，贝拉给你放" + name, "no_listen"));
            out.add(action("play_music", "name", name));
        } else if (said.isEmpty()) {
            out.add(tts("贝拉没听清，再说一遍吧", "continue_listen"));
        } else {
            out.add(tts("你说“" + said + "”，真有意思！还有呢？", "continue_listen"));
        }
        return out;
    }

    /** A picture or sound of the back-end stand-in (any name), at the app's "bevatt.server". */
    private static String served(String dir, String name, String ext) {
        return "http://" + System.getProperty("bevatt.server", "127.0.0.1:18080") + dir
                + URLEncoder.encode(name, StandardCharsets.UTF_8) + ext;
    }

    private static JsonObject tts(String text, String after) {
        JsonObject c = new JsonObject();
        c.addProperty("content", text);
        c.addProperty("face", "talk");
        return item("play_tts", c, after);
    }

    private static JsonObject action(String type, String key, String value) {
        JsonObject c = new JsonObject();
        c.addProperty(key, value);
        return item(type, c, "no_listen");
    }

    private static JsonObject item(String type, JsonObject content, String after) {
        JsonObject map = new JsonObject();
        map.addProperty("msg_type", type);
        map.addProperty("msg_content", content.toString());
        map.addProperty("action_after_execution", after);
        return map;
    }

    private void send(String topic, String clientId, List<JsonObject> replies) {
        JsonObject meta = new JsonObject();
        meta.add("extraMap", new JsonObject());
        meta.addProperty("clientType", "robot");
        meta.addProperty("protocolVersion", "v1.1");
        meta.addProperty("priority", 1);
        meta.addProperty("createdTimestamp", System.currentTimeMillis());
        meta.addProperty("packageUUID", UUID.randomUUID().toString());
        meta.addProperty("packageType", "common");
        meta.addProperty("clientId", clientId);
        JsonObject pkg = new JsonObject();
        pkg.add("packageMeta", meta);
        pkg.add("from", end("dispatcher"));
        pkg.add("to", end("frontend"));
        JsonArray contents = new JsonArray();
        for (JsonObject reply : replies) {
            JsonObject wrapped = new JsonObject();
            wrapped.add("map", reply);
            contents.add(wrapped);
        }
        pkg.add("packageContentList", contents);
        pkg.add("responsePackageList", new JsonArray());
        try {
            client.publish(topic, pkg.toString().getBytes(StandardCharsets.UTF_8), 0, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JsonObject end(String name) {
        JsonObject e = new JsonObject();
        e.addProperty("name", name);
        return e;
    }

    private static int freePort() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        try {
            return socket.getLocalPort();
        } finally {
            socket.close();
        }
    }
}

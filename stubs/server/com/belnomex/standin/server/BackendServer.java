// Stand-in for the app's HTTP back end (catalogue, search, config table, update check, ads, account, chat groups, feedback, audio files).
package com.belnomex.standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Serves every path the app requests from the data file beside this class (backend-data.json): the config table
 * whose addresses point back at this server, recommendations, tag/album/anchor/track queries with paging, keyword
 * search, the update record, popup ads, the voice SDK's global configuration, accounts with SMS codes, chat groups with their messages, feedback, and
 * generated audio (WAV, with HTTP Range) and image files. Every address it hands out is built from the request's
 * Host, so the app's later requests come back here.
 */
public class BackendServer {
    private static final String DATA_FILE = "com/belnomex/standin/server/backend-data.json";
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    private static final int MAX_AUDIO_SECONDS = 10;
    private static final int SAMPLE_RATE = 8000;

    private final Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, String> overrides = new ConcurrentHashMap<>();

    private final Map<Integer, JsonObject> albums = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> albumTracks = new HashMap<>();
    private final Map<Integer, JsonObject> tracks = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> anchors = new LinkedHashMap<>();
    private final Map<Integer, String> tagNames = new LinkedHashMap<>();

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private long clockOffset;

    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> uploadTokens = new HashMap<>();
    private final List<Map<String, String>> feedbacks = new ArrayList<>();
    private int nextGroupId = 1;
    private int nextMsgId = 1;
    private final java.util.concurrent.atomic.AtomicBoolean stopped = new java.util.concurrent.atomic.AtomicBoolean();

    private static class Account {
        String uid, phone, password, token;
        String nick = "", gender = "", birthday = "";
    }

    private static class Code {
        String code, type;
        long expires;
    }

    private static class Group {
        String groupId, name;
        final List<String> members = new ArrayList<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
    }

    /** A request's method, path, parameters (query and form merged), raw body and the base address of this server. */
    private static class Req {
        String method, path, base;
        final Map<String, String> params = new HashMap<>();
        byte[] body;
        String range;

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** An answer: status, content type and body; headers for partial content. */
    private static class Resp {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        final Map<String, String> headers = new HashMap<>();
    }

    private BackendServer(int port) throws IOException {
        data = JsonParser.parseString(new String(readData(), StandardCharsets.UTF_8)).getAsJsonObject();
        loadCatalogue();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-standin");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1 at the port (0 = a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    /** Points the app's transports at the server (System property bevatt.server) and returns it. */
    public static BackendServer useFor(BackendServer server) {
        System.setProperty("bevatt.server", "127.0.0.1:" + server.port());
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    /** Stops serving; a second call does nothing. */
    public void stop() {
        if (stopped.compareAndSet(false, true)) {
            http.stop(0);
        }
    }

    /** From now on the path (any query) answers this JSON body. */
    public void override(String path, String json) {
        overrides.put(path, json);
    }

    /** The last SMS code issued to the phone, or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Moves the server's clock (SMS code lifetime) forward. */
    public synchronized void advanceClock(long ms) {
        clockOffset += ms;
    }

    /** The messages the group holds, oldest first (empty for an unknown group). */
    public synchronized List<Map<String, Object>> messages(String groupId) {
        Group group = groups.get(groupId);
        return group == null ? Collections.<Map<String, Object>>emptyList() : new ArrayList<>(group.messages);
    }

    public synchronized List<Map<String, String>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Runs the server until the process ends: java ... BackendServer [port], default 18080. */
    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("back end stand-in on " + server.url("/"));
        Thread.currentThread().join();
    }

    private static byte[] readData() throws IOException {
        InputStream in = BackendServer.class.getClassLoader().getResourceAsStream(DATA_FILE);
        if (in != null) {
            try (InputStream s = in) {
                return s.readAllBytes();
            }
        }
        String basedir = System.getProperty("basedir", System.getProperty("user.dir"));
        Path path = Paths.get(basedir, "stubs", "server", DATA_FILE);
        return Files.readAllBytes(path);
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    // ---- catalogue ----

    private void loadCatalogue() {
        for (JsonElement e : data.getAsJsonArray("tags")) {
            JsonObject tag = e.getAsJsonObject();
            tagNames.put(tag.get("tagId").getAsInt(), tag.get("name").getAsString());
        }
        for (JsonElement e : data.getAsJsonArray("anchors")) {
            JsonObject anchor = e.getAsJsonObject();
            anchors.put(anchor.get("id").getAsInt(), anchor);
        }
        for (JsonElement e : data.getAsJsonArray("albums")) {
            JsonObject album = e.getAsJsonObject();
            int id = album.get("id").getAsInt();
            albums.put(id, album);
            List<JsonObject> list = new ArrayList<>();
            JsonArray given = album.getAsJsonArray("tracks");
            int more = album.has("moreTracks") ? album.get("moreTracks").getAsInt() : 0;
            for (int i = 0; i < given.size() + more; i++) {
                JsonObject track = new JsonObject();
                int trackId = id * 1000 + i + 1;
                track.addProperty("id", trackId);
                if (i < given.size()) {
                    JsonArray t = given.get(i).getAsJsonArray();
                    track.addProperty("name", t.get(0).getAsString());
                    track.addProperty("duration", t.get(1).getAsInt());
                } else {
                    track.addProperty("name", album.get("name").getAsString() + " 第" + (i + 1) + "集");
                    track.addProperty("duration", 180 + (i % 7) * 20);
                }
                track.addProperty("plistId", id);
                list.add(track);
                tracks.put(trackId, track);
            }
            albumTracks.put(id, list);
        }
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account account = newAccount(a.get("phone").getAsString(), a.get("password").getAsString());
            JsonObject child = a.getAsJsonObject("child");
            if (child != null) {
                account.nick = child.get("nick").getAsString();
                account.gender = child.get("gender").getAsString();
                account.birthday = child.get("birthday_fmt").getAsString();
            }
        }
    }

    private String anchorName(JsonObject album) {
        JsonObject anchor = anchors.get(album.get("anchorId").getAsInt());
        return anchor == null ? "" : anchor.get("name").getAsString();
    }

    private static String abs(String base, String value) {
        return value != null && value.startsWith("/") ? base + value : value;
    }

    private static byte[] wav(int seconds, int tone) {
        int samples = SAMPLE_RATE * Math.max(1, Math.min(seconds, MAX_AUDIO_SECONDS));
        int dataLen = samples * 2;
        byte[] out = new byte[44 + dataLen];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(out).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLen).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLen);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * tone * i / SAMPLE_RATE) * 8000));
        }
        return out;
    }

    private static int audioSeconds(int duration) {
        return Math.max(1, Math.min(duration, MAX_AUDIO_SECONDS));
    }

    private JsonObject trackJson(JsonObject track, String base) {
        JsonObject album = albums.get(track.get("plistId").getAsInt());
        JsonObject out = track.deepCopy();
        int id = track.get("id").getAsInt();
        String singer = anchorName(album);
        out.addProperty("singer", singer);
        out.addProperty("creator", singer);
        out.addProperty("picUrl", base + "/img/album" + album.get("id").getAsInt() + ".png");
        out.addProperty("mp3Url", base + "/audio/" + id + ".wav");
        out.addProperty("size", 44 + SAMPLE_RATE * 2 * audioSeconds(track.get("duration").getAsInt()));
        out.addProperty("playNum", album.get("playNum").getAsInt() / 10 + id % 100);
        return out;
    }

    private JsonObject albumJson(JsonObject album, String base) {
        int id = album.get("id").getAsInt();
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("name", album.get("name").getAsString());
        out.addProperty("description", album.get("description").getAsString());
        out.addProperty("picUrl", base + "/img/album" + id + ".png");
        out.addProperty("creator", anchorName(album));
        out.addProperty("anchorId", album.get("anchorId").getAsInt());
        out.addProperty("trackNum", albumTracks.get(id).size());
        out.addProperty("favorNum", album.get("favorNum").getAsInt());
        out.addProperty("playNum", album.get("playNum").getAsInt());
        return out;
    }

    private JsonObject anchorJson(JsonObject anchor, String base, boolean withAlbums) {
        JsonObject out = anchor.deepCopy();
        out.addProperty("picUrl", abs(base, anchor.get("picUrl").getAsString()));
        if (withAlbums) {
            JsonArray plists = new JsonArray();
            for (JsonObject album : albums.values()) {
                if (album.get("anchorId").getAsInt() == anchor.get("id").getAsInt()) {
                    plists.add(albumJson(album, base));
                }
            }
            out.add("plists", plists);
        }
        return out;
    }

    private boolean hasTag(JsonObject album, int tagId) {
        for (JsonElement t : album.getAsJsonArray("tagIds")) {
            if (t.getAsInt() == tagId) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> albumsWithTags(List<Integer> tagIds) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject album : albums.values()) {
            boolean all = !tagIds.isEmpty();
            for (int tagId : tagIds) {
                all &= hasTag(album, tagId);
            }
            if (all) {
                out.add(album);
            }
        }
        return out;
    }

    private static List<Integer> intList(String commaList) {
        List<Integer> out = new ArrayList<>();
        for (String part : commaList.split(",")) {
            try {
                out.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                // not an id: skipped
            }
        }
        return out;
    }

    private static <T> List<T> page(List<T> all, int start, int num) {
        if (start < 0 || num <= 0 || start >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList(start, Math.min(all.size(), start + num));
    }

    private JsonArray albumArray(List<JsonObject> list, String base) {
        JsonArray out = new JsonArray();
        for (JsonObject album : list) {
            out.add(albumJson(album, base));
        }
        return out;
    }

    private JsonArray trackArray(List<JsonObject> list, String base) {
        JsonArray out = new JsonArray();
        for (JsonObject track : list) {
            out.add(trackJson(track, base));
        }
        return out;
    }

    private List<JsonObject> tracksOfTag(int tagId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject album : albumsWithTags(Collections.singletonList(tagId))) {
            out.addAll(albumTracks.get(album.get("id").getAsInt()));
        }
        return out;
    }

    private JsonObject recData(JsonObject source, String base, boolean anchor) {
        JsonObject out = new JsonObject();
        JsonObject full = anchor ? anchorJson(source, base, false) : albumJson(source, base);
        out.addProperty("id", full.get("id").getAsInt());
        out.addProperty("name", full.get("name").getAsString());
        out.addProperty("picUrl", full.get("picUrl").getAsString());
        out.addProperty("description", full.get("description").getAsString());
        out.addProperty("isNew", !anchor && full.get("playNum").getAsInt() < 5000 ? "Y" : "N");
        out.addProperty("playNum", anchor ? "0" : full.get("playNum").getAsString());
        return out;
    }

    private JsonObject row(String title, int recType, JsonArray list) {
        JsonObject row = new JsonObject();
        row.addProperty("title", title);
        row.addProperty("recType", recType);
        row.add("list", list);
        return row;
    }

    /** A recommendation list with addresses made absolute; album rows named only by a tagId get that tag's albums (3 or 6). */
    private JsonArray recommends(String kind, String base) {
        JsonArray source = data.getAsJsonObject("recommends").getAsJsonArray(kind);
        JsonArray out = new JsonArray();
        if (source == null) {
            return out;
        }
        for (JsonElement e : source) {
            JsonObject rec = e.getAsJsonObject().deepCopy();
            expand(rec, base);
            if (rec.has("tagId") && !rec.has("subRecs") && "1".equals(rec.get("type").getAsString())) {
                List<JsonObject> tagged = albumsWithTags(Collections.singletonList(rec.get("tagId").getAsInt()));
                int n = tagged.size() >= 6 ? 6 : tagged.size() >= 3 ? 3 : tagged.size();
                JsonArray subs = new JsonArray();
                for (JsonObject album : tagged.subList(0, n)) {
                    JsonObject sub = new JsonObject();
                    sub.addProperty("type", "1");
                    sub.addProperty("name", album.get("name").getAsString());
                    sub.addProperty("word", album.get("description").getAsString());
                    sub.addProperty("picUrl", base + "/img/album" + album.get("id").getAsInt() + ".png");
                    sub.addProperty("tagId", rec.get("tagId").getAsString());
                    sub.addProperty("url", "bevatt://album?id=" + album.get("id").getAsInt());
                    subs.add(sub);
                }
                rec.add("subRecs", subs);
            }
            if (rec.has("subRecs")) {
                for (JsonElement sub : rec.getAsJsonArray("subRecs")) {
                    expand(sub.getAsJsonObject(), base);
                }
            }
            out.add(rec);
        }
        return out;
    }

    private static void expand(JsonObject object, String base) {
        for (String field : new String[]{"picUrl", "url"}) {
            if (object.has(field)) {
                object.addProperty(field, abs(base, object.get(field).getAsString()));
            }
        }
    }

    private JsonObject config(String base) {
        String v3 = base + "/ting/v3";
        JsonObject urls = new JsonObject();
        urls.addProperty("plistByTag", v3 + "/tag/plists?tagId={tagId}&start={start}&num={num}");
        urls.addProperty("plistTracksByplistId", v3 + "/plist/tracks?plistId={plistId}&start={start}&num={num}");
        urls.addProperty("plist", v3 + "/plist?id={plistId}");
        urls.addProperty("searchByKeyword", v3 + "/search");
        urls.addProperty("anchor", v3 + "/anchor?id={anchorId}");
        urls.addProperty("anchors", v3 + "/anchors?start={start}&num={num}");
        urls.addProperty("hotAnchors", v3 + "/anchors/hot?num={num}");
        urls.addProperty("hotTags", v3 + "/tags/hot");
        urls.addProperty("edutTags", v3 + "/tags?type=edu");
        urls.addProperty("tagsByType", v3 + "/tags?type={type}");
        urls.addProperty("plistsByTags", v3 + "/tags/plists?tagIds={tagIds}&start={start}&num={num}");
        urls.addProperty("eduPlistsByTags", v3 + "/edu/plists?tagIds={tagIds}&minAge={minAge}&maxAge={maxAge}");
        urls.addProperty("plistsByAge", v3 + "/plists/age?age={age}&start={start}&num={num}");
        urls.addProperty("plistsForCar", v3 + "/plists/car?num={num}");
        urls.addProperty("tracks", v3 + "/tracks");
        urls.addProperty("tracksByTag", v3 + "/tag/tracks?tagId={tagId}&start={start}&num={num}");
        urls.addProperty("tracksByTag4Shuffle", v3 + "/tag/tracks/shuffle?tagId={tagId}&num={num}");
        for (String kind : new String[]{"recHome:home", "recContent:content", "recTrack4Search:search", "recApp:app", "popupAds:popup"}) {
            String[] k = kind.split(":");
            urls.addProperty(k[0], v3 + "/recommend/" + k[1] + "-ch{chan}-pf{pf}.json");
        }
        urls.addProperty("live", v3 + "/live/programs");
        urls.addProperty("programs", v3 + "/live/programs");
        urls.addProperty("productsByCategory", v3 + "/products?category={category}");
        urls.addProperty("intelliProductSn", v3 + "/product/sn?sn={sn}");
        urls.addProperty("bindSN", v3 + "/bindSN");
        for (String im : new String[]{"upToken", "createGroup", "joinGroup", "unJoinGroup", "setGroupName", "dissolveGroup", "sendCommand", "getCommand"}) {
            urls.addProperty(im, v3 + "/im/" + im);
        }
        urls.addProperty("recommend", base + "/ting/v2/homepage.json");
        urls.addProperty("bevaShopUrl", base + "/web/shop.html");
        JsonObject d = new JsonObject();
        d.add("systemUrl", urls);
        d.addProperty("hash", data.get("hash").getAsString());
        JsonObject out = new JsonObject();
        out.add("data", d);
        return out;
    }

    private JsonObject homepage(String base) {
        JsonObject out = new JsonObject();
        JsonArray banner = new JsonArray();
        for (JsonElement rec : recommends("home", base)) {
            if ("8".equals(rec.getAsJsonObject().get("type").getAsString())) {
                for (JsonElement sub : rec.getAsJsonObject().getAsJsonArray("subRecs")) {
                    JsonObject b = new JsonObject();
                    for (String f : new String[]{"name", "picUrl", "url"}) {
                        b.add(f, sub.getAsJsonObject().get(f));
                    }
                    banner.add(b);
                }
            }
        }
        out.add("banner", banner);
        JsonArray rows = new JsonArray();
        JsonArray anchorList = new JsonArray();
        for (JsonObject anchor : anchors.values()) {
            anchorList.add(recData(anchor, base, true));
        }
        rows.add(row("热门主播", 1, anchorList));
        for (JsonElement tagId : data.getAsJsonArray("categories")) {
            JsonArray list = new JsonArray();
            for (JsonObject album : albumsWithTags(Collections.singletonList(tagId.getAsInt()))) {
                list.add(recData(album, base, false));
            }
            rows.add(row(tagNames.get(tagId.getAsInt()), 2, list));
        }
        out.add("recommended", rows);
        return out;
    }

    // ---- accounts ----

    private Account newAccount(String phone, String password) {
        Account account = new Account();
        account.uid = "" + (100000 + accounts.size() + 1);
        account.phone = phone;
        account.password = password;
        account.token = hex(16);
        accounts.put(phone, account);
        return account;
    }

    private Account byToken(String token) {
        for (Account account : accounts.values()) {
            if (account.token.equals(token)) {
                return account;
            }
        }
        return null;
    }

    private JsonObject user(Account account) {
        JsonObject vip = new JsonObject();
        vip.addProperty("is_vip", "N");
        vip.addProperty("end_date", "");
        JsonObject child = new JsonObject();
        child.addProperty("nick", account.nick);
        child.addProperty("gender", account.gender);
        child.addProperty("birthday_fmt", account.birthday);
        JsonObject user = new JsonObject();
        user.addProperty("uid", account.uid);
        user.addProperty("phone", account.phone);
        user.addProperty("token", account.token);
        user.add("vip_info", vip);
        user.add("child_info", child);
        JsonObject out = ok();
        out.add("data", user);
        return out;
    }

    /** True when the phone has an unexpired code of the type equal to the given one; the code is then used up. */
    private boolean useCode(String phone, String type, String given) {
        Code code = codes.get(phone);
        if (code == null || !code.type.equals(type) || code.expires < now() || !code.code.equals(given)) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private JsonObject account(Req req) {
        String phone = req.get("phone").trim();
        Account account = accounts.get(phone);
        switch (req.path) {
            case "/user/sendCode": {
                String type = req.get("type");
                if (!phone.matches("1\\d{10}")) {
                    return fail("手机号格式有误");
                }
                if ("r".equals(type) && account != null) {
                    return fail("该手机号已注册");
                }
                if ("f".equals(type) && account == null) {
                    return fail("该手机号未注册");
                }
                if (!"r".equals(type) && !"f".equals(type)) {
                    return fail("未知的验证码类型");
                }
                Code code = new Code();
                code.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                code.type = type;
                code.expires = now() + CODE_LIFETIME_MS;
                codes.put(phone, code);
                lastCodes.put(phone, code.code);
                return ok("验证码已发送");
            }
            case "/user/checkCode": {
                Code code = codes.get(phone);
                boolean pending = code != null && code.type.equals(req.get("type")) && code.expires >= now();
                return pending ? ok("验证码已发送") : fail("没有待验证的验证码");
            }
            case "/user/register":
                if (account != null) {
                    return fail("该手机号已注册");
                }
                if (req.get("password").isEmpty()) {
                    return fail("密码不能为空");
                }
                if (!useCode(phone, "r", req.get("code").trim())) {
                    return fail("验证码错误或已过期");
                }
                return user(newAccount(phone, req.get("password")));
            case "/user/login":
                if (account == null || !account.password.equals(req.get("password"))) {
                    return fail("手机号或密码错误");
                }
                return user(account);
            case "/user/resetPassword":
                if (account == null) {
                    return fail("该手机号未注册");
                }
                if (req.get("password").isEmpty()) {
                    return fail("密码不能为空");
                }
                if (!useCode(phone, "f", req.get("code").trim())) {
                    return fail("验证码错误或已过期");
                }
                account.password = req.get("password");
                return ok("密码已重置");
            case "/user/info":
            case "/user/childInfo": {
                Account owner = byToken(req.get("token"));
                if (owner == null) {
                    return fail("未登录");
                }
                if (req.path.equals("/user/childInfo")) {
                    owner.nick = req.get("nick");
                    owner.gender = req.get("gender");
                    owner.birthday = req.get("birthday");
                }
                return user(owner);
            }
            default:
                return null;
        }
    }

    // ---- chat groups ----

    private JsonObject groupJson(Group group) {
        JsonObject g = new JsonObject();
        g.addProperty("groupId", group.groupId);
        g.addProperty("name", group.name);
        g.add("members", gson.toJsonTree(group.members));
        JsonObject out = ok();
        out.add("group", g);
        return out;
    }

    private JsonObject im(Req req) {
        String name = req.path.substring("/ting/v3/im/".length());
        if (name.equals("upToken")) {
            String token = hex(12);
            uploadTokens.put(token, req.get("uid"));
            JsonObject out = ok();
            out.addProperty("token", token);
            out.addProperty("uploadUrl", req.base + "/files/upload?token=" + token);
            return out;
        }
        String uid = req.get("uid");
        if (name.equals("createGroup")) {
            Group group = new Group();
            group.groupId = "g" + nextGroupId++;
            group.name = req.get("name");
            if (!uid.isEmpty()) {
                group.members.add(uid);
            }
            groups.put(group.groupId, group);
            return groupJson(group);
        }
        Group group = groups.get(req.get("groupId"));
        if (group == null) {
            return name.matches("createGroup|joinGroup|unJoinGroup|setGroupName|dissolveGroup|sendCommand|getCommand") ? fail("群不存在") : null;
        }
        switch (name) {
            case "joinGroup":
                if (!uid.isEmpty() && !group.members.contains(uid)) {
                    group.members.add(uid);
                }
                return groupJson(group);
            case "unJoinGroup":
                group.members.remove(uid);
                return ok();
            case "setGroupName":
                group.name = req.get("name");
                return groupJson(group);
            case "dissolveGroup":
                groups.remove(group.groupId);
                return ok();
            case "sendCommand": {
                if (req.get("content").isEmpty()) {
                    return fail("消息内容为空");
                }
                Map<String, Object> command = new LinkedHashMap<>();
                command.put("msgId", nextMsgId++);
                command.put("groupId", group.groupId);
                command.put("uid", uid);
                command.put("type", req.get("type"));
                command.put("content", req.get("content"));
                command.put("duration", req.getInt("duration", 0));
                command.put("time", now());
                group.messages.add(command);
                JsonObject out = ok();
                out.add("command", gson.toJsonTree(command));
                return out;
            }
            case "getCommand": {
                int since = req.getInt("since", 0);
                List<Map<String, Object>> newer = new ArrayList<>();
                for (Map<String, Object> command : group.messages) {
                    if ((Integer) command.get("msgId") > since) {
                        newer.add(command);
                    }
                }
                JsonObject out = ok();
                out.add("commands", gson.toJsonTree(newer));
                return out;
            }
            default:
                return null;
        }
    }

    // ---- the routes ----

    private static JsonObject ok() {
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("msg", "");
        return out;
    }

    private static JsonObject ok(String msg) {
        JsonObject out = ok();
        out.addProperty("msg", msg);
        return out;
    }

    private static JsonObject fail(String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 1);
        out.addProperty("msg", msg);
        return out;
    }

    private static JsonObject with(String name, JsonElement value) {
        JsonObject out = new JsonObject();
        out.add(name, value);
        return out;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format(Locale.ROOT, "%02x", x));
        }
        return s.toString();
    }

    /** The JSON answer of a catalogue path, or null when the path is not one. */
    private JsonObject catalogue(Req req) {
        String base = req.base;
        String p = req.path;
        if (p.equals("/ting/v3/config/system-chbeva-pf2.json")) {
            return config(base);
        }
        if (p.equals("/ting/v3/recommend/listall-id45-chbeva-pf2.json")) {
            return with("recommends", data.getAsJsonArray("update").deepCopy());
        }
        if (p.matches("/ting/v3/recommend/[a-z]+-ch[^/]*-pf[^/]*\\.json")) {
            String kind = p.substring("/ting/v3/recommend/".length(), p.indexOf("-ch"));
            return with("recommends", recommends(kind, base));
        }
        switch (p) {
            case "/retriveConfiguration": {
                JsonElement values = data.getAsJsonObject("globalConfiguration").get(req.get("environment") + "." + req.get("version"));
                return values == null ? null : values.getAsJsonObject().deepCopy();
            }
            case "/ting/v2/homepage.json":
                return homepage(base);
            case "/ting/v3/plist": {
                JsonObject album = albums.get(req.getInt("id", -1));
                return album == null ? null : albumJson(album, base);
            }
            case "/ting/v3/plist/tracks": {
                List<JsonObject> list = albumTracks.get(req.getInt("plistId", -1));
                if (list == null) {
                    return null;
                }
                JsonObject out = with("tracks", trackArray(page(list, req.getInt("start", 0), Math.min(100, req.getInt("num", 100))), base));
                out.addProperty("total", list.size());
                return out;
            }
            case "/ting/v3/tag/plists":
            case "/ting/v3/tags/plists": {
                List<JsonObject> list = albumsWithTags(p.equals("/ting/v3/tag/plists")
                        ? Collections.singletonList(req.getInt("tagId", -1)) : intList(req.get("tagIds")));
                JsonObject out = with("plists", albumArray(page(list, req.getInt("start", 0), req.getInt("num", 20)), base));
                out.addProperty("total", list.size());
                return out;
            }
            case "/ting/v3/edu/plists": {
                JsonArray rows = new JsonArray();
                int minAge = req.getInt("minAge", 0), maxAge = req.getInt("maxAge", 99);
                for (int tagId : intList(req.get("tagIds"))) {
                    JsonArray list = new JsonArray();
                    for (JsonObject album : albumsWithTags(Collections.singletonList(tagId))) {
                        if (album.get("minAge").getAsInt() <= maxAge && album.get("maxAge").getAsInt() >= minAge) {
                            list.add(recData(album, base, false));
                        }
                    }
                    if (tagNames.containsKey(tagId)) {
                        rows.add(row(tagNames.get(tagId), 2, list));
                    }
                }
                return with("recommended", rows);
            }
            case "/ting/v3/plists/age": {
                int age = req.getInt("age", 3);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject album : albums.values()) {
                    if (album.get("minAge").getAsInt() <= age && age <= album.get("maxAge").getAsInt()) {
                        list.add(album);
                    }
                }
                return with("plists", albumArray(page(list, req.getInt("start", 0), req.getInt("num", 20)), base));
            }
            case "/ting/v3/plists/car": {
                List<JsonObject> list = new ArrayList<>(albums.values());
                JsonObject out = new JsonObject();
                out.addProperty("data", albumArray(page(list, 0, req.getInt("num", 8)), base).toString());
                return out;
            }
            case "/ting/v3/search": {
                String wd = req.get("wd").trim().toLowerCase(Locale.ROOT);
                List<JsonObject> foundTracks = new ArrayList<>();
                List<JsonObject> foundAlbums = new ArrayList<>();
                if (!wd.isEmpty()) {
                    for (JsonObject track : tracks.values()) {
                        JsonObject album = albums.get(track.get("plistId").getAsInt());
                        if ((track.get("name").getAsString() + "\n" + anchorName(album)).toLowerCase(Locale.ROOT).contains(wd)) {
                            foundTracks.add(track);
                        }
                    }
                    for (JsonObject album : albums.values()) {
                        if ((album.get("name").getAsString() + "\n" + album.get("description").getAsString()).toLowerCase(Locale.ROOT).contains(wd)) {
                            foundAlbums.add(album);
                        }
                    }
                }
                int start = req.getInt("start", 0), num = req.getInt("num", 20);
                JsonObject out = with("tracks", trackArray(page(foundTracks, start, num), base));
                out.add("plists", albumArray(page(foundAlbums, start, num), base));
                out.addProperty("trackTotal", foundTracks.size());
                out.addProperty("plistTotal", foundAlbums.size());
                return out;
            }
            case "/ting/v3/anchor": {
                JsonObject anchor = anchors.get(req.getInt("id", -1));
                return anchor == null ? null : anchorJson(anchor, base, true);
            }
            case "/ting/v3/anchors":
            case "/ting/v3/anchors/hot": {
                List<JsonObject> list = new ArrayList<>(anchors.values());
                JsonArray out = new JsonArray();
                for (JsonObject anchor : page(list, req.getInt("start", 0), req.getInt("num", 20))) {
                    out.add(anchorJson(anchor, base, false));
                }
                JsonObject answer = with("anchors", out);
                answer.addProperty("total", list.size());
                return answer;
            }
            case "/ting/v3/tags/hot": {
                JsonArray hot = new JsonArray();
                for (JsonElement id : data.getAsJsonArray("hotTags")) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("tagId", id.getAsInt());
                    tag.addProperty("name", tagNames.get(id.getAsInt()));
                    hot.add(tag);
                }
                JsonArray categorys = new JsonArray();
                for (JsonElement id : data.getAsJsonArray("categories")) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("id", id.getAsInt());
                    tag.addProperty("name", tagNames.get(id.getAsInt()));
                    categorys.add(tag);
                }
                JsonObject out = with("hotTag", hot);
                out.add("categorys", categorys);
                out.add("hotWords", data.getAsJsonArray("hotWords").deepCopy());
                return out;
            }
            case "/ting/v3/tags": {
                JsonArray out = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("tags")) {
                    if (e.getAsJsonObject().get("type").getAsString().equals(req.get("type"))) {
                        JsonObject tag = e.getAsJsonObject().deepCopy();
                        expand(tag, base);
                        out.add(tag);
                    }
                }
                return with("tags", out);
            }
            case "/ting/v3/tracks": {
                List<JsonObject> list = new ArrayList<>();
                for (int id : intList(req.get("trackIds"))) {
                    if (tracks.containsKey(id)) {
                        list.add(tracks.get(id));
                    }
                }
                return with("tracks", trackArray(list, base));
            }
            case "/ting/v3/tag/tracks": {
                List<JsonObject> list = tracksOfTag(req.getInt("tagId", -1));
                JsonObject out = with("tracks", trackArray(page(list, req.getInt("start", 0), req.getInt("num", 20)), base));
                out.addProperty("total", list.size());
                return out;
            }
            case "/ting/v3/tag/tracks/shuffle": {
                List<JsonObject> list = tracksOfTag(req.getInt("tagId", -1));
                Collections.shuffle(list, new Random(random.nextLong()));
                return with("tracks", trackArray(page(list, 0, req.getInt("num", 20)), base));
            }
            case "/ting/v3/live/programs": {
                JsonArray programs = data.getAsJsonArray("programs").deepCopy();
                for (JsonElement program : programs) {
                    expand(program.getAsJsonObject(), base);
                }
                return with("programs", programs);
            }
            case "/ting/v3/products":
                return with("products", new JsonArray());
            case "/ting/v3/product/sn": {
                JsonObject out = ok();
                out.addProperty("sn", req.get("sn"));
                return out;
            }
            case "/ting/v3/bindSN":
                return req.get("sn").isEmpty() ? fail("sn为空") : ok();
            default:
                return null;
        }
    }

    private synchronized Resp route(Req req) {
        Resp resp = new Resp();
        String override = overrides.get(req.path);
        JsonObject json = null;
        if (override == null) {
            if (req.path.startsWith("/user/")) {
                json = account(req);
            } else if (req.path.startsWith("/ting/v3/im/")) {
                json = im(req);
            } else if (req.path.equals("/feedback")) {
                if (req.get("content").trim().isEmpty()) {
                    json = fail("内容不能为空");
                } else {
                    Map<String, String> feedback = new LinkedHashMap<>();
                    feedback.put("content", req.get("content"));
                    feedback.put("contact", req.get("contact"));
                    feedbacks.add(feedback);
                    json = ok("感谢您的反馈");
                }
            } else if (req.path.equals("/files/upload")) {
                String token = req.params.containsKey("token") ? req.get("token") : "";
                if (!uploadTokens.containsKey(token) || req.body == null || req.body.length == 0) {
                    json = fail(uploadTokens.containsKey(token) ? "文件为空" : "无效的上传凭证");
                } else {
                    String name = req.get("name");
                    String key = hex(8) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".wav");
                    files.put(key, req.body);
                    json = ok();
                    json.addProperty("key", key);
                    json.addProperty("url", req.base + "/files/" + key);
                }
            } else if (req.path.startsWith("/files/") && files.containsKey(req.path.substring(7))) {
                return ranged(files.get(req.path.substring(7)), "application/octet-stream", req.range);
            } else if (req.path.matches("/audio/[^/]+\\.wav")) {
                String id = req.path.substring(7, req.path.length() - 4);
                JsonObject track = null;
                try {
                    track = tracks.get(Integer.parseInt(id));
                } catch (NumberFormatException e) {
                    // a live stream name: plays the longest tone
                }
                int seconds = track == null ? MAX_AUDIO_SECONDS : audioSeconds(track.get("duration").getAsInt());
                return ranged(wav(seconds, 300 + Math.abs(id.hashCode()) % 500), "audio/wav", req.range);
            } else if (req.path.matches("/img/[^/]+\\.png")) {
                resp.type = "image/png";
                resp.body = png(req.path);
                return resp;
            } else if (req.path.startsWith("/web/")) {
                resp.type = "text/html; charset=utf-8";
                String name = req.path.substring(5);
                resp.body = ("<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>" + name
                        + "</h1><p>贝瓦听听</p></body></html>").getBytes(StandardCharsets.UTF_8);
                return resp;
            } else {
                json = catalogue(req);
            }
        }
        if (override != null) {
            resp.body = override.getBytes(StandardCharsets.UTF_8);
        } else if (json == null) {
            resp.status = 404;
            resp.body = "{\"code\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            resp.body = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        }
        return resp;
    }

    /** The whole payload, or with "Range: bytes=a-b" / "bytes=a-" the asked part (206); a range past the end is 416. */
    private static Resp ranged(byte[] payload, String type, String range) {
        Resp resp = new Resp();
        resp.type = type;
        resp.headers.put("Accept-Ranges", "bytes");
        if (range == null || !range.matches("bytes=\\d*-\\d*")) {
            resp.body = payload;
            return resp;
        }
        String[] ab = range.substring(6).split("-", -1);
        long start, end;
        if (ab[0].isEmpty()) {
            long suffix = ab[1].isEmpty() ? 0 : Long.parseLong(ab[1]);
            start = Math.max(0, payload.length - suffix);
            end = payload.length - 1;
        } else {
            start = Long.parseLong(ab[0]);
            end = ab[1].isEmpty() ? payload.length - 1 : Math.min(Long.parseLong(ab[1]), payload.length - 1);
        }
        if (start >= payload.length || start > end) {
            resp.status = 416;
            resp.headers.put("Content-Range", "bytes */" + payload.length);
            resp.body = new byte[0];
            return resp;
        }
        resp.status = 206;
        resp.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + payload.length);
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(payload, (int) start, part, 0, part.length);
        resp.body = part;
        return resp;
    }

    /** A small solid PNG whose colour follows the name. */
    private static byte[] png(String name) {
        try {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                into.put(key, value);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req();
            req.method = exchange.getRequestMethod();
            req.path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            req.base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
            req.range = exchange.getRequestHeaders().getFirst("Range");
            parseParams(exchange.getRequestURI().getRawQuery(), req.params);
            try (InputStream in = exchange.getRequestBody()) {
                req.body = in.readAllBytes();
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseParams(new String(req.body, StandardCharsets.UTF_8), req.params);
            }
            Resp resp = route(req);
            exchange.getResponseHeaders().set("Content-Type", resp.type);
            for (Map.Entry<String, String> h : resp.headers.entrySet()) {
                exchange.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            boolean head = "HEAD".equals(req.method);
            exchange.sendResponseHeaders(resp.status, head || resp.body.length == 0 ? -1 : resp.body.length);
            if (!head && resp.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(resp.body);
                }
            }
        } catch (RuntimeException e) {
            byte[] body = ("{\"code\":500,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }
}

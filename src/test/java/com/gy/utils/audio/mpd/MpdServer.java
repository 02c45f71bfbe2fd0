package com.gy.utils.audio.mpd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The toy speaker for tests: Debian's mpd on 127.0.0.1 (a free port), null audio output with a software mixer,
 * a temp config and a music folder of short WAV files named like the speaker's library ("<id>.mp3").
 */
public class MpdServer {
    private final File dir;
    private final Process process;
    public final int port;

    private MpdServer(File dir, Process process, int port) {
        this.dir = dir;
        this.process = process;
        this.port = port;
    }

    /** Starts mpd with one library song per id and waits until its database lists them. */
    public static MpdServer start(String... ids) throws Exception {
        File dir = File.createTempFile("mpd", "");
        dir.delete();
        File music = new File(dir, "music");
        File playlists = new File(dir, "playlists");
        music.mkdirs();
        playlists.mkdirs();
        for (String id : ids) {
            writeWav(new File(music, id + ".mp3"));
        }
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File conf = new File(dir, "mpd.conf");
        try (PrintWriter w = new PrintWriter(conf, "UTF-8")) {
            w.println("music_directory \"" + music + "\"");
            w.println("playlist_directory \"" + playlists + "\"");
            w.println("db_file \"" + new File(dir, "db") + "\"");
            w.println("bind_to_address \"127.0.0.1\"");
            w.println("port \"" + port + "\"");
            w.println("zeroconf_enabled \"no\"");
            w.println("audio_output {\n type \"null\"\n name \"null\"\n mixer_type \"software\"\n}");
        }
        Process p = new ProcessBuilder("/usr/bin/mpd", "--no-daemon", conf.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "mpd.log")).start();
        MpdServer server = new MpdServer(dir, p, port);
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            try {
                if (server.command("listall").size() - 1 >= ids.length) {
                    return server;
                }
            } catch (IOException notYet) {
                // not listening yet
            }
            Thread.sleep(100);
        }
        server.stop();
        throw new IllegalStateException("mpd did not start on port " + port);
    }

    /** One command on a new connection; the reply lines up to and including "OK" or "ACK ...". */
    public List<String> command(String command) throws IOException {
        try (Socket s = new Socket("127.0.0.1", port)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            in.readLine();
            OutputStream out = s.getOutputStream();
            out.write((command + "\n").getBytes("UTF-8"));
            out.flush();
            List<String> lines = new ArrayList<>();
            String l;
            while ((l = in.readLine()) != null) {
                lines.add(l);
                if (l.equals("OK") || l.startsWith("ACK")) {
                    break;
                }
            }
            return lines;
        }
    }

    /** The value of the first "key: value" line of a reply, or null. */
    public String value(String command, String key) throws IOException {
        for (String l : command(command)) {
            if (l.startsWith(key + ": ")) {
                return l.substring(key.length() + 2);
            }
        }
        return null;
    }

    public void stop() {
        process.destroy();
    }

    /** Two seconds of 8 kHz mono 16-bit silence. */
    private static void writeWav(File f) throws IOException {
        int data = 8000 * 2 * 2;
        byte[] b = new byte[44 + data];
        java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b);
        }
    }
}

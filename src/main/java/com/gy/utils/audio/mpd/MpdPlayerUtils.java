/*
 * Keeps two TCP connections to an MPD server. Commands go one at a time through a single-thread
 * executor over the cmd connection, while a daemon thread loops on "idle" over a second
 * connection. Each result is posted to the main thread and given to every listener, whether it is
 * a parsed reply, a connect or reconnect event, or a list of changed subsystems. The connected
 * flag is shared by the caller, the worker and the idle thread: connect sets it once the first
 * socket is open, and disConnect or a failed retry clears it, which makes queued commands return
 * early and ends the idle loop. A command that fails on IO is retried once over a fresh
 * connection.
 */
package com.gy.utils.audio.mpd;

import android.os.Handler;
import android.os.Looper;

import com.gy.utils.audio.mpd.beans.MPDStatus;
import com.gy.utils.audio.mpd.beans.Music;
import com.gy.utils.log.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the toy speaker's MPD server (text protocol over TCP, default port 6600). Commands run in order on one
 * worker thread; a second connection waits in "idle" and reports server-side changes. Replies reach the listeners
 * on the main thread.
 */
public class MpdPlayerUtils {
    private static MpdPlayerUtils mInstance;

    /**
     * Copy-on-write, so the main-thread loop can iterate while listeners are added or removed from
     * any thread.
     */
    private final List<OnMpdListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    /**
     * Volatile because the caller's thread, the worker and the idle thread all read or write it.
     */
    private volatile boolean connected;
    private String dstIp;
    private Connection cmd;
    private Connection idle;

    public static MpdPlayerUtils getInstance() {
        if (mInstance == null) {
            mInstance = new MpdPlayerUtils();
        }
        return mInstance;
    }

    public void addMpdListener(OnMpdListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMpdListener(OnMpdListener listener) {
        listeners.remove(listener);
    }

    /** @param ip "host" or "host:port" */
    public void connect(final String ip) {
        // A live connection is torn down first, so its old pair of sockets is closed before the
        // new one opens.
        if (connected) {
            disConnect();
        }
        dstIp = ip;
        // Each connect gets a fresh single-thread executor, which keeps commands in the order they
        // were sent.
        executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both sockets are opened on the worker, not on the calling thread; if either
                    // one fails, onConnectFail is posted.
                    cmd = new Connection(ip);
                    connected = true;
                    // connected is set before startIdle because the idle loop runs only while it
                    // is true.
                    startIdle(ip);
                    post(ip, 0, null, null);
                } catch (IOException e) {
                    LogUtils.e("MpdPlayerUtils", "connect " + ip + " failed: " + e);
                    connected = false;
                    post(ip, 1, null, null);
                }
            }
        });
    }

    public void disConnect() {
        // Cleared first, so commands still queued return without sending and the idle loop stops
        // at its next check.
        connected = false;
        if (idle != null) {
            // Closing the idle socket makes its blocked readLine throw, which ends the idle
            // thread.
            idle.close();
            idle = null;
        }
        if (executor != null) {
            // The command socket is closed by a queued task, after any command already running;
            // shutdown still lets that task run.
            final Connection c = cmd;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (c != null) {
                        c.close();
                    }
                }
            });
            executor.shutdown();
            executor = null;
        }
        cmd = null;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getDstIp() {
        return dstIp;
    }

    /**
     * Sends clear, one add per file and play pos as one command list, so the server runs them as a
     * batch and answers once; listeners see it as the command "play" with a null result.
     */
    public void play(List<String> files, int pos) {
        StringBuilder sb = new StringBuilder("command_list_begin\nclear\n");
        for (String f : files) {
            sb.append("add ").append(MpdConsts.quote(f)).append('\n');
        }
        sb.append("play ").append(pos).append("\ncommand_list_end");
        send("play", sb.toString());
    }

    public void play() {
        send("play");
    }

    public void pause() {
        send("pause 1");
    }

    public void stop() {
        send("stop");
    }

    public void prev() {
        send("previous");
    }

    public void next() {
        send("next");
    }

    public void skipToPosition(int pos) {
        send("play " + pos);
    }

    public void removeFromCurrentPlaylistByPos(int pos) {
        send("delete " + pos);
    }

    public void clearPlaylist() {
        send("clear");
    }

    public void getCurrentPlayList() {
        send("playlistid");
    }

    public void getStatus() {
        send("status");
    }

    public void getAllFiles() {
        send("listall");
    }

    public void getPlaylist(String name) {
        send("listplaylistinfo " + MpdConsts.quote(name));
    }

    public void random(boolean on) {
        send("random " + (on ? 1 : 0));
    }

    public void single(boolean on) {
        send("single " + (on ? 1 : 0));
    }

    public void repeat(boolean on) {
        send("repeat " + (on ? 1 : 0));
    }

    /** @param seconds position within the song at songPos */
    public void seek(int songPos, int seconds) {
        send("seek " + songPos + " " + seconds);
    }

    public void setVolume(int volume) {
        send("setvol " + volume);
    }

    private void send(String command) {
        // The command is both the name reported to listeners and the text sent.
        send(command, command);
    }

    private void send(final String command, final String text) {
        final ExecutorService ex = executor;
        // Commands sent while disconnected are dropped without any callback.
        if (!connected || ex == null) {
            return;
        }
        ex.execute(new Runnable() {
            @Override
            public void run() {
                // Checked again on the worker, because a disConnect may come between queuing and
                // running.
                if (!connected) {
                    return;
                }
                List<String> lines;
                try {
                    lines = cmd.request(text);
                } catch (IOException e) {
                    // one new connection, then the command again
                    try {
                        cmd.close();
                        cmd = new Connection(dstIp);
                        // Listeners get onReconnect before the retried reply, in that order on the
                        // main thread.
                        post(dstIp, 2, null, null);
                        lines = cmd.request(text);
                    } catch (IOException e2) {
                        // A second failure marks the client disconnected and closes the idle
                        // socket, which ends its thread; later sends are dropped until connect is
                        // called again.
                        connected = false;
                        if (idle != null) {
                            idle.close();
                        }
                        post(dstIp, 1, null, null);
                        return;
                    }
                }
                // request always returns at least its final OK or ACK line, so the list is never
                // empty.
                String last = lines.get(lines.size() - 1);
                // Errors are logged, and for every command except listplaylistinfo no onResponse
                // follows.
                if (last.startsWith("ACK")) {
                    LogUtils.e("MpdPlayerUtils", command + " : " + last);
                    // A failed listplaylistinfo is still reported, so the caller gets an answer to
                    // its playlist request through whatever parse makes of the lines.
                    if (!command.startsWith("listplaylistinfo")) {
                        return;
                    }
                }
                // Replies are parsed by command name, so only the names parse checks get a
                // non-null result.
                post(dstIp, 3, command, parse(command, lines));
            }
        });
    }

    private void startIdle(final String ip) throws IOException {
        final Connection c = new Connection(ip);
        // idle is set before the thread starts, so the loop's identity check passes for this
        // connection.
        idle = c;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The loop ends once the client disconnects or idle no longer refers to this
                    // connection, after the current wait returns.
                    while (connected && idle == c) {
                        // "idle" blocks until the server reports a change, and each "changed:
                        // player" line yields "player".
                        List<String> lines = c.request("idle");
                        List<String> changes = new ArrayList<>();
                        for (String l : lines) {
                            if (l.startsWith("changed: ")) {
                                changes.add(l.substring(9));
                            }
                        }
                        // Posted even when no line matched, as an empty list.
                        post(ip, 3, "idle", changes);
                    }
                } catch (IOException e) {
                    c.close();
                }
            }
        }, "mpd-idle");
        // Daemon, so a thread blocked in idle does not keep the process alive.
        t.setDaemon(true);
        t.start();
    }

    private static Object parse(String command, List<String> lines) {
        if (command.equals("status")) {
            Map<String, String> map = new HashMap<>();
            for (String l : lines) {
                // Splits at the first ": ", so "volume: 80" maps volume to "80", and a value may
                // itself contain ": ".
                int i = l.indexOf(": ");
                if (i > 0) {
                    map.put(l.substring(0, i), l.substring(i + 2));
                }
            }
            return new MPDStatus(map);
        } else if (command.equals("listall")) {
            List<String> files = new ArrayList<>();
            for (String l : lines) {
                if (l.startsWith("file: ")) {
                    // "file: " is six characters, so "file: a/b.mp3" gives "a/b.mp3"; directory
                    // and other lines are dropped.
                    files.add(l.substring(6));
                }
            }
            return files;
        } else if (command.equals("playlistid") || command.startsWith("listplaylistinfo")) {
            List<Music> list = new ArrayList<>();
            Music m = null;
            for (String l : lines) {
                int i = l.indexOf(": ");
                if (i <= 0) {
                    continue;
                }
                String key = l.substring(0, i);
                String value = l.substring(i + 2);
                // Each file line starts a new Music whose pos defaults to its index in the list,
                // and the Pos, Id and Time lines after it fill that entry until the next file
                // line; lines before the first file line are skipped.
                if (key.equals("file")) {
                    m = new Music();
                    m.file = value;
                    m.pos = list.size();
                    list.add(m);
                } else if (m != null && key.equals("Pos")) {
                    m.pos = Integer.parseInt(value);
                } else if (m != null && key.equals("Id")) {
                    m.mpdId = Integer.parseInt(value);
                } else if (m != null && key.equals("Time")) {
                    m.time = Integer.parseInt(value);
                }
            }
            return list;
        }
        // Other commands, such as play, pause and setvol, get a null result.
        return null;
    }

    /** kind: 0 connected, 1 failed, 2 reconnected, 3 response */
    private void post(final String ip, final int kind, final String command, final Object result) {
        // Listeners are called on the main looper, in the order the posts were made.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnMpdListener l : listeners) {
                    if (kind == 0) {
                        l.onConnectSuccess(ip);
                    } else if (kind == 1) {
                        l.onConnectFail(ip);
                    } else if (kind == 2) {
                        l.onReconnect(ip);
                    } else {
                        l.onResponse(command, result);
                    }
                }
            }
        });
    }

    /** One protocol connection: greeting "OK MPD x.y.z", then request lines answered up to "OK" or "ACK ...". */
    private static class Connection {
        private final Socket socket = new Socket();
        private final BufferedReader in;
        private final OutputStream out;

        Connection(String ip) throws IOException {
            String host = ip;
            int port = MpdConsts.DEFAULT_PORT;
            int colon = ip.lastIndexOf(':');
            if (colon > 0) {
                host = ip.substring(0, colon);
                port = Integer.parseInt(ip.substring(colon + 1));
            }
            // Only the connect attempt times out, after 5000 ms; later reads have no timeout,
            // which lets idle wait as long as it needs.
            socket.connect(new InetSocketAddress(host, port), 5000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            out = socket.getOutputStream();
            String hello = in.readLine();
            // Any reply other than the server's greeting closes the socket and fails the
            // connection with an IOException.
            if (hello == null || !hello.startsWith("OK MPD")) {
                close();
                throw new IOException("not an MPD server: " + hello);
            }
        }

        List<String> request(String text) throws IOException {
            // Each call writes the text plus a newline in UTF-8, then reads the whole reply before
            // returning.
            out.write((text + "\n").getBytes("UTF-8"));
            out.flush();
            List<String> lines = new ArrayList<>();
            while (true) {
                String l = in.readLine();
                // A closed stream fails the request with an IOException, which the callers treat
                // as a lost connection.
                if (l == null) {
                    throw new IOException("connection closed");
                }
                lines.add(l);
                // An ACK line ends the reply just as OK does and is returned as the last line.
                if (l.equals("OK") || l.startsWith("ACK")) {
                    return lines;
                }
            }
        }

        void close() {
            try {
                // Errors while closing are ignored, and closing an already closed socket has no
                // effect.
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}

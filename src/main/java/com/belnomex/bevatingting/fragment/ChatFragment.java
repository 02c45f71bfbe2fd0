/*
 * Records voice from the XL SDK's record manager into an in-memory PCM buffer while tv_talk is
 * held, writes it to a WAV file in the cache on release, and sends it from one network thread:
 * upload token, upload, then a send command to the toy's group. That group is created on the back
 * end on first use and its id is saved in the "chat" preferences. A poll on the main handler every
 * five seconds asks for commands newer than the highest msgId seen and adds new voice messages.
 * The message list and views change only on the main thread; network results come back through
 * handler. Playback uses the app audio player's chat methods, and their start and stop callbacks
 * decide which row animates.
 */
package com.belnomex.bevatingting.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.AnimationDrawable;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.audioplayer.ChatMsgPlayer;
import com.belnomex.bevatingting.beans.config.TtUrlConfig;
import com.gy.utils.http.HttpUtils;
import com.lorvato.xlsdk.custom_im.XLAudioRecord;
import com.lorvato.xlsdk.custom_im.XLAudioRecordManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Voice chat with the toy's group: hold tv_talk to record (slide up to cancel, under a second is too
 * short, a minute is the most), release to upload the recording and send it to the group; the
 * group's messages are listed and polled, a tap plays one, a failed send can be resent.
 */
public class ChatFragment extends Fragment implements View.OnTouchListener,
        XLAudioRecordManager.XLAudioRecordSubscriberCallback, ChatMsgPlayer.OnChatPlayerListener {
    /**
     * All times are in ms. A release under MIN_RECORD_MS is rejected as too short, recording ends
     * at MAX_RECORD_MS, the seconds countdown starts COUNTDOWN_MS before that (at 50 s), and the
     * group is polled every POLL_MS.
     */
    static final int MIN_RECORD_MS = 1000;
    static final int MAX_RECORD_MS = 60000;
    static final int COUNTDOWN_MS = 10000;
    static final int POLL_MS = 5000;
    private static final String ARG_TOY = "toy";

    /** One voice message of the group. */
    static class ChatMessage {
        /**
         * send() sets SENDING and its result sets SENT or FAILED. Polled and new messages start as
         * SENT, and only FAILED rows show the resend button.
         */
        static final int SENT = 0, SENDING = 1, FAILED = 2;
        /**
         * This is the back end's id, taken from the send reply or the polled command. received()
         * matches it through find() to skip commands already listed.
         */
        long msgId;
        String uid;
        /**
         * url is the uploaded address and localPath the WAV file of the user's own recording.
         * play() uses url when it is set.
         */
        String url;
        String localPath;
        int duration;
        int state = SENT;
        /**
         * An unplayed message from someone else shows the tip dot. Own messages are marked played
         * as soon as they are made or received.
         */
        boolean played;
    }

    /**
     * Runs the poll, the recording timers, the overlay hide and every result posted back from the
     * network thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs sends and polls one at a time, in the order they were queued, so
     * ensureGroup never runs twice at once.
     */
    private final ExecutorService network = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private final List<ChatMessage> messages = new ArrayList<ChatMessage>();
    private final MessageAdapter adapter = new MessageAdapter();

    private ListView mLvContent;
    private TextView mTvTalk;
    private View mRlytState, mRlytStateTalking, mRlytStateCancel, mRlytStateShort, mRlytStateTimeup;
    private TextView mTvStateTimeup;

    private String toyAddress;
    private String uid;
    /**
     * Set on the main thread in onCreateView, then read and set by ensureGroup on the network
     * thread.
     */
    private volatile String groupId;
    /**
     * The highest msgId seen by received(); each poll sends it as since.
     */
    private long lastMsgId;
    /**
     * The path of the chat message playing, as handed to the player (resolved for http). isPlaying
     * compares rows against it.
     */
    private String playingPath;

    /**
     * Raw audio of the current recording, filled by onAudio. finishRecording sets it to null.
     */
    private ByteArrayOutputStream pcm;
    private long recordStart;
    private boolean recording;
    private boolean canceling;

    public static ChatFragment newInstance(String toyAddress) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TOY, toyAddress);
        fragment.setArguments(args);
        return fragment;
    }

    public String getToyAddress() {
        return getArguments() == null ? null : getArguments().getString(ARG_TOY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_chat, container, false);
        mLvContent = (ListView) root.findViewById(R.id.lv_content);
        mTvTalk = (TextView) root.findViewById(R.id.tv_talk);
        mRlytState = root.findViewById(R.id.rlyt_state);
        mRlytStateTalking = root.findViewById(R.id.rlyt_state_talking);
        mRlytStateCancel = root.findViewById(R.id.rlyt_state_cancel);
        mRlytStateShort = root.findViewById(R.id.rlyt_state_short);
        mRlytStateTimeup = root.findViewById(R.id.rlyt_state_timeup);
        mTvStateTimeup = (TextView) root.findViewById(R.id.tv_state_timeup);
        mLvContent.setAdapter(adapter);
        mTvTalk.setOnTouchListener(this);
        toyAddress = getToyAddress();
        // uid is a random UUID with its dashes removed. It is made once and kept in the "chat"
        // preferences, so it stays the same across launches and marks which messages are the
        // user's own.
        SharedPreferences prefs = inflater.getContext().getSharedPreferences("chat", Context.MODE_PRIVATE);
        uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uid", uid).apply();
        }
        // The group is kept per toy under "group_" plus the address, and stays null until
        // ensureGroup creates it.
        groupId = prefs.getString("group_" + toyAddress, null);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // post runs the first poll at once; poll then queues itself every POLL_MS.
        handler.post(poll);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops while paused. A recording in progress is stopped and its overlay hidden
        // without calling finishRecording, so nothing is sent.
        handler.removeCallbacks(poll);
        if (recording) {
            stopRecording();
            showState(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BTApplication.getAudioPlayer().removeOnChatPlayerListener(this);
        BTApplication.getAudioPlayer().stopChatMsg();
        // shutdown refuses new tasks but lets queued sends and polls run to their end.
        network.shutdown();
    }

    // ---- hold to talk ----

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view. UP
        // sends unless the finger is in the cancel zone. CANCEL, where the gesture is taken away,
        // always discards.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    // y is relative to tv_talk, so a negative y means the finger is above its top
                    // edge. Sliding back down clears canceling.
                    canceling = event.getY() < 0;
                    showState(canceling ? mRlytStateCancel : currentTalkingState());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (recording) {
                    finishRecording(canceling);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (recording) {
                    finishRecording(true);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * pcm and recording are set before subscribing, so the first onAudio callback already has a
     * buffer. The countdown is queued for 50 s and timeUp for 60 s.
     */
    private void startRecording() {
        BTApplication.getAudioPlayer().stopChatMsg();
        pcm = new ByteArrayOutputStream();
        recording = true;
        canceling = false;
        recordStart = SystemClock.uptimeMillis();
        XLAudioRecordManager.getInstance().subscribe(this);
        XLAudioRecordManager.getInstance().startRecording();
        mTvTalk.setSelected(true);
        showState(mRlytStateTalking);
        handler.postDelayed(countdown, MAX_RECORD_MS - COUNTDOWN_MS);
        handler.postDelayed(timeUp, MAX_RECORD_MS);
    }

    private void stopRecording() {
        // recording is cleared first so any later onAudio call is dropped. Removing countdown also
        // ends its once-a-second reposting.
        recording = false;
        handler.removeCallbacks(countdown);
        handler.removeCallbacks(timeUp);
        XLAudioRecordManager.getInstance().stopRecording();
        XLAudioRecordManager.getInstance().unSubscribe(this);
        mTvTalk.setSelected(false);
    }

    /** Release: cancelled, too short, or sent. */
    private void finishRecording(boolean cancel) {
        // The length is measured before stopRecording. For example, 800 ms shows the too-short
        // overlay for 1 s, and 12,400 ms becomes 12 s. Anything over 60 s is capped at 60, and
        // 1,000 to 1,999 ms gives 1.
        long duration = SystemClock.uptimeMillis() - recordStart;
        stopRecording();
        if (cancel) {
            showState(null);
        } else if (duration < MIN_RECORD_MS) {
            showState(mRlytStateShort);
            handler.postDelayed(hideState, 1000);
        } else {
            showState(null);
            ChatMessage message = new ChatMessage();
            message.uid = uid;
            message.duration = (int) Math.max(1, Math.min(MAX_RECORD_MS, duration) / 1000);
            message.localPath = saveWav(pcm.toByteArray());
            message.played = true;
            // The message joins the list before the send, so send() can scroll to it as the last
            // row.
            messages.add(message);
            send(message);
        }
        pcm = null;
    }

    private View currentTalkingState() {
        // Once 50 s have passed, sliding back out of the cancel zone shows the countdown overlay
        // instead of the talking one.
        return SystemClock.uptimeMillis() - recordStart >= MAX_RECORD_MS - COUNTDOWN_MS ? mRlytStateTimeup : mRlytStateTalking;
    }

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // Remaining whole seconds, rounded up: at 50,000 ms elapsed (10,000 + 999) / 1000
            // gives 10, and at 59,500 ms (500 + 999) / 1000 gives 1. Math.max keeps a late run
            // from showing a negative number.
            long left = (MAX_RECORD_MS - (SystemClock.uptimeMillis() - recordStart) + 999) / 1000;
            mTvStateTimeup.setText(String.valueOf(Math.max(0, left)));
            // While canceling, the cancel overlay stays up and only the number updates.
            if (!canceling) {
                showState(mRlytStateTimeup);
            }
            handler.postDelayed(this, 1000);
        }
    };

    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            // At 60 s the recording ends as if released: it is sent unless the finger is in the
            // cancel zone.
            if (recording) {
                finishRecording(canceling);
            }
        }
    };

    private final Runnable hideState = new Runnable() {
        @Override
        public void run() {
            showState(null);
        }
    };

    /**
     * Shows exactly one of the four overlays, or none for null. The pending 1 s hide is removed
     * first, so a hide left over from a too-short attempt cannot hide an overlay shown afterwards.
     */
    private void showState(View state) {
        handler.removeCallbacks(hideState);
        mRlytState.setVisibility(state == null ? View.GONE : View.VISIBLE);
        for (View v : new View[]{mRlytStateTalking, mRlytStateCancel, mRlytStateShort, mRlytStateTimeup}) {
            v.setVisibility(v == state ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onAudio(byte[] audioBuffer, int offset, int length) {
        // pcm is read into out once, so if the field becomes null between the check and the write,
        // that null is never used. Writes are synchronized on the buffer itself.
        ByteArrayOutputStream out = pcm;
        if (recording && out != null) {
            synchronized (out) {
                out.write(audioBuffer, offset, length);
            }
        }
    }

    /** The recording as a 16 kHz mono 16-bit WAV in the cache; null when it cannot be written. */
    private String saveWav(byte[] data) {
        // Builds the 44-byte PCM WAV header in little-endian order. The RIFF size is 36 plus the
        // data length, the fmt chunk size is 16, and the byte rate is rate × 2 for mono 16-bit; at
        // 16,000 Hz that gives 32,000.
        File dir = new File(getActivity().getCacheDir(), "chat");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".wav");
        int rate = XLAudioRecord.SAMPLE_RATE;
        byte[] header = new byte[44];
        writeAscii(header, 0, "RIFF");
        writeInt(header, 4, 36 + data.length);
        writeAscii(header, 8, "WAVEfmt ");
        writeInt(header, 16, 16);
        // Bytes 20 and 22 hold the PCM format code 1 and one channel, bytes 32 and 34 the 2-byte
        // block and 16 bits. Their high bytes stay 0 from array creation.
        header[20] = 1;
        header[22] = 1;
        writeInt(header, 24, rate);
        writeInt(header, 28, rate * 2);
        header[32] = 2;
        header[34] = 16;
        writeAscii(header, 36, "data");
        writeInt(header, 40, data.length);
        // The stream is closed in every case. Any IOException leaves no path, and null is
        // returned.
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(header);
                out.write(data);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void writeAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            // Each char becomes one byte, so only ASCII tags such as "RIFF" come out right.
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void writeInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            // Byte i gets bits 8i to 8i+7, which is little-endian; 44 is written as 2C 00 00 00.
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    // ---- the group on the back end ----

    private void send(final ChatMessage message) {
        // On the main thread the row shows its progress and the list scrolls to the end. On the
        // network thread the message is uploaded only while url is null, so a resend after a
        // failed send command reuses the upload. Any exception ends in FAILED, posted back to the
        // main thread.
        message.state = ChatMessage.SENDING;
        adapter.notifyDataSetChanged();
        mLvContent.setSelection(messages.size() - 1);
        final TtUrlConfig urls = BTApplication.getTtUrlConfig();
        network.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    String group = ensureGroup(urls);
                    if (message.url == null) {
                        // A GET with uid returns the uploadUrl, and the WAV file is POSTed there
                        // as audio/wav. The reply's url becomes the message content.
                        JSONObject token = call(urls.upToken + "?uid=" + uid, null);
                        RequestBody wav = RequestBody.create(MediaType.parse("audio/wav"), new File(message.localPath));
                        Response response = client.newCall(new Request.Builder()
                                .url(HttpUtils.resolve(token.getString("uploadUrl"))).post(wav).build()).execute();
                        JSONObject uploaded = checked(response);
                        message.url = uploaded.getString("url");
                    }
                    JSONObject sent = call(urls.sendCommand, new FormBody.Builder().add("groupId", group).add("uid", uid)
                            .add("type", "voice").add("content", message.url)
                            .add("duration", String.valueOf(message.duration)).build());
                    // Keeping the back end's msgId lets received() recognise this message when a
                    // poll returns it.
                    message.msgId = sent.getJSONObject("command").getLong("msgId");
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean sentOk = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        message.state = sentOk ? ChatMessage.SENT : ChatMessage.FAILED;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /** The toy's group: kept per toy; created on the back end the first time. Network thread only. */
    private String ensureGroup(TtUrlConfig urls) throws Exception {
        // The first call creates the group, named after the toy address, and saves its id under
        // group_<toyAddress>. Sends and polls both go through here, so whichever runs first
        // creates it.
        if (groupId == null) {
            JSONObject created = call(urls.createGroup, new FormBody.Builder().add("uid", uid).add("name", toyAddress).build());
            groupId = created.getJSONObject("group").getString("groupId");
            BTApplication.getApplication().getSharedPreferences("chat", Context.MODE_PRIVATE).edit()
                    .putString("group_" + toyAddress, groupId).apply();
        }
        return groupId;
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Callbacks are removed first, so a poll posted from onResume while another is queued
            // leaves only one cycle. The next run is queued before any work, so a missing config
            // or a network error still retries POLL_MS later.
            handler.removeCallbacks(this);
            handler.postDelayed(this, POLL_MS);
            final TtUrlConfig urls = BTApplication.getTtUrlConfig();
            // lastMsgId is read on the main thread, the only thread received() changes it on, and
            // handed to the task as since.
            final long since = lastMsgId;
            if (urls == null) {
                return;
            }
            network.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String group = ensureGroup(urls);
                        final JSONArray commands = call(urls.getCommand + "?groupId=" + group + "&since=" + since, null)
                                .getJSONArray("commands");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                received(commands);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Every command, not just voice ones, raises lastMsgId, so none is asked for again. Non-voice
     * commands and msgIds already in the list are skipped. The list is refreshed and scrolled to
     * the end only when a message was added.
     */
    private void received(JSONArray commands) {
        boolean changed = false;
        for (int i = 0; i < commands.length(); i++) {
            JSONObject command = commands.optJSONObject(i);
            long msgId = command.optLong("msgId");
            lastMsgId = Math.max(lastMsgId, msgId);
            if (!"voice".equals(command.optString("type")) || find(msgId) != null) {
                continue;
            }
            ChatMessage message = new ChatMessage();
            message.msgId = msgId;
            message.uid = command.optString("uid");
            message.url = command.optString("content");
            message.duration = command.optInt("duration");
            // A command from this device's uid counts as played, so it gets no unread dot.
            message.played = uid.equals(message.uid);
            messages.add(message);
            changed = true;
        }
        if (changed) {
            adapter.notifyDataSetChanged();
            mLvContent.setSelection(messages.size() - 1);
        }
    }

    private ChatMessage find(long msgId) {
        for (ChatMessage m : messages) {
            if (m.msgId == msgId) {
                return m;
            }
        }
        return null;
    }

    /**
     * Without a form this is a GET; with one it is a POST. Every URL goes through
     * HttpUtils.resolve.
     */
    private JSONObject call(String url, FormBody form) throws Exception {
        Request.Builder builder = new Request.Builder().url(HttpUtils.resolve(url));
        if (form != null) {
            builder.post(form);
        }
        return checked(client.newCall(builder.build()).execute());
    }

    /**
     * The body is parsed as JSON before the status is checked, so a non-JSON body also throws. An
     * HTTP error or a nonzero "code" (a missing code counts as 0) throws with the reply's msg. The
     * response is closed in every case.
     */
    private static JSONObject checked(Response response) throws Exception {
        try {
            JSONObject json = new JSONObject(response.body().string());
            if (!response.isSuccessful() || json.optInt("code", 0) != 0) {
                throw new IOException("http " + response.code() + " " + json.optString("msg"));
            }
            return json;
        } finally {
            response.close();
        }
    }

    // ---- playing ----

    private void play(ChatMessage message) {
        // The uploaded url is used when there is one, otherwise the local file; with neither,
        // nothing happens.
        String path = message.url != null ? message.url : message.localPath;
        if (path == null) {
            return;
        }
        // Tapping while this path is the one playing and the player reports chat playback stops it
        // instead of restarting it.
        if (path.equals(playingPath) && BTApplication.getAudioPlayer().isChatMsgPlaying()) {
            BTApplication.getAudioPlayer().stopChatMsg();
            return;
        }
        message.played = true;
        if (path.startsWith("http")) {
            // http paths are resolved before they become playingPath, the same form isPlaying
            // compares against.
            path = HttpUtils.resolve(path);
        }
        playingPath = path;
        BTApplication.getAudioPlayer().playChatMsg(path);
        BTApplication.getAudioPlayer().addOnChatPlayerListener(this);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChatPlayStart(String path) {
        playingPath = path;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChatPlayStop(String path) {
        // Only a stop for the path shown as playing clears it, so a late stop from an earlier
        // message does not stop the new one's animation.
        if (path != null && path.equals(playingPath)) {
            playingPath = null;
        }
        adapter.notifyDataSetChanged();
    }

    private boolean isPlaying(ChatMessage m) {
        if (playingPath == null) {
            return false;
        }
        // Matches the local file or the resolved url, the two forms play() hands to the player.
        return playingPath.equals(m.localPath) || (m.url != null && playingPath.equals(HttpUtils.resolve(m.url)));
    }

    private class MessageAdapter extends BaseAdapter implements View.OnClickListener {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public ChatMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every view in the row is set on each call, so a recycled row that showed the other
            // side or another state keeps nothing stale.
            View v = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
            ChatMessage m = getItem(position);
            // Own messages sit on the right with progress and resend; others sit on the left with
            // the unread tip.
            boolean mine = uid.equals(m.uid);
            boolean playing = isPlaying(m);
            v.findViewById(R.id.tv_item_extra_msg).setVisibility(View.GONE);
            v.findViewById(R.id.rlyt_item_left).setVisibility(mine ? View.GONE : View.VISIBLE);
            v.findViewById(R.id.rlyt_item_right).setVisibility(mine ? View.VISIBLE : View.GONE);
            // The length shows as seconds followed by two apostrophes, for example 12''.
            String length = m.duration + "''";
            if (mine) {
                ((TextView) v.findViewById(R.id.tv_item_right_length)).setText(length);
                showVoice((ImageView) v.findViewById(R.id.iv_item_right_voice), playing, R.anim.chat_voice_right);
                v.findViewById(R.id.pg_item_right_progress).setVisibility(m.state == ChatMessage.SENDING ? View.VISIBLE : View.GONE);
                View resend = v.findViewById(R.id.iv_item_right_resend);
                resend.setVisibility(m.state == ChatMessage.FAILED ? View.VISIBLE : View.GONE);
                // The row's message is stored as the view's tag, so one listener can tell which
                // message was clicked.
                resend.setTag(m);
                resend.setOnClickListener(this);
                View voice = v.findViewById(R.id.llyt_item_right_voice);
                voice.setTag(m);
                voice.setOnClickListener(this);
            } else {
                ((TextView) v.findViewById(R.id.tv_item_left_length)).setText(length);
                showVoice((ImageView) v.findViewById(R.id.iv_item_left_voice), playing, R.anim.chat_voice_left);
                v.findViewById(R.id.iv_item_left_tip).setVisibility(m.played ? View.GONE : View.VISIBLE);
                View voice = v.findViewById(R.id.llyt_item_left_voice);
                voice.setTag(m);
                voice.setOnClickListener(this);
            }
            return v;
        }

        /** The frame animation while the message plays, the still icon otherwise. */
        private void showVoice(ImageView iv, boolean playing, int animRes) {
            // The animation is started only while playing; otherwise the still icon replaces it.
            iv.setImageResource(playing ? animRes : R.drawable.ic_playing_voice);
            if (playing && iv.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) iv.getDrawable()).start();
            }
        }

        @Override
        public void onClick(View v) {
            ChatMessage m = (ChatMessage) v.getTag();
            // Resend sends the same message again, reusing its upload if there was one. Any other
            // click comes from a voice bubble and plays it.
            if (v.getId() == R.id.iv_item_right_resend) {
                send(m);
            } else {
                play(m);
            }
        }
    }
}

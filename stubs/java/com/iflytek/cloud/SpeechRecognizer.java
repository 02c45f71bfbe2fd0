// Stand-in for the iFlytek speech SDK's SpeechRecognizer: takes the audio written to it and, in place
// of the cloud dictation, hands back the sentence that a run or test gives through hear(text).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class SpeechRecognizer {
    private static final LinkedList<String> heard = new LinkedList<String>();
    private static SpeechRecognizer active;
    private final Map<String, String> params = new HashMap<String, String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;
    private boolean listening;
    private long audioBytes;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        return new SpeechRecognizer();
    }

    /** What the child says next: delivered to the session listening now, or to the next one. */
    public static void hear(String text) {
        synchronized (heard) {
            heard.add(text);
        }
        if (active != null && active.listening) {
            active.deliver();
        }
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public boolean isListening() {
        return listening;
    }

    public int startListening(RecognizerListener recognizerListener) {
        listener = recognizerListener;
        listening = true;
        audioBytes = 0;
        active = this;
        synchronized (heard) {
            if (!heard.isEmpty()) {
                deliver();
            }
        }
        return 0;
    }

    /** Audio comes in from outside (audio_source -1); 20017 when no session is listening. */
    public int writeAudio(byte[] data, int offset, int length) {
        if (!listening) {
            return 20017;
        }
        audioBytes += length;
        return 0;
    }

    public void stopListening() {
        listening = false;
    }

    public void cancel() {
        listening = false;
        listener = null;
    }

    private void deliver() {
        final RecognizerListener target = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                String text;
                synchronized (heard) {
                    if (target != listener || !listening || heard.isEmpty()) {
                        return;
                    }
                    text = heard.removeFirst();
                }
                listening = false;
                target.onEndOfSpeech();
                target.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":"
                        + JSONObject.quote(text) + "}]}]}"), true);
            }
        });
    }
}

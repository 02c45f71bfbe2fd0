// Stand-in for the iFlytek speech SDK's SpeechSynthesizer: "speaks" a text by logging it and
// calling the listener's begin and completed on the main thread; spoken texts are kept in order.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    /** Every text spoken in this process, oldest first (what a listener would have heard). */
    public static final List<String> SPOKEN = new ArrayList<String>();
    private final Map<String, String> params = new HashMap<String, String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SynthesizerListener current;
    private boolean paused;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        stopSpeaking();
        current = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != listener) {
                    return;
                }
                synchronized (SPOKEN) {
                    SPOKEN.add(text);
                }
                if (listener != null) {
                    listener.onSpeakBegin();
                }
                // about 0.2 s a character at the default speed
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (current == listener && !paused) {
                            current = null;
                            if (listener != null) {
                                listener.onCompleted(null);
                            }
                        } else if (current == listener) {
                            handler.postDelayed(this, 100);
                        }
                    }
                }, 200L * text.length());
            }
        });
        return 0;
    }

    public void stopSpeaking() {
        current = null;
        paused = false;
    }

    public void pauseSpeaking() {
        paused = true;
    }

    public void resumeSpeaking() {
        paused = false;
    }
}

// Stand-in for what the AISpeech SDK's TTS engines share: speaking a text calls the listener's
// ready (start) and, after a moment, completion (finish) on the main thread.
package com.aispeech.export.engines;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aispeech.export.listeners.AITTSListener;

abstract class TtsEngineStandIn {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AITTSListener listener;
    private String speaking;
    private boolean paused;

    public void init(Context context, AITTSListener listener, String appKey, String secretKey) {
        this.listener = listener;
        if (listener != null) {
            listener.onInit(0);
        }
    }

    /**
     * Ignored in this stub.
     */
    public void setSpeechRate(float rate) {
    }

    /**
     * This stub synthesizes and plays no audio, unlike the SDK's engines; completion comes 200 ms
     * per character after ready, e.g. 2 s for ten characters.
     */
    public void speak(final String text, final String utteranceId) {
        speaking = utteranceId + text;
        final String token = speaking;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (token != speaking || listener == null) {
                    return;
                }
                listener.onReady(utteranceId);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (token != speaking || listener == null) {
                            return;
                        }
                        if (paused) {
                            handler.postDelayed(this, 100);
                            return;
                        }
                        speaking = null;
                        listener.onCompletion(utteranceId);
                    }
                }, 200L * text.length());
            }
        });
    }

    public void stop() {
        speaking = null;
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        stop();
        listener = null;
    }
}

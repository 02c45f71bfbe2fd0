/*
 * Base class for the engine adapters. Subclasses implement start, stop, pause and resume, and
 * route engine events to internalListener. internalListener updates the speaking flag, fires
 * one-shot end listeners on finish, then forwards each event to the externally set TTSListener.
 */
package com.lorvato.xlsdk.tts;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class TTSAdapter {

    public interface TTSEndListener {
        void onFinish();
    }

    /**
     * 播报结束监听器
     */
    private List<TTSEndListener> endListeners = new CopyOnWriteArrayList<>();
    /**
     * 外部监听器
     */
    private TTSListener externalListener;

    /**
     * Turns true only on the engine's start callback and false on finish or error; startTTS and
     * stopTTS do not change it themselves.
     */
    private boolean isSpeaking = false;

    public boolean isSpeaking() {
        return isSpeaking;
    }

    /**
     * A listener queued here runs once on the next finish. An error neither runs nor drops it, so
     * it waits for a later finish.
     */
    public void addTTSEndListener(TTSEndListener listener) {
        endListeners.add(listener);
    }

    public abstract int startTTS(String content);

    public abstract void stopTTS();

    public abstract void pauseTTS();

    public abstract void resumeTTS();

    /**
     * Subclasses override this to also initialize their engine; the replacement takes effect at
     * once because internalListener reads this field on each event.
     */
    public void setTTSListener(TTSListener listener) {
        externalListener = listener;
    }

    /**
     * 将此监听器添加到每一个实例中
     */
    protected TTSListener internalListener = new TTSListener() {
        @Override
        public void onSpeechStart() {
            isSpeaking = true;
            if (externalListener != null) {
                externalListener.onSpeechStart();
            }
        }

        @Override
        public void onSpeechFinish() {
            isSpeaking = false;
            // Each listener is removed as it runs, so it fires exactly once. One added meanwhile,
            // from its onFinish or another thread, waits for the next finish.
            for (TTSEndListener endListener : endListeners) {
                endListeners.remove(endListener);
                endListener.onFinish();
            }
            if (externalListener != null) {
                externalListener.onSpeechFinish();
            }
        }

        @Override
        public void onSpeechError(int error, String msg) {
            isSpeaking = false;
            if (externalListener != null) {
                externalListener.onSpeechError(error, msg);
            }

        }
    };

}

/*
 * Adapts AISpeech engine callbacks to this SDK's TTSListener. onReady becomes onSpeechStart,
 * onCompletion becomes onSpeechFinish, and onError passes the error id and message to
 * onSpeechError. onInit only logs and onProgress does nothing. The local and cloud adapters wrap
 * their internalListener in it, so these calls drive TTSAdapter's speaking state.
 */
package com.lorvato.xlsdk.tts;

import android.util.Log;

import com.aispeech.AIError;
import com.aispeech.export.listeners.AITTSListener;

public class AILocalTTSListener implements AITTSListener {

    private TTSListener ttsListener;

    public AILocalTTSListener(TTSListener listener) {
        this.ttsListener = listener;
    }

    @Override
    public void onInit(int status) {
        Log.e("AILocalTTS","onInit");
    }

    @Override
    public void onError(String utteranceId, AIError aiError) {
        Log.e("AILocalTTS", "onError");
        if (ttsListener != null) {
            ttsListener.onSpeechError(aiError.getErrId(), aiError.getError());
        }
    }

    @Override
    public void onReady(String utteranceId) {
        Log.e("AILocalTTS", "OnReady" + '\t' + utteranceId);
        if (ttsListener != null) {
            ttsListener.onSpeechStart();
        }
    }

    @Override
    public void onProgress(int currentTime, int totalTime, boolean isRefTextTTSFinished) {

    }

    @Override
    public void onCompletion(String utteranceId) {
        Log.e("AILocalTTS", "onCompletion" + '\t' + utteranceId);
        if (ttsListener != null) {
            ttsListener.onSpeechFinish();
        }

    }
}

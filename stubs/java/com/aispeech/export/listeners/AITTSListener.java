// Stand-in for the AISpeech SDK's TTS callback interface.
package com.aispeech.export.listeners;

import com.aispeech.AIError;

public interface AITTSListener {
    void onInit(int status);

    void onError(String utteranceId, AIError error);

    void onReady(String utteranceId);

    void onProgress(int currentTime, int totalTime, boolean isRefTextTTSFinished);

    void onCompletion(String utteranceId);
}

/*
 * Adapts the speech library's synthesizer callbacks to TTSListener. The start of speaking becomes
 * onSpeechStart. Completion becomes onSpeechFinish when no SpeechError is given, or onSpeechError
 * with the error's code and description otherwise. A null listener turns both into no-ops.
 */
package com.lorvato.xlsdk.tts;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 把讯飞合成的回调转给 TTSListener
 */
public class IFlyTTSListener implements SynthesizerListener {
    private TTSListener ttsListener;

    public IFlyTTSListener(TTSListener listener) {
        this.ttsListener = listener;
    }

    @Override
    public void onSpeakBegin() {
        if (ttsListener != null) {
            ttsListener.onSpeechStart();
        }
    }

    @Override
    public void onCompleted(SpeechError error) {
        if (ttsListener == null) {
            return;
        }
        if (error == null) {
            ttsListener.onSpeechFinish();
        } else {
            ttsListener.onSpeechError(error.getErrorCode(), error.getErrorDescription());
        }
    }
}

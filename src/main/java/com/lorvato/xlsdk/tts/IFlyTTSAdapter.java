package com.lorvato.xlsdk.tts;

import android.content.Context;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class IFlyTTSAdapter extends TTSAdapter {


    private SpeechSynthesizer synthesizer;
    private SynthesizerListener synthListener;

    /**
     * TTSManager passes its float rate as text, so an unset 0.0f arrives as "0.0" and becomes
     * speed "80". The engine's speed is a whole number from 0 to 100 with 50 as normal, so any
     * other rate scales 50: 1.2f gives "60", and 2.0f or more gives "100".
     */
    public IFlyTTSAdapter(Context ctx, String ttsSpeakerId, String speechRate) {
        String speed = speechRate;
        if ("0.0".equals(speechRate)) {
            speed = "80";
        } else {
            speed = String.valueOf(Math.min(100, Math.round(Float.parseFloat(speechRate) * 50)));
        }
        synthesizer = SpeechSynthesizer.createSynthesizer(ctx, null);
        String speechName = ttsSpeakerId;
        // A null or empty speaker id selects a fixed default voice.
        if (speechName == null || speechName.equals("")) {
            speechName = "vinn";
        }
        synthesizer.setParameter("voice_name", speechName);
        synthesizer.setParameter("speed", speed);
        synthesizer.setParameter("volume", "80");
        synthesizer.setParameter("engine_type", "cloud");

    }

    @Override
    public void setTTSListener(TTSListener listener) {
        super.setTTSListener(listener);
        // A fresh wrapper is made on every call. Until this runs, startTTS passes a null listener.
        synthListener = new IFlyTTSListener(internalListener);
    }

    @Override
    public int startTTS(String content) {
        synthesizer.startSpeaking(content, synthListener);
        return 0;
    }

    @Override
    public void stopTTS() {
        synthesizer.stopSpeaking();
    }

    @Override
    public void pauseTTS() {
        synthesizer.pauseSpeaking();
    }

    @Override
    public void resumeTTS() {
        synthesizer.resumeSpeaking();
    }


}

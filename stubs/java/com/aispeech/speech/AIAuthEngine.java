// Stand-in for the AISpeech SDK's licence engine: a licence check, so it always refuses (the app then
// falls back to the iFlytek synthesizer, as its own code does).
package com.aispeech.speech;

import android.content.Context;

import com.aispeech.export.listeners.AIAuthListener;

import java.io.FileNotFoundException;

public class AIAuthEngine {
    private AIAuthListener listener;

    public static AIAuthEngine getInstance(Context context) {
        return new AIAuthEngine();
    }

    public void init(String appKey, String secretKey, String profile) throws FileNotFoundException {
    }

    public void setOnAuthListener(AIAuthListener listener) {
        this.listener = listener;
    }

    public boolean isAuthed() {
        return false;
    }

    public boolean doAuth() {
        if (listener != null) {
            listener.a("licence refused");
        }
        return false;
    }

    public void destroy() {
        listener = null;
    }
}

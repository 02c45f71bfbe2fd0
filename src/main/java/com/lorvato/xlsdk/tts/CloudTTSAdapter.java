/*
 * Drives the AISpeech cloud synthesis engine through the TTSAdapter interface. The constructor
 * only stores settings and creates the engine. The first setTTSListener call initializes the
 * engine and applies the server, voice, rate and device id, so it must come before startTTS.
 * Engine events reach the base class's internalListener through AILocalTTSListener.
 */
package com.lorvato.xlsdk.tts;

import android.content.Context;

import com.aispeech.common.Util;
import com.aispeech.export.engines.AICloudTTSEngine;
import com.aispeech.export.listeners.AITTSListener;

public class CloudTTSAdapter extends TTSAdapter {

    private AICloudTTSEngine cloudEngine;
    private Context context;
    private String appId = "YOUR_AISPEECH_APP_KEY";
    private String appSecret = "YOUR_AISPEECH_SECRET_KEY";
    private String speechName;//发音人
    private float speechRate= 0.25f;
    private AITTSListener aiListener;
    public CloudTTSAdapter(Context context, String ttsSpeakerId, float rate) {
        if (cloudEngine != null) {
            cloudEngine.destroy();
        }
        // A rate of 0 means unset and keeps the 0.25 default; TTSManager passes 0.0f when no rate
        // was given.
        if (rate != 0.0) {
            speechRate = rate;
        }
        this.context = context;
        speechName = ttsSpeakerId;
        cloudEngine = AICloudTTSEngine.createInstance();
    }

    @Override
    public void setTTSListener(TTSListener listener) {
        super.setTTSListener(listener);
        // Setup runs once; later calls only replace the external listener through super.
        if (aiListener == null) {
            aiListener = new AILocalTTSListener(internalListener);
            cloudEngine.init(context, aiListener, appId, appSecret);
            cloudEngine.setServer("ws://s-test.api.aispeech.com:10000");
            if (speechName == null || speechName.equals("")) {
                speechName = "syn_chnsnt_qianranf";
            }
            cloudEngine.setRes(speechName);
            cloudEngine.setSpeechRate(speechRate);
            cloudEngine.setDeviceId(Util.getIMEI(context));
        }

    }

    @Override
    public int startTTS(String content) {
        if (cloudEngine != null){
            // Every utterance uses the same id, and the method returns 0 whether or not the engine
            // exists.
            cloudEngine.speak(content,"1024");
        }
        return 0;
    }

    @Override
    public void stopTTS() {
        cloudEngine.stop();
    }

    @Override
    public void pauseTTS() {
        cloudEngine.pause();

    }

    @Override
    public void resumeTTS() {
        cloudEngine.resume();
    }
}

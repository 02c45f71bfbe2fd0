// Stand-in for the AISpeech SDK's cloud TTS engine (calls its listener's start and finish).
package com.aispeech.export.engines;

public class AICloudTTSEngine extends TtsEngineStandIn {
    public static AICloudTTSEngine createInstance() {
        return new AICloudTTSEngine();
    }

    public void setServer(String server) {
    }

    public void setRes(String voice) {
    }

    public void setDeviceId(String deviceId) {
    }
}

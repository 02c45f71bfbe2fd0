// Stand-in for the AISpeech SDK's local TTS engine (calls its listener's start and finish).
package com.aispeech.export.engines;

public class AILocalTTSEngine extends TtsEngineStandIn {
    public static AILocalTTSEngine createInstance() {
        return new AILocalTTSEngine();
    }

    public void setResource(String name) {
    }

    public void setDictDbName(String name) {
    }

    public void setModelPath(String path) {
    }

    public void setDictDbPath(String path) {
    }
}

// Stand-in for the iFlytek speech SDK's synthesis callback interface (the callbacks the app uses).
package com.iflytek.cloud;

public interface SynthesizerListener {
    void onSpeakBegin();

    /** error is null when the text was spoken to its end. */
    void onCompleted(SpeechError error);
}

/*
 * Reports speech and audio playback start, error and finish, with a JSON status.
 */
package com.lorvato.xlengine.engine;

public interface TtsEffectCallBack {
     void onStart(String jsonStr);
     void onError(int code, String description);
     void onFinish();
}

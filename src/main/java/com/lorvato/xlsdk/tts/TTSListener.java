/*
 * Callback contract for one synthesis run: start, finish, or error with a code.
 */
package com.lorvato.xlsdk.tts;

/**
 * 语音合成的开始、结束和出错
 */
public interface TTSListener {
    void onSpeechStart();

    void onSpeechFinish();

    void onSpeechError(int errorCode, String errorDes);
}

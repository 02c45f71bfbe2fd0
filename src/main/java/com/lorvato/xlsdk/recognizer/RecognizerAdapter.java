/*
 * Wraps a recognition engine: set a listener, then start, stop or cancel recognition. Subclasses
 * implement each step.
 */
package com.lorvato.xlsdk.recognizer;

/**
 * 识别引擎的适配器
 */
public abstract class RecognizerAdapter {
    public abstract void setRecognizerListener(RecognizerListener recognizerListener);

    public abstract void startRecognize();

    public abstract void stopRecognize();

    public abstract void cancelRecognize();
}

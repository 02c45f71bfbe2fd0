package com.lorvato.xlsdk.recognizer;

import android.content.Context;

/**
 * Lazy singleton. Only the Context from the first getInstance call is used, and later ones are
 * ignored.
 */
public class RecognizerManager {
    public static RecognizerManager instance;
    protected RecognizerAdapter recognizerAdapter;

    private RecognizerManager(Context context){
        /**
         * create new recognizerAdapter here .
         * and then after the manager be init you can begin set listener ,start recognize ,and so on .
         * manager control the recognizerAdapter
         * */
        recognizerAdapter = new XunfeiRecognizerAdapter(context);
    }

    public static RecognizerManager getInstance(Context context){
        if (instance == null ){
            instance = new RecognizerManager(context);
        }
        return instance;
    }

    /**
     * Set this before startRecognize. The Xunfei adapter dereferences the listener created here
     * when a session starts.
     */
    public void setRecognizerListener(RecognizerListener recognizerListener){
        recognizerAdapter.setRecognizerListener(recognizerListener);
    }

    /**
     * 开始识别
     * */
    public void startRecognize() {
        recognizerAdapter.startRecognize();
    }



    /**
     * 停止识别并等待结果回调
     * */
    public void stopRecognize() {
        // Unlike cancelRecognize, results already in progress are still delivered to the listener.
        recognizerAdapter.stopRecognize();
    }

    /**
     * 取消识别，立刻停止回调
     * */
    public void cancelRecognize() {
        recognizerAdapter.cancelRecognize();
    }



}

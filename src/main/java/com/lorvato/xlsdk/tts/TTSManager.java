/*
 * Process-wide entry point that builds one TTSAdapter from an engine type and forwards every
 * speech call to it. "iflytek" uses iFlytek directly. "aispeech" and "aicloud" first need AISpeech
 * authorization and fall back to iFlytek when it fails. The rate is kept statically and read
 * during construction. For AISpeech adapters, setTTSListener must be called before startTTS
 * because their engines initialize there.
 */
package com.lorvato.xlsdk.tts;

import android.content.Context;
import android.util.Log;

import com.aispeech.speech.AIAuthEngine;

import java.io.FileNotFoundException;

/**
 * 文字转语音管理器,如果需要扩展集成其他的语音合成引擎,可以在该类进行修改
 */

public class TTSManager {
    private TTSAdapter ttsAdapter;
    private AIAuthEngine aiAuthEngine;
    /**
     * 0.0f means unset, so each adapter keeps its own default; for example, iFlytek receives "0.0"
     * and uses speed 80.
     */
    private static float speechRate = 0.0f;
    public static TTSManager instance;
    public boolean isSpeaking(){
        return ttsAdapter.isSpeaking();
    }

    public void addTTSEndListener(TTSAdapter.TTSEndListener listener) {
        ttsAdapter.addTTSEndListener(listener);
    }


    /**
     * 私有化构造方法
     *
     * @param ctx
     * @param ttsType      引擎类型, 可选有 aispeech,iflytek,aicloud
     * @param ttsSpeakerId 发音人编号
     */
    private TTSManager(Context ctx, String ttsType, String ttsSpeakerId) {
        // Any other ttsType creates no adapter.
        if (ttsType.equals("iflytek")) {
            ttsAdapter = new IFlyTTSAdapter(ctx, ttsSpeakerId, speechRate + "");
        } else if (ttsType.equals("aispeech") || ttsType.equals("aicloud")) {
            //初始化思必驰授权对象
            aiAuthEngine = AIAuthEngine.getInstance(ctx);
            try {
                aiAuthEngine.init("YOUR_AISPEECH_APP_KEY", "YOUR_AISPEECH_SECRET_KEY", "");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // An already authorized engine stays in the field; only the doAuth path below destroys
            // it after success.
            if (aiAuthEngine.isAuthed()) {    //授权成功
                if (ttsType.equals("aispeech")) {
                    ttsAdapter = new LocalTTSAdapter(ctx, speechRate);
                } else {
                    ttsAdapter = new CloudTTSAdapter(ctx, ttsSpeakerId, speechRate);
                }
            } else {
                boolean authRet = aiAuthEngine.doAuth();
                if (authRet) {
                    if (aiAuthEngine != null) {
                        aiAuthEngine.destroy();
                        aiAuthEngine = null;
                    }
                    if (ttsType.equals("aispeech")) {
                        ttsAdapter = new LocalTTSAdapter(ctx, speechRate);
                    } else {
                        ttsAdapter = new CloudTTSAdapter(ctx, ttsSpeakerId, speechRate);
                    }
                } else {
                    // When authorization fails the speaker id is passed on unchanged, so an
                    // AISpeech voice name reaches iFlytek as its voice_name.
                    Log.e("TTSManager", "思必驰授权失败,自动切换讯飞合成!");
                    ttsAdapter = new IFlyTTSAdapter(ctx, ttsSpeakerId, speechRate + "");
                }
            }
        }
    }

    public static TTSManager getInstance(Context ctx, String ttsType, String ttsSpeakerId, float rate) {
        if (instance == null) {
            // The rate is stored only while no instance exists, so the constructor sees it; later
            // calls ignore every argument.
            speechRate = rate;
            instance = getInstance(ctx, ttsType, ttsSpeakerId);
        }
        return instance;
    }

    /**
     * After the first call this returns the existing instance and ignores ctx, ttsType and the
     * speaker id.
     */
    public static TTSManager getInstance(Context ctx, String ttsType, String ttsSpeakerId) {
        if (instance == null) {
            instance = new TTSManager(ctx, ttsType, ttsSpeakerId);
        }
        return instance;
    }

    public void setTTSListener(TTSListener listener) {
        ttsAdapter.setTTSListener(listener);
    }

    public int startTTS(String text) {
        return ttsAdapter.startTTS(text);
    }

    public void stopTTS() {
        this.ttsAdapter.stopTTS();
    }

    public void pauseTTS() {
        this.ttsAdapter.pauseTTS();
    }

    public void resumeTTS() {
        this.ttsAdapter.resumeTTS();
    }


}

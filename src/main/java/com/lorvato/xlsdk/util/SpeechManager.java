/*
 * Process-wide SDK entry point that registers the iFlytek app id, creates the TTS and recognizer
 * managers, and exposes them through static getters. The getInstance overloads feed a speaker
 * name, a rate and AISpeech resource settings into static fields before construction. Because
 * TTSManager is itself a singleton, these settings only take effect on its first creation.
 */
package com.lorvato.xlsdk.util;

import android.content.Context;
import android.widget.Toast;

import com.lorvato.xlsdk.Entity.Config;
import com.lorvato.xlsdk.recognizer.RecognizerManager;
import com.lorvato.xlsdk.tts.TTSManager;
import com.iflytek.cloud.SpeechUtility;

public class SpeechManager {
    private String appid; //APPID


    //TTS管理器
    private static TTSManager ttsManager;
    //识别管理器
    private static RecognizerManager recognizerManager;

    public static SpeechManager instance;
    //发音语速
    private static float speechRate = 0.0f;

    /**
     * 初始化SDK
     * @param ctx
     * @param ttsType      tts引擎类型, 可选有 aispeech,iflytek,aicloud
     * @param speechName
     */
    private SpeechManager(Context ctx, String ttsType, String speechName) {
        // The app id comes from AndroidManifest meta-data. SpeechUtility is created even when the
        // id is missing; only the toast below reports that.
        this.appid = InfoUtil.getMetaData(ctx,"com.iflytek.cloud.APP_ID");

        SpeechUtility.createUtility(ctx, "appid=" + this.appid);

        // Reads the static speechRate, so overloads that take a rate store it before this
        // constructor runs.
        ttsManager = TTSManager.getInstance(ctx, ttsType, speechName, speechRate);

        recognizerManager = RecognizerManager.getInstance(ctx);

        if(this.appid == null || this.appid.equals("")){
            Toast.makeText(ctx, "APP_ID未配置,请在AndroidManifest.xml文件中进行配置.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取当前SDK的一个实例
     * @return
     */
    public static SpeechManager getInstance(Context context, String ttsType) {
        if(instance == null){
            instance = getInstance(context,ttsType, null);
        }
        return instance;
    }

    /**
     * 获取当前SDK的一个实例
     * @return
     */
    public static SpeechManager getInstance(Context ctx, String ttsType, String speechName) {
        if (instance == null) {
            instance = new SpeechManager(ctx, ttsType, speechName);
        }
        return instance;
    }

    /**
     * Stores the rate on every call, but an existing instance is returned unchanged, so the rate
     * only matters before the first creation.
     */
    public static SpeechManager getInstance(Context ctx, String ttsType,String speechName, float rate) {
        speechRate = rate;
        instance = getInstance(ctx,ttsType,speechName);
        return instance;
    }

    /**
     * 初始化引擎的一些配置信息（如果是aispeech的语音合成 默认使用 hbrinf_kuwo_param_cn_local.v2.005.bin）
     * @param ctx
     * @param ttsType
     * @param speechName
     * @param speechRate
     * @param mode       为"name"时resource和dictdb为文件名称,否则为文件路径
     * @param resource
     * @param dictdb
     * @return
     */
    public static SpeechManager getInstance(Context ctx, String ttsType, String speechName,
                                            float speechRate,String mode,String resource,String dictdb) {
        // For mode "name" the strings are file names, otherwise paths. LocalTTSAdapter reads these
        // Config fields in its constructor and uses paths only when mode is "path".
        Config.TTS_RESOUCE_TYPE = mode;
        if("name".equals(Config.TTS_RESOUCE_TYPE)){
            Config.SPEECH_RESOUCE_NAME = resource;
            Config.SPEECH_DICDB_NAME = dictdb;
        }else{
            Config.SPEECH_RESOUCE_PATH = resource;
            Config.SPEECH_DICDB_PATH = dictdb;
        }
        instance = getInstance(ctx,ttsType,speechName,speechRate);
        return instance;
    }

    /**
     * Null until a getInstance call has constructed the manager.
     */
    public static TTSManager getTTSManager(){
        return ttsManager;
    }

    public static RecognizerManager getRecognizerManager(){
        return recognizerManager;
    }
}

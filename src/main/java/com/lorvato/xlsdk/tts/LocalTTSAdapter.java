/*
 * Drives the AISpeech offline synthesis engine through TTSAdapter. The constructor picks the voice
 * resource and dictionary from static Config fields, so those must be set before an instance is
 * built. The first setTTSListener call then initializes the engine and applies the rate, so it
 * must precede startTTS. Engine events reach internalListener through AILocalTTSListener.
 */
package com.lorvato.xlsdk.tts;

import android.content.Context;

import com.lorvato.xlsdk.Entity.Config;
import com.aispeech.export.engines.AILocalTTSEngine;
import com.aispeech.export.listeners.AITTSListener;

public class LocalTTSAdapter extends TTSAdapter{

    private AILocalTTSEngine localEngine;              //离线语音合成引擎
    private Context context;
    private String appId = "YOUR_AISPEECH_APP_KEY";
    private String appSecret = "YOUR_AISPEECH_SECRET_KEY";
    private float speechRate= 1.2f;     //发音人语速
    private AITTSListener aiListener;

    /**
     *
     * @param context
     * @param rate 语速
     */
    public LocalTTSAdapter(Context context, float rate) {
        if(localEngine != null){
            localEngine.destroy();
        }
        // A rate of 0 means unset and keeps the 1.2 default, which is what TTSManager passes when
        // no rate was given.
        if(rate != 0.0){
            speechRate = rate;
        }
        this.context = context;
        localEngine = AILocalTTSEngine.createInstance();

        // Config.TTS_RESOUCE_TYPE must be non-null here. In "name" mode the Config values are file
        // names, and a null or empty one falls back to the bundled default name.
        if (Config.TTS_RESOUCE_TYPE.equals("name")) {   //文件名模式
            if(!"".equals(Config.SPEECH_RESOUCE_NAME) && Config.SPEECH_RESOUCE_NAME != null){
                localEngine.setResource(Config.SPEECH_RESOUCE_NAME);
            }else{
                localEngine.setResource("hbrinf_kuwo_param_cn_local.v2.005.bin");
            }

            if(!"".equals(Config.SPEECH_DICDB_NAME) && Config.SPEECH_DICDB_NAME != null){
                localEngine.setDictDbName(Config.SPEECH_DICDB_NAME);
            }else{
                localEngine.setDictDbName("aitts_sent_dict_v3.19.db");
            }
        } else if (Config.TTS_RESOUCE_TYPE.equals("path")) {    //文件路径模式
            // In "path" mode a null or empty path falls back to the default resource or dictionary
            // by file name. One file can therefore be loaded by path and the other by name.
            if(!"".equals(Config.SPEECH_RESOUCE_PATH) && Config.SPEECH_RESOUCE_PATH != null){
                localEngine.setModelPath(Config.SPEECH_RESOUCE_PATH);
            }else{
                localEngine.setResource("hbrinf_kuwo_param_cn_local.v2.005.bin");
            }
            if(!"".equals(Config.SPEECH_DICDB_PATH) && Config.SPEECH_DICDB_PATH != null){
                localEngine.setDictDbPath(Config.SPEECH_DICDB_PATH);
            }else{
                localEngine.setDictDbName("aitts_sent_dict_v3.19.db");
            }
        }else {    //其余的情况就用默认的进行配置
            localEngine.setResource("hbrinf_kuwo_param_cn_local.v2.005.bin");
            localEngine.setDictDbName("aitts_sent_dict_v3.19.db");
        }
    }

    @Override
    public void setTTSListener(TTSListener listener) {
        super.setTTSListener(listener);
        // Engine init and the rate are applied once; repeat calls only swap the external listener,
        // which internalListener already forwards to.
        if (aiListener == null) {
            aiListener = new AILocalTTSListener(internalListener);
            localEngine.init(context, aiListener, appId, appSecret);
            localEngine.setSpeechRate(speechRate);
        }
    }

    @Override
    public int startTTS(String content) {
        if (localEngine != null){
            // The utterance id is the same for every call, and 0 is returned whether or not
            // anything was spoken.
            localEngine.speak(content,"1024");
        }
        return 0;
    }

    @Override
    public void stopTTS() {
        localEngine.stop();
    }

    @Override
    public void pauseTTS() {
        localEngine.pause();
    }

    @Override
    public void resumeTTS() {
        localEngine.resume();
    }
}

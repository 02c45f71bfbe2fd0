/*
 * Drives the speech SDK's SpeechRecognizer with audio captured by the shared XLAudioRecordManager,
 * configured for externally written 16 kHz audio. The constructor subscribes to the recorder, and
 * onAudio forwards each buffer while the recognizer is listening. startRecognize cancels any
 * running session and recording, pausing briefly after each, then starts recording and listening
 * together. When a user id is set, buildAudioFilePath also records the local wav path and the
 * matching remote address in Config, which IFlyRecognizerListener reads after the final result.
 */
package com.lorvato.xlsdk.recognizer;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.gy.utils.http.HttpUtils;
import com.lorvato.xlsdk.Entity.Config;
import com.lorvato.xlsdk.custom_im.XLAudioRecordManager;
import com.iflytek.cloud.SpeechRecognizer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class XunfeiRecognizerAdapter extends RecognizerAdapter implements XLAudioRecordManager.XLAudioRecordSubscriberCallback {


    /**
     * Static because the static buildAudioFilePath needs it; each constructor overwrites it, and
     * buildAudioFilePath throws NullPointerException before any adapter exists.
     */
    private static Context appContext = null;
    private String audioPath = null;
    private com.iflytek.cloud.RecognizerListener listener;
    private SpeechRecognizer speechRecognizer;

    public XunfeiRecognizerAdapter(Context applicationContext) {
        appContext = applicationContext;
        XLAudioRecordManager.getInstance().subscribe(this);

        speechRecognizer = SpeechRecognizer.createRecognizer(appContext, null);
        speechRecognizer.setParameter("params", null);
        //设置使用听写或语义
        speechRecognizer.setParameter("domain", "iat");
        speechRecognizer.setParameter("language", "zh_cn");
        speechRecognizer.setParameter("accent","mandarin");
        speechRecognizer.setParameter("sample_rate","16000");
        speechRecognizer.setParameter("asr_nbest","5");
        speechRecognizer.setParameter("asr_wbest","5");
        //设置最长前端点
        speechRecognizer.setParameter("vad_bos", "8000");
        //设置最长后端点
        speechRecognizer.setParameter("vad_eos", "1000");
        //设置标点符号设置为：1.有标点；0.无标点
        speechRecognizer.setParameter("asr_ptt", "0");
        //音频来源：由外部写入
        speechRecognizer.setParameter("audio_source", "-1");
    }




    @Override
    public void setRecognizerListener(com.lorvato.xlsdk.recognizer.RecognizerListener recognizerListener) {
        this.listener = new IFlyRecognizerListener(recognizerListener);
    }

    @Override
    public void startRecognize() {
        // Config.AUDIO_FILE_PATH and AUDIO_OSS_URL are refreshed only when USER_ID is non-empty;
        // USER_ID must not be null.
        if(!Config.USER_ID.equals("")){
            speechRecognizer.setParameter("audio_format", "wav");
            speechRecognizer.setParameter("asr_audio_path", buildAudioFilePath() );
        }
        // Each 100 ms sleep follows a cancel or stop so the new session does not overlap the old
        // one; it runs on the caller's thread.
        if (speechRecognizer.isListening()) {
            cancelRecognize();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if(XLAudioRecordManager.getInstance().isRecording()) {
            XLAudioRecordManager.getInstance().stopRecording();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Recording starts before listening, but onAudio writes only while isListening() is true,
        // so buffers that arrive in between are dropped.
        XLAudioRecordManager.getInstance().startRecording();
        speechRecognizer.startListening(listener);
        listener.onBeginOfSpeech();
    }

    @Override
    public void stopRecognize() {
        // Stopping lets the SDK deliver the final result through the listener, whereas
        // cancelRecognize discards the session.
        if(speechRecognizer.isListening()) {
            speechRecognizer.stopListening();
            XLAudioRecordManager.getInstance().stopRecording();
        }

    }

    @Override
    public void cancelRecognize() {
        speechRecognizer.cancel();
        XLAudioRecordManager.getInstance().stopRecording();
    }

    public static String buildAudioFilePath() {
        String uid = "";
        SimpleDateFormat timeFormat = new SimpleDateFormat( "yyyy-MM-dd-HH-mm-ss" );
        SimpleDateFormat dayFormat = new SimpleDateFormat( "yyyyMMdd" );
        Date now=new Date();
        String timeStamp = timeFormat.format(now);
        String day = dayFormat.format(now);
        // Removing underscores keeps the package name from adding extra underscores to the local
        // file name, where underscores separate the fields.
        String packageName = appContext.getPackageName().replace("_","");


        try {
          // The decoded bytes become a UUID: bytes 0 to 7 form the high long and bytes 8 to 15 the
          // low long, each big-endian, with & 0xff stopping sign extension. For example, bytes 01
          // through 08 give mostSigBits 0x0102030405060708. Fewer than 16 bytes throws
          // ArrayIndexOutOfBoundsException, which is caught and leaves uid empty. The assert runs
          // only when assertions are enabled.
          byte[] bytes = Base64.decode(Config.USER_ID, Base64.URL_SAFE);
          assert bytes.length == 16 : "data must be 16 bytes in length";
          long mostSigBits = 0, leastSigBits = 0;
          for (int i=0; i<8; i++)
            mostSigBits = (mostSigBits << 8) | (bytes[i] & 0xff);
          for (int i=8; i<16; i++)
            leastSigBits = (leastSigBits << 8) | (bytes[i] & 0xff);
          UUID uuid = new UUID(mostSigBits, leastSigBits);
          uid = uuid.toString();
        } catch (Exception e) {
          e.printStackTrace();
        }


        //将ossURL存入Config中
        Config.AUDIO_OSS_URL = HttpUtils.resolve("http://audio-records.example/"+ packageName+"/" + uid + "/" + day + "/" + timeStamp + ".wav");

        // AUDIO_TEMP_DIR must end with a separator. An empty uid still gives a name, with two
        // adjacent underscores.
        Config.AUDIO_FILE_PATH = Config.AUDIO_TEMP_DIR + packageName + "_" + uid + "_" + day + "_" + timeStamp + ".wav";
        return  Config.AUDIO_FILE_PATH ;
    }


    @Override
    public void onAudio(byte[] audioData, int offset, int length) {
        // Buffers outside an active session are discarded; a nonzero writeAudio result is logged
        // with its code.
        if (speechRecognizer.isListening()) {
            int res = speechRecognizer.writeAudio(audioData,offset,length);
            if(res != 0){
                Log.e("IFlyRecognizer","讯飞SpeechRecognizer写入失败，错误码："+res);
            }
        }
    }
}

/*
 * Adapts the speech SDK's recognizer callbacks to the app's own RecognizerListener. onResult
 * parses each partial result and adds it to mResultList. On the last one, a silent result becomes
 * error 10118. Otherwise the recorded audio file is copied and moved into the audio directory, the
 * list is finalized, passed through the app listener, and sent as a text message through
 * XLManager. onError clears the temporary audio, resets the upload address and reports the SDK's
 * code. Each path ends by resetting mResultList for the next session.
 */
package com.lorvato.xlsdk.recognizer;

import android.os.Bundle;
import android.util.Log;

import com.lorvato.ds.PackageContent;
import com.lorvato.xlsdk.Entity.Config;
import com.lorvato.xlsdk.client.RequestCallBack;
import com.lorvato.xlsdk.client.XLManager;
import com.lorvato.xlsdk.custom_im.XLAudioRecordManager;
import com.lorvato.xlsdk.log.LogWorker;
import com.lorvato.xlsdk.logHtml.LogHtml;
import com.lorvato.xlsdk.util.FileUtil;
import com.lorvato.xlsdk.util.XunFeiJsonParser;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  IFlyRecognizerListener implements com.iflytek.cloud.RecognizerListener {

    /**
     * This field is static, so each new instance replaces the listener used by every instance and
     * returned by getRecognizerListener().
     */
    private static com.lorvato.xlsdk.recognizer.RecognizerListener recognizerListener;
    private JSONArray mResultList = new JSONArray();
    public IFlyRecognizerListener(com.lorvato.xlsdk.recognizer.RecognizerListener listener) {
        recognizerListener = listener;
    }

    public static com.lorvato.xlsdk.recognizer.RecognizerListener getRecognizerListener() {
        return recognizerListener;
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {

    }

    @Override
    public void onBeginOfSpeech() {
        // The adapter calls this itself right after startListening, so each session starts with an
        // empty accumulator.
        mResultList = new JSONArray();
        if(recognizerListener != null) {
            recognizerListener.onStart();
            LogHtml.i("Recognizer","Recognizer start");
        }
    }

    @Override
    public void onEndOfSpeech() {
        XLAudioRecordManager.getInstance().stopRecording();
    }

    @Override
    public void onResult(RecognizerResult recognizerResult, boolean isLast) {
        JSONArray resList = XunFeiJsonParser.parseIatResult(recognizerResult.getResultString());
        Log.e("XLSDK",String.valueOf(resList));
        if(mResultList == null)
            mResultList = new JSONArray();
        // Each non-empty partial parse is appended as one nested array, so mResultList holds one
        // array per callback.
        if(resList != null && resList.length() >0){
            mResultList.put(resList);
        }
        if(isLast) {
            try {
                // Only the first partial is checked: a list holding one empty string counts as
                // silence. If mResultList is empty, get(0) throws JSONException, which is caught,
                // so that case goes on to the normal path. Without a registered listener, the
                // silence branch also goes on.
                if(mResultList.get(0).toString().equals("[\"\"]")){
                    //没有声音：10118
                    if(recognizerListener != null) {
                        Config.AUDIO_OSS_URL = "";
                        mResultList = new JSONArray();
                        XLAudioRecordManager.getInstance().stopRecording();
                        recognizerListener.onError(10118, "您好像没有说话哦");
                        LogWorker.info("recognizer","recognizer_fail","","errorCode = 10118","您好像没有说话");
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            File audioFile = new File(Config.AUDIO_FILE_PATH);
            if (audioFile.exists()) {
                File dir = new File(Config.AUDIO_DIR);
                if(!dir.exists()){
                    dir.mkdirs();
                }
                // The copy is made before the rename, because after the move the source path no
                // longer exists. AUDIO_DIR is joined directly to the file name, so it must end
                // with a separator.
                FileUtil.CopySdcardFile(audioFile.getPath(), Config.VOICE_SOURCE_PATH);
                String fileName  = audioFile.getName();
                File savedFile = new File(Config.AUDIO_DIR+fileName);
                audioFile.renameTo(savedFile);
            }
            // The app listener may return a different list, or null, which skips the automatic
            // send.
            mResultList = XunFeiJsonParser.parseFinalResult(mResultList);
            if(recognizerListener != null) { mResultList = recognizerListener.onResult(mResultList); }
            if(mResultList != null) {
                PackageContent pc = new PackageContent();
                pc.put("msg_type", "text");
                JSONObject msgContent = new JSONObject();
                try { msgContent.put("ch_rec_list", mResultList); } catch (JSONException e) { e.printStackTrace(); }
                pc.put("msg_content", msgContent.toString());
                // The callback only logs: a positive code counts as sent, zero or below as failed.
                // The app listener gets no notice.
                XLManager.sendRequest(pc, new RequestCallBack() {
                    @Override
                    public void CallBack(int code, String describe) {
                        if (code>0) {
                            LogHtml.i("recognizer", "auto_send_success");
                        } else {
                            LogHtml.i("recognizer", "auto_send_failed");
                        }
                    }
                });
            }
            // Runs after every final result, whether or not anything was sent, so the success
            // entries are written even when the listener returned null.
            mResultList = new JSONArray();
            LogHtml.i("recognizer", "recognizer_success");
            LogWorker.info("recognizer", "recognizer_success");
        }
    }

    @Override
    public void onError(SpeechError speechError) {
        try {
            File temp = new File(Config.AUDIO_TEMP_DIR);
            if(temp !=null ){ FileUtil.deleteFile(temp.getPath());}
        } catch (Exception e) {
            e.printStackTrace();
        }
        //识别失败时重置音频的上传地址
        Config.AUDIO_OSS_URL = "";
        // The app listener receives the SDK's code and description unchanged; both logs below
        // record the same pair.
        if(recognizerListener != null){  recognizerListener.onError(speechError.getErrorCode(),speechError.getErrorDescription());  }
        XLAudioRecordManager.getInstance().stopRecording();
        mResultList = new JSONArray();
        LogHtml.e("recognizer", "recognizer_fail errorCode"+speechError.getErrorCode()+"  errorDescription:"+ speechError.getErrorDescription());
        LogWorker.info("recognizer", "recognizer_fail","", speechError.getErrorCode()+"", speechError.getErrorDescription());
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

    }
}

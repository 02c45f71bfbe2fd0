package com.lorvato.xlsdk.custom_im;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;
import android.util.Log;

import com.lorvato.xlsdk.client.XLManager;
import com.lorvato.xlsdk.logHtml.LogHtml;
import com.lorvato.xlsdk.util.InfoUtil;
import com.lorvato.xlsdk.util.SpeechManager;

public class XLAudioRecord implements XLAudioRecordManager.XLAudioRecordPublisherCallback {

    public static final int SAMPLE_RATE = 16000; // 采样率
    private AudioRecord mAudioRecord = null;
    private static final String TAG = XLAudioRecord.class.getSimpleName();
    private volatile boolean isRecording = false;
    /**
     * The constructor replaces this value. The same size is used for the recorder buffer and for
     * each read. At 16000 Hz mono 16-bit, one second is 32000 bytes, so 1280 bytes holds 40 ms.
     */
    private int mMinbuffer = 1000 ;

    public static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO; // 单声道
    public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    public XLAudioRecord(){
        mMinbuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE,CHANNEL_CONFIG,AUDIO_FORMAT);
    }

    private void initAudioRecord(){
        int trytimes = 0;
        // 最多尝试6次
        while (trytimes <= 5) {
            try {
                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        SAMPLE_RATE,
                        CHANNEL_CONFIG,
                        AUDIO_FORMAT,
                        mMinbuffer);
                if(mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED){
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            trytimes++;
        }
        // trytimes reaches 6 only when every attempt failed. startRecording below then throws and
        // takes the outer catch.
        if( trytimes > 5 ){
            Log.e(TAG,"AudioRecord initialize error");
            LogHtml.e(TAG,"AudioRecord initialize error");
        }
    }

    @Override
    public void onStartRecording() {
        LogHtml.i("audioRecord", "start recording");
        isRecording = true;
        // Each start runs its own capture thread, which loops until onStopRecording clears
        // isRecording.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One capture thread at a time owns mAudioRecord. A thread started before the
                // previous one has released its recorder waits here, and then captures only if
                // recording is still on.
                synchronized (XLAudioRecord.this) {
                    initAudioRecord();
                    try {
                        // 启动audioRecord
                        mAudioRecord.startRecording();
                        Log.e("XLAudioRecord", ""+ mAudioRecord.getState());
                        while (isRecording) {
                            // A fresh array per read, because subscribers receive this array itself.
                            // The read blocks until the buffer is full, which paces the loop.
                            byte[] audioData = new byte[mMinbuffer];
                            int bufferReadResult = mAudioRecord.read(audioData, 0, mMinbuffer);
                            // A zero or negative read result cancels recognition and posts MSG_RECORD_ERROR, but
                            // the loop keeps reading.
                            if (bufferReadResult > 0) {
                                XLAudioRecordManager.getInstance().writeAudio(audioData, 0, bufferReadResult);
                            } else {
                                SpeechManager.getRecognizerManager().cancelRecognize();
                                XLManager.getHandler().sendEmptyMessage(XLManager.MSG_RECORD_ERROR);
                            }
                        }
                        // Stop and release after the loop ends.
                        if (mAudioRecord != null) {
                            try {
                                mAudioRecord.stop();
                                mAudioRecord.release();//释放资源
                                mAudioRecord = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogHtml.e("audioRecord stop", InfoUtil.exceptionToString(e));
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from starting or reading releases the recorder, cancels
                        // recognition and posts MSG_RECORD_ERROR with the exception's cause.
                        if (mAudioRecord != null) {
                            mAudioRecord.release();
                            mAudioRecord = null;
                        }
                        SpeechManager.getRecognizerManager().cancelRecognize();
                        Message msg = new Message();
                        msg.what = XLManager.MSG_RECORD_ERROR;
                        msg.obj = e.getCause();
                        XLManager.getHandler().sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    @Override
    public void onStopRecording() {
        // Only clears the flag. The capture thread sees it on its next pass and then releases the
        // recorder.
        isRecording = false;
    }
}

/*
 * Routes audio from one active publisher to any number of subscribers. The singleton starts with
 * an XLAudioRecord as its publisher. startRecording and stopRecording forward to whichever
 * publisher is current and track isRecording, while the publisher pushes captured buffers into
 * writeAudio, which hands each buffer to every subscriber. Swapping publishers while recording
 * stops the old one and starts the new, so capture continues from the new source.
 */
package com.lorvato.xlsdk.custom_im;

import com.lorvato.xlsdk.logHtml.LogHtml;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XLAudioRecordManager{

    public interface XLAudioRecordSubscriberCallback {
         void onAudio(byte[] audioBuffer, int offset, int length);
    }

    public interface XLAudioRecordPublisherCallback {
        void onStartRecording();
        void onStopRecording();
    }

    /**
     * Duplicates are allowed: a subscriber added twice receives each buffer twice, and unSubscribe
     * removes only one occurrence.
     */
    private List<XLAudioRecordSubscriberCallback> subscribers = new CopyOnWriteArrayList<>();

    public void setCurPublisher(XLAudioRecordPublisherCallback curPublisher) {
        // Passing the current publisher again does nothing; otherwise isRecording is left as it is
        // and only the recording source changes.
        if(curPublisher != this.curPublisher) {
            if (isRecording) {
                this.curPublisher.onStopRecording();
                // 设置curPublisher为当前录音
                this.curPublisher = curPublisher;
                this.curPublisher.onStartRecording();
            } else {
                // 设置curPublisher为当前录音
                this.curPublisher = curPublisher;
            }
        }
    }

    /**
     * 将录音切换回默认的内部录音，即使用设备自带的麦克风录音
     */
    public void initCurPublisher() {
        if(curPublisher != internalAudioPublisher) {
            if (isRecording) {
                this.curPublisher.onStopRecording();
                // 设置curPublisher为当前录音
                this.curPublisher = internalAudioPublisher;
                this.curPublisher.onStartRecording();
            } else {
                // 设置curPublisher为当前录音
                this.curPublisher = internalAudioPublisher;
            }
        }
    }

    private XLAudioRecord internalAudioPublisher;

    private XLAudioRecordPublisherCallback curPublisher;

    private static XLAudioRecordManager instance = null;

    private static final String TAG = XLAudioRecordManager.class.getSimpleName();

    private XLAudioRecordManager(){
        isRecording = false;
        // 默认使用的录音
        internalAudioPublisher = new XLAudioRecord();
        // isRecording is false at this point, so this only assigns the internal recorder as the
        // current publisher.
        initCurPublisher();
    }

    public static XLAudioRecordManager getInstance(){
        if( instance == null ){
            instance = new XLAudioRecordManager();
        }
        return instance;
    }

    private boolean isRecording;

    /**
     *
     * @param audioBuffer 音频二进制数据
     * @param offset 数据起始读取位置
     * @param length 读取数据长度
     */
    public void writeAudio(byte[] audioBuffer, int offset, int length) {
        // The loop runs over a snapshot, so subscribing or unsubscribing meanwhile, from any
        // thread or from inside onAudio, takes effect from the next buffer.
        for (XLAudioRecordSubscriberCallback subscriber: subscribers) {
            subscriber.onAudio(audioBuffer, offset, length);
        }
    }

    public void subscribe(XLAudioRecordSubscriberCallback subscriber) {
        subscribers.add(subscriber);
    }

    public void unSubscribe(XLAudioRecordSubscriberCallback subscriber) {
        subscribers.remove(subscriber);
    }

    /**
     * Calling this twice without stopRecording makes XLAudioRecord start a second capture thread,
     * which waits until the first has ended.
     */
    public void startRecording(){
        // The flag records only what was requested; it stays true even if the publisher fails to
        // start capturing.
        isRecording = true;
        curPublisher.onStartRecording();
        LogHtml.i("audioRecordManager", "start recording");
    }

    public void stopRecording(){
        isRecording = false;
        // XLAudioRecord's capture loop sees the stop only after its current read returns, and then
        // stops and releases the recorder.
        curPublisher.onStopRecording();
    }

    public boolean isRecording(){
        return isRecording;
    }
}

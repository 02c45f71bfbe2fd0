/*
 * Runs a Looper on its own thread and posts every channel and audio-routing change to it, so the
 * changes apply one at a time in call order. Callers must start the thread and then call
 * waitForReady, because the handler is created only inside run and the posting methods use it
 * directly.
 */
package com.lorvato.xlsdk.custom_im;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * 客服语音通道的工作线程：在自己的 Looper 上加入/离开频道并切换听筒与扬声器。
 * 通话本身由实时音视频服务承担，这里只维护频道与音频路由的状态
 */
public class WorkerThread extends Thread {
    private final Context context;
    /**
     * Counted down by run once the handler exists. waitForReady blocks on it.
     */
    private final CountDownLatch ready = new CountDownLatch(1);
    private Handler handler;
    private String channel;

    public WorkerThread(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void run() {
        // The Looper must be prepared before the Handler is created, so that the Handler binds to
        // this thread.
        Looper.prepare();
        handler = new Handler();
        ready.countDown();
        Looper.loop();
    }

    public void waitForReady() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void joinChannel(final String channelId, int uid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                channel = channelId;
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        });
    }

    public void leaveChannel(final String channelId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only leaving the channel that was last joined resets the mode to normal. A null
                // or different id leaves both the channel and the mode unchanged.
                if (channelId != null && channelId.equals(channel)) {
                    channel = null;
                    AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    am.setMode(AudioManager.MODE_NORMAL);
                }
            }
        });
    }

    public void changeRoute(final boolean isSpeaker) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Applies the route whether or not a channel is joined.
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                am.setSpeakerphoneOn(isSpeaker);
            }
        });
    }
}

/*
 * Wraps a lazily created singleton around a WorkerThread that the constructor starts and waits on
 * before returning, and tracks at most one channel id. joinChannel leaves the held channel before
 * joining the new one, and leaveChannel does nothing when no channel is held.
 */
package com.lorvato.xlsdk.custom_im;

import android.content.Context;

public class CustomerService {
    private static CustomerService instance;
    private Context mContext;
    private WorkerThread mWorkerThread;
    private String mChannelId = null;

    /**
     * The context is used only on first creation; later calls return the existing instance and
     * ignore it.
     */
    public static CustomerService getInstance(Context context) {
        if (instance == null) {
            instance = new CustomerService(context);
        }
        return instance;
    }

    private CustomerService(Context context) {
        mContext = context;
        mWorkerThread = new WorkerThread(mContext);
        mWorkerThread.start();
        mWorkerThread.waitForReady();
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public void joinChannel(String channelId) {
        if (mChannelId != null) {
            mWorkerThread.leaveChannel(mChannelId);
        }
        mChannelId = channelId;
        mWorkerThread.joinChannel(mChannelId,0);
    }

    public void leaveChannel(){
        if (mChannelId != null) {
            mWorkerThread.leaveChannel(mChannelId);
            mChannelId = null;
        }
    }

    public void changeRoute(boolean isSpeaker){
        mWorkerThread.changeRoute(isSpeaker);
    }
}

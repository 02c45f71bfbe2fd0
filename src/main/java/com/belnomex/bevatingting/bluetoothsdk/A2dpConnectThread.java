package com.belnomex.bevatingting.bluetoothsdk;

import android.bluetooth.BluetoothDevice;

/**
 * Connects one chosen toy over A2DP off the UI thread. A thread runs once, so getInstance hands
 * out a fresh one after the last was started.
 */
public class A2dpConnectThread extends Thread {
    private static A2dpConnectThread sInstance;
    private BluetoothDevice mDevice;

    public static synchronized A2dpConnectThread getInstance() {
        if (sInstance == null || sInstance.getState() != State.NEW) {
            sInstance = new A2dpConnectThread();
        }
        return sInstance;
    }

    public void setDevice(BluetoothDevice device) {
        mDevice = device;
    }

    @Override
    public void run() {
        BlueToothConectUtil.connectAudioDevice(mDevice);
    }
}

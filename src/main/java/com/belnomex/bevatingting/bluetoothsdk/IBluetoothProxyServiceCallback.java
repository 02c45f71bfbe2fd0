package com.belnomex.bevatingting.bluetoothsdk;

/**
 * Told when the phone's A2DP profile proxy, through which the toy plays, comes and goes.
 */
public interface IBluetoothProxyServiceCallback {
    void onBluetoothProxyServiceConnected();

    void onBluetoothProxyServiceDisConnected();
}

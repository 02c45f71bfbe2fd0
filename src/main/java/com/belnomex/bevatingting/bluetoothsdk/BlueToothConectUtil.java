package com.belnomex.bevatingting.bluetoothsdk;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's link to the toy over Bluetooth: switching the adapter on and off, discovery, and the
 * A2DP profile the toy plays through. The toy counts as connected while A2DP has a connected device.
 */
public class BlueToothConectUtil {
    private static BluetoothA2dp sA2dp;
    private static IBluetoothProxyServiceCallback sCallback;

    public interface OpenErrorListener {
        void openError();
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Asks the adapter for its A2DP proxy; the callback hears when it is there.
     */
    public static void initAudioRemoteService(Context context, BluetoothAdapter adapter,
                                              IBluetoothProxyServiceCallback callback) {
        sCallback = callback;
        if (adapter == null) {
            return;
        }
        adapter.getProfileProxy(context.getApplicationContext(), new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                sA2dp = (BluetoothA2dp) proxy;
                if (sCallback != null) {
                    sCallback.onBluetoothProxyServiceConnected();
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                sA2dp = null;
                if (sCallback != null) {
                    sCallback.onBluetoothProxyServiceDisConnected();
                }
            }
        }, BluetoothProfile.A2DP);
    }

    public static boolean isOpen() {
        return adapter() != null && adapter().isEnabled();
    }

    /**
     * Switches Bluetooth off when it is on, else on. Returns whether it is on afterwards; a refused
     * switch-on goes to the listener.
     */
    public static boolean openOrClose(OpenErrorListener listener) {
        BluetoothAdapter adapter = adapter();
        if (adapter != null && adapter.isEnabled()) {
            adapter.disable();
            return false;
        }
        if (adapter == null || !adapter.enable()) {
            if (listener != null) {
                listener.openError();
            }
            return false;
        }
        return true;
    }

    public static void search() {
        BluetoothAdapter adapter = adapter();
        if (adapter == null) {
            return;
        }
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();
    }

    public static boolean getConnectState() {
        return getConnectedDevice(null) != null;
    }

    public static BluetoothDevice getConnectedDevice(Context context) {
        if (sA2dp == null) {
            return null;
        }
        List<BluetoothDevice> devices = sA2dp.getConnectedDevices();
        return devices.isEmpty() ? null : devices.get(0);
    }

    /**
     * Makes the device the toy that plays: another connected one is let go first. A2DP's connect
     * and disconnect are not in the public SDK, so they are reached by name.
     */
    public static boolean connectAudioDevice(BluetoothDevice device) {
        if (device == null || sA2dp == null) {
            return false;
        }
        if (adapter() != null) {
            adapter().cancelDiscovery();
        }
        try {
            for (BluetoothDevice other : new ArrayList<BluetoothDevice>(sA2dp.getConnectedDevices())) {
                if (!other.equals(device)) {
                    BluetoothA2dp.class.getMethod("disconnect", BluetoothDevice.class).invoke(sA2dp, other);
                }
            }
            Object ok = BluetoothA2dp.class.getMethod("connect", BluetoothDevice.class).invoke(sA2dp, device);
            return Boolean.TRUE.equals(ok);
        } catch (Exception e) {
            Log.d("bluetooth", "a2dp connect failed: " + e);
            return false;
        }
    }
}

/*
 * Reports network connectivity. Each instance registers a receiver for connectivity broadcasts on
 * the application context. On each broadcast it reads the active network from ConnectivityManager
 * and passes that state to every listener. The query methods read the same state directly, and the
 * SSID comes from WifiManager.
 */
package com.gy.utils.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Network state: listens to connectivity broadcasts and tells its listeners whether a network is
 * connected and its ConnectivityManager type (1 Wi-Fi, 0/4 mobile).
 */
public class WifiUtils {
    public interface OnNetworkChangedListener {
        void onNetworkChanged(boolean connected, int networkType);
    }

    private final Context context;
    private final List<OnNetworkChangedListener> listeners = new ArrayList<>();

    public WifiUtils(Context context) {
        this.context = context.getApplicationContext();
        // Each instance registers its own receiver, so two instances each get every broadcast.
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The state is read from ConnectivityManager, not from the broadcast's extras.
                NetworkInfo info = getActiveNetworkInfo();
                boolean connected = info != null && info.isConnected();
                // A copy lets a listener register another one while this loop runs.
                for (OnNetworkChangedListener l : new ArrayList<>(listeners)) {
                    // -1 is passed when there is no active network.
                    l.onNetworkChanged(connected, info == null ? -1 : info.getType());
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addOnNetworkChangedListener(OnNetworkChangedListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the connected network is not Wi-Fi (mobile data).
     */
    public boolean isUseMobileNet() {
        NetworkInfo info = getActiveNetworkInfo();
        // Any connected type other than TYPE_WIFI counts, Ethernet included.
        return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    /**
     * SSID of the connected Wi-Fi without quotes, "" when there is none (never null).
     */
    public String getConnectedWifiSSid() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // "<unknown ssid>" is what the platform reports when it cannot give an SSID.
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        // The platform wraps SSIDs that decode as UTF-8 in quote marks, so a reported "Home" with
        // its quotes becomes Home; quote marks inside the name are removed too.
        return ssid.replace("\"", "");
    }

    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}

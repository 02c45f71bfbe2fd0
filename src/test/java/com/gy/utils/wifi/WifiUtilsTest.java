/*
 * A Robolectric test checks that WifiUtils, taken from BaseApplication, answers each
 * CONNECTIVITY_ACTION broadcast by telling its listeners whether a network is connected and of
 * what type. Robolectric's shadow ConnectivityManager sets the active network before each
 * broadcast.
 */
package com.gy.utils.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.gy.appbase.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WifiUtilsTest {
    @Test
    public void connectivityBroadcastTellsTheNetworkType() {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> got = new ArrayList<>();
        WifiUtils wifi = BaseApplication.getWifiUtils();
        wifi.addOnNetworkChangedListener(new WifiUtils.OnNetworkChangedListener() {
            @Override
            public void onNetworkChanged(boolean connected, int networkType) {
                got.add(connected + ":" + networkType);
            }
        });
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected mobile one; TYPE_MOBILE is 0, which appears in the
        // expected "true:0".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast receivers run on the main looper, so it must be idled before any state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifi.isUseMobileNet());
        // With no active network, the listener is expected to get false and type -1.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true:0, false:-1]", got.toString());
        // With no Wi-Fi connection, the SSID is expected as an empty string, not null.
        assertEquals("", wifi.getConnectedWifiSSid());
    }
}

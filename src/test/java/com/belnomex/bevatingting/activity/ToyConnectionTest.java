/*
 * Checks connecting the toy over Bluetooth, from the welcome screen through the guides, discovery,
 * timeouts and choosing among toys. Robolectric's default adapter stands for the phone's; setUp
 * registers a new A2DP proxy with it and passes the adapter to BlueToothConectUtil.
 * BTApplication.devices is the shared list that discovery fills and the connect screen reads by
 * index. Most waiting is done by advancing the main looper's clock; only the connect test polls in
 * real time, and tearDown drops any toy still connected.
 */
package com.belnomex.bevatingting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.bluetoothsdk.BlueToothConectUtil;
import com.belnomex.bevatingting.view.popups.ChatTipPopupWindow;
import com.belnomex.bevatingting.view.popups.OpenBtoochFailPopupWindow;
import com.belnomex.bevatingting.view.popups.TwoButtonPopupWindow;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothA2dp;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/**
 * The toy over Bluetooth: Robolectric's adapter is the phone's, a device named like the toy is the
 * toy, and the A2DP proxy below accepts connections as the toy does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToyConnectionTest.ToyA2dp.class)
public class ToyConnectionTest {

    /** The A2DP proxy: a connect request connects the toy, a disconnect lets it go. */
    @Implements(BluetoothA2dp.class)
    public static class ToyA2dp extends ShadowBluetoothA2dp {
        /**
         * A connect request marks the device connected on the proxy at once and reports success.
         */
        @Implementation
        protected boolean connect(BluetoothDevice device) {
            addDevice(device, BluetoothProfile.STATE_CONNECTED);
            return true;
        }

        /**
         * A disconnect removes the device from the proxy's connected set.
         */
        @Implementation
        protected boolean disconnect(BluetoothDevice device) {
            removeDevice(device);
            return true;
        }
    }

    /** A phone that refuses to switch Bluetooth on for the app. */
    @Implements(BluetoothAdapter.class)
    public static class RefusingAdapter extends ShadowBluetoothAdapter {
        /**
         * Every request to switch Bluetooth on is refused; refusedSwitchOnShowsFailPopupWithRetry
         * applies this shadow through its own Config.
         */
        @Implementation
        protected boolean enable() {
            return false;
        }
    }

    private BluetoothAdapter adapter;
    private BluetoothA2dp a2dp;

    @Before
    public void setUp() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        // A new proxy each test, so no connected devices carry over.
        a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        // The utility gets the adapter whose profile proxy is the one above.
        BlueToothConectUtil.initAudioRemoteService(BTApplication.getContext(), adapter, null);
        // These static fields are cleared so each test starts with no found toys and no remote
        // device.
        BTApplication.devices.clear();
        BTApplication.remoteDevice = null;
    }

    @After
    public void tearDown() {
        // Disconnects whatever a test left connected on the proxy.
        for (BluetoothDevice d : a2dp.getConnectedDevices()) {
            ((ToyA2dp) Shadow.extract(a2dp)).removeDevice(d);
        }
    }

    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
        shadowOf(d).setName(name);
        return d;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Class<?> next(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Null when nothing was started, so tests can assert that no screen opened.
        return i == null ? null : classOf(i);
    }

    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unknown class in an intent fails the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void welcomeOpensTheConnectGuideWhichOffersBluetoothAndSkip() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_connect).performClick();
        Intent open = shadowOf(welcome).getNextStartedActivity();
        // The connect button marks the guide as opened from the welcome screen.
        assertTrue(open.getBooleanExtra("backToGuide", false));
        ConnectGuideActivity guide = Robolectric.buildActivity(ConnectGuideActivity.class, open).setup().get();
        guide.findViewById(R.id.iv_back).performClick();
        // With that flag, back returns to the welcome screen.
        assertEquals(WelcomeActivity.class, next(guide));
        guide.findViewById(R.id.llyt_choose_wifi).performClick();
        // The Wi-Fi choice only shows a tip popup.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ChatTipPopupWindow);
        guide.findViewById(R.id.llyt_choose_btooch).performClick();
        assertEquals(ConnectBevabbGuideActivity.class, next(guide));
        guide.findViewById(R.id.btn_go_tt).performClick();
        assertEquals(HomeActivity.class, next(guide));
        // Skipping to home also finishes the guide.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void bluetoothOffIsSwitchedOnBeforeSearching() {
        shadowOf(adapter).setEnabled(false);
        ConnectBevabbGuideActivity a = Robolectric.buildActivity(ConnectBevabbGuideActivity.class).setup().get();
        a.findViewById(R.id.btn_search).performClick();
        // Searching with Bluetooth off shows a prompt toast and starts nothing.
        assertEquals("请先打开手机蓝牙", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        a.findViewById(R.id.iv_no_or_off).performClick();
        // The switch icon turns the adapter on, after which search opens the discovery screen.
        assertTrue(adapter.isEnabled());
        a.findViewById(R.id.btn_search).performClick();
        assertEquals(SearchBevabbActivity.class, next(a));
    }

    @Test
    @Config(shadows = RefusingAdapter.class)
    public void refusedSwitchOnShowsFailPopupWithRetry() {
        shadowOf(adapter).setEnabled(false);
        ConnectBevabbGuideActivity a = Robolectric.buildActivity(ConnectBevabbGuideActivity.class).setup().get();
        a.findViewById(R.id.iv_no_or_off).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The refused request shows the fail popup with its retry offer.
        assertTrue(popup instanceof OpenBtoochFailPopupWindow && popup.isShowing());
        popup.getContentView().findViewById(R.id.cancel).performClick();
        // Cancel closes it, and Bluetooth stays off.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != popup);
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void discoveryListsOnlyDevicesNamedLikeTheToy() {
        SearchBevabbActivity a = Robolectric.buildActivity(SearchBevabbActivity.class).setup().get();
        // Discovery starts as soon as the screen is created.
        assertTrue(adapter.isDiscovering());
        found(a, device("00:11:22:33:44:01", "Beva-Baby"));
        found(a, device("00:11:22:33:44:02", "Phone"));
        idle(2);
        // Of the two devices found only the one whose name starts like the toy's is kept.
        assertEquals(1, BTApplication.devices.size());
        ViewGroup keywords = (ViewGroup) a.findViewById(R.id.random_textview);
        // Each kept toy gets one tappable keyword view, and its position is the index passed on.
        assertEquals(1, keywords.getChildCount());
        keywords.getChildAt(0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ConnectBevabbActivity.class, classOf(open));
        assertEquals(0, open.getIntExtra("index", -1));
        // Twelve seconds in total pass, beyond the ten-second search timeout, yet no failure popup
        // appears because a toy was found.
        idle(10);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void noToyWithinTenSecondsOffersSearchAgain() {
        SearchBevabbActivity a = Robolectric.buildActivity(SearchBevabbActivity.class).setup().get();
        // At nine seconds nothing has timed out; the tenth second brings the failure popup.
        idle(9);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        idle(1);
        TwoButtonPopupWindow popup = (TwoButtonPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("搜索失败", popup.tvTitle.getText().toString());
        adapter.cancelDiscovery();
        // The retry button restarts discovery after it was cancelled.
        popup.btnFirst.performClick();
        assertTrue(adapter.isDiscovering());
        found(a, device("00:11:22:33:44:03", "Beva-Late"));
        idle(10);
        assertEquals(1, BTApplication.devices.size());
        // A toy found on the second attempt prevents a further popup, so the latest one is still
        // the first.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == popup);
    }

    @Test
    public void aToyAlreadyConnectedIsFoundByPollingAndSkipsTheTimeout() {
        BluetoothDevice toy = device("00:11:22:33:44:06", "Beva-Home");
        ((ToyA2dp) Shadow.extract(a2dp)).addDevice(toy, BluetoothProfile.STATE_CONNECTED);
        Robolectric.buildActivity(SearchBevabbActivity.class).setup();
        // Within two seconds the screen's check of connected devices finds it, shows the skip
        // prompt and stores it in the list.
        idle(2);
        assertEquals("设备已连接，请点击跳过", ShadowToast.getTextOfLatestToast());
        assertEquals(toy, BTApplication.devices.get(0));
        idle(10);
        // Finding a connected toy also stops the failure popup from appearing later.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void choosingOneOfTwoToysConnectsItOverA2dpAndGoesHome() throws Exception {
        BluetoothDevice first = device("00:11:22:33:44:04", "Beva-One");
        BluetoothDevice second = device("00:11:22:33:44:05", "Beva-Two");
        BTApplication.devices.add(first);
        BTApplication.devices.add(second);
        ConnectBevabbActivity a = Robolectric.buildActivity(ConnectBevabbActivity.class,
                new Intent().putExtra("index", 1)).setup().get();
        // Index 1 selects the second toy, which is connected when the screen opens.
        assertEquals(second, BlueToothConectUtil.getConnectedDevice(a));
        ListView list = (ListView) a.findViewById(R.id.listView);
        // Tapping row 0 chooses the first toy instead.
        shadowOf(list).performItemClick(0);
        a.findViewById(R.id.btn_go_home).performClick();
        long end = System.currentTimeMillis() + 5000;
        // The loop only sleeps and never runs the main looper, so the switch to the first toy
        // finishes off the main thread; after 5 s it stops and the asserts report.
        while (!first.equals(BlueToothConectUtil.getConnectedDevice(a)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The first toy is the one connected and the second has been dropped, so one device
        // remains.
        assertEquals(1, a2dp.getConnectedDevices().size());
        assertEquals(first, BlueToothConectUtil.getConnectedDevice(a));
        assertEquals(HomeActivity.class, next(a));
        assertTrue(a.isFinishing());
    }

    private static void found(android.app.Activity a, BluetoothDevice d) {
        // Delivers a discovery result as the system would, with the device in EXTRA_DEVICE, and
        // runs the looper so the screen's receiver handles it at once.
        a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

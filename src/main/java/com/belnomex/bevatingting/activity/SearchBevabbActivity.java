/*
 * Shows nearby Bluetooth devices whose names contain "Beva" as tappable labels and opens the
 * connect screen for the one tapped. A broadcast receiver collects discovery results and, two
 * seconds after each hit, adds a label and stores the device once per address in the shared
 * BTApplication.devices list. Two handler messages run beside the search: 100 is a ten-second
 * search timeout that offers a retry, and 102 polls every two seconds for an existing connection.
 * The label text carries a hex hash of the device address, and a tap uses it to find the device's
 * index in the shared list.
 */
package com.belnomex.bevatingting.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.ActivityManager;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.bluetoothsdk.BlueToothConectUtil;
import com.belnomex.bevatingting.utils.LogUtil;
import com.belnomex.bevatingting.view.TipToast;
import com.belnomex.bevatingting.view.popups.TwoButtonPopupWindow;
import com.guo.duoduo.randomtextview.RandomTextView;

public class SearchBevabbActivity extends BaseFragmentActivity {
    private LinearLayout llytSearchBevabb;
    private RandomTextView randomTextView;
    private ImageView     ivBack;
    private Button        btnGoTt;
    TwoButtonPopupWindow  twoButtonPopupWindow;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_search_bevabb);

        // The receiver is registered along with the layout and unregistered in onDestroy, so it is
        // live for the whole life of the screen.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(mReceiver, filter);
    }

    @Override
    protected void findViews() {
        llytSearchBevabb = (LinearLayout) findViewById(R.id.llyt_search_bevabb);
        randomTextView = (RandomTextView) findViewById(R.id.random_textview);
        btnGoTt = (Button) findViewById(R.id.btn_go_tt);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnGoTt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentHome = new Intent(SearchBevabbActivity.this, HomeActivity.class);
                startActivity(intentHome);
                ActivityManager.getInstance().finishBevabbConnectGuideActivity();
            }
        });
        //请求搜索蓝牙
        BlueToothConectUtil.search();
        // Message 100 is the search timeout. It is cancelled when a matching device is found or
        // when message 102 sees a connection, so the failure popup shows only if neither happens
        // within 10 s.
        mHandler.sendEmptyMessageDelayed(100, 10000);
        randomTextView.setOnRippleViewClickListener(new RandomTextView.OnRippleViewClickListener() {
            @Override
            public void onRippleViewClicked(View view) {
                // Labels are built as name + "\n" + hex of the address's hashCode, so index 1 is
                // the hash part; for "Beva-X\n1a2b3c", macCode[1] is "1a2b3c".
                String[] macCode = ((TextView) view).getText().toString().split("\n");
                Log.d("test", macCode[1]);
                int i = 0;
                // i tracks the position in BTApplication.devices and is passed as the "index"
                // extra. Only the first device whose hash matches is opened, and if none matches
                // nothing starts.
                for (BluetoothDevice device : BTApplication.devices) {
                    if (macCode[1].equals("" + Integer.toHexString(device.getAddress().hashCode()))) {
                        Intent intent = new Intent(SearchBevabbActivity.this,
                            ConnectBevabbActivity.class);
                        intent.putExtra("index", i);
                        startActivity(intent);
                        break;
                    }
                    i++;
                }
            }
        });
        //延迟2秒检查设备是否已经连接
        mHandler.sendEmptyMessageDelayed(102, 2000);
    }

    @Override
    protected void initWidget() {

    }

    @Override
    protected void adjustWidgetSize() {

    }

    /**
     * Registered without a handler, so onReceive runs on the main thread, and the Handler created
     * inside it posts to the main looper.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null && device.getName() != null) {
                    // Only names containing "Beva" get a label; other found devices are only
                    // logged below.
                    if (device.getName().contains("Beva")) {
                        // One matching device is enough to cancel the timeout, even if later
                        // broadcasts bring nothing.
                        mHandler.removeMessages(100);
                        // A label is added every time the device is reported, but the shared list
                        // gets at most one entry per address, as the loop below returns on a
                        // duplicate.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                randomTextView
                                    .addKeyWord(device.getName() + "\n" + Integer.toHexString(device.getAddress().hashCode()));
                                randomTextView.show();
                                for (BluetoothDevice dev : BTApplication.devices) {
                                    if (dev.getAddress().equals(device.getAddress())) {
                                        return;
                                    }
                                }
                                BTApplication.devices.add(device);
                            }
                        }, 2000);

                    }
                }
                StringBuffer sb = new StringBuffer();
                sb.append("\n" + device.getName() + ":" + device.getAddress() + "\n");
                LogUtil.d("wl", "---------" + sb.toString());
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                // The end of discovery only resets the progress indicator and title; it does not
                // start a new search.
                setProgressBarIndeterminateVisibility(false);
                setTitle("搜索蓝牙设备");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing messages 100 and 102 keeps the popup and the polling from running after the
        // screen is gone.
        unregisterReceiver(mReceiver);
        if (mHandler != null) {
            mHandler.removeMessages(100);
            mHandler.removeMessages(102);
        }
        super.onDestroy();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100://搜索超时
                    // On timeout, a missing connection brings the retry/back popup, while an
                    // existing one only shows a toast.
                    if (!BlueToothConectUtil.getConnectState()) {
                        twoButtonPopupWindow = new TwoButtonPopupWindow(SearchBevabbActivity.this,
                            new TwoButtonPopupWindow.OnTipContentClickListener() {

                                @Override
                                public void secondButton(PopupWindow popupWindow) {
                                    twoButtonPopupWindow.dismiss();
                                    finish();

                                }

                                @Override
                                public void firstButton(PopupWindow popupWindow) {
                                    //重新搜索
                                    BlueToothConectUtil.search();
                                    // Retrying restarts discovery and arms a fresh 10 s timeout,
                                    // so the popup can appear again.
                                    mHandler.sendEmptyMessageDelayed(100, 10000);
                                    twoButtonPopupWindow.dismiss();

                                }
                            });
                        twoButtonPopupWindow.tvTitle.setText("搜索失败");
                        twoButtonPopupWindow.btnFirst.setText("重新搜索");
                        twoButtonPopupWindow.btnFirst
                            .setTextColor(getResources().getColor(R.color.theme_color_light));
                        twoButtonPopupWindow.btnSecond.setText("返回");
                        twoButtonPopupWindow.btnSecond
                            .setTextColor(getResources().getColor(R.color.text_color_black));
                        // The popup is anchored to the screen's root layout at its bottom-left
                        // corner.
                        twoButtonPopupWindow.showAtLocation(llytSearchBevabb, Gravity.LEFT | Gravity.BOTTOM, 0,
                            0);
                    } else {
                        TipToast.makeText(getApplicationContext(), "设备已连接，请点击跳过", Toast.LENGTH_SHORT)
                            .show();
                    }
                    break;
                //检查设备是否已经连接
                case 102:
                    // Once connected, polling stops because 102 is not posted again, and the
                    // timeout is cancelled.
                    if (BlueToothConectUtil.getConnectState()) {
                        TipToast
                            .makeText(SearchBevabbActivity.this, "设备已连接，请点击跳过", Toast.LENGTH_LONG)
                            .show();
                        final BluetoothDevice dev = BlueToothConectUtil
                            .getConnectedDevice(BTApplication.getContext());
                        randomTextView.addKeyWord(
                            dev.getName() + "\n" + Integer.toHexString(dev.getAddress().hashCode()));
                        randomTextView.show();
                        mHandler.removeMessages(100);
                        for (BluetoothDevice device : BTApplication.devices) {
                            if (device.getAddress().equals(dev.getAddress())) {
                                // This return only skips adding a duplicate; nothing else in the
                                // message handling follows it.
                                return;
                            }
                        }
                        BTApplication.devices.add(dev);
                    } else {
                        mHandler.sendEmptyMessageDelayed(102, 2000);
                    }
                    break;
            }
        }
    };
}

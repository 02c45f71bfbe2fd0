/*
 * Lets the user pick one toy from the Bluetooth device list kept on BTApplication and starts
 * connecting to it. The chosen device lives in the shared BTApplication.remoteDevice. It can be
 * set from the launch extra, from a row tap, or from the first row as a fallback, and both the
 * A2DP proxy callback and the go-home button read it. Two buttons lead to HomeActivity and close
 * the guide activities through ActivityManager; only the go-home button also starts the A2DP
 * connect thread.
 */
package com.belnomex.bevatingting.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.adapter.BevabblistAdapter;
import com.belnomex.bevatingting.application.ActivityManager;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.bluetoothsdk.A2dpConnectThread;
import com.belnomex.bevatingting.bluetoothsdk.BlueToothConectUtil;
import com.belnomex.bevatingting.bluetoothsdk.IBluetoothProxyServiceCallback;

public class ConnectBevabbActivity extends BaseFragmentActivity implements IBluetoothProxyServiceCallback{
	
	private ImageView ivBack;
	private ListView listView;
	private Button btnGoTt;
	private Button btnGoHome;
	
	private BevabblistAdapter adapter;
	
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_connect_bevabb);
	}

	@Override
	protected void findViews() {
		ivBack=(ImageView)findViewById(R.id.iv_back);
		listView=(ListView)findViewById(R.id.listView);
		btnGoTt=(Button)findViewById(R.id.btn_go_tt);
		btnGoHome = (Button) findViewById(R.id.btn_go_home);
		
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnGoTt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentHome = new Intent(ConnectBevabbActivity.this, HomeActivity.class);
				startActivity(intentHome);
				ActivityManager.getInstance().finishBevabbConnectGuideActivity();
			}
		});
		btnGoHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If no device has been chosen by this point, the first listed device becomes the
				// target before the connect thread starts.
				if(BTApplication.remoteDevice == null){
					BTApplication.remoteDevice = (BluetoothDevice) adapter.getItem(0);
				}
				// The thread comes from a shared getInstance, is given the target device, and is
				// started before the screen moves on to HomeActivity.
				A2dpConnectThread a2dpConnectThread = A2dpConnectThread.getInstance();
				a2dpConnectThread.setDevice(BTApplication.remoteDevice);
				a2dpConnectThread.start();
				Intent intentHome = new Intent(ConnectBevabbActivity.this, HomeActivity.class);
				startActivity(intentHome);
				ActivityManager.getInstance().finishBevabbConnectGuideActivity();
				
			}
		});
		
		// Rows are filled from BTApplication.devices. The clean callback does nothing on this
		// screen.
		adapter=new BevabblistAdapter(0, new BevabblistAdapter.OnInnerViewClickListener() {
			@Override
			public void onClean(int position) {
			}
		});
		adapter.setData(BTApplication.devices);
		listView.setAdapter(adapter);
		// A missing "index" extra reads as -1, and any value not above 0 highlights row 0. The
		// toy given by "index" becomes the one to connect.
		int index=getIntent().getIntExtra("index", -1);
		adapter.selectItem(index > 0 ? index : 0);
		// For example, index 0 highlights row 0 and sets remoteDevice to row 0. Index -1 also
		// highlights row 0 but leaves remoteDevice as it was.
		if (index >= 0) {
			BTApplication.remoteDevice = (BluetoothDevice) adapter.getItem(index);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// A tap replaces the current target and moves the highlight, so any later connect
				// uses the row tapped last.
				BTApplication.remoteDevice = (BluetoothDevice) adapter.getItem(position);
				adapter.selectItem(position);
				
			}
		});
	}

	@Override
	protected void initWidget() {
		// The A2DP proxy connects the chosen toy as soon as it is there.
		BlueToothConectUtil.initAudioRemoteService(this, BluetoothAdapter.getDefaultAdapter(), this);
	}

	@Override
	protected void adjustWidgetSize() {
		
	}

	@Override
	public void onBluetoothProxyServiceConnected() {
		Log.d("test", "connect device");

		// Connects whatever remoteDevice holds when the proxy attaches, which is the value set in
		// findViews or by a tap made before this callback. Tapping a row afterwards does not call
		// this method.
		BlueToothConectUtil.connectAudioDevice(BTApplication.remoteDevice);

		
	}

	@Override
	public void onBluetoothProxyServiceDisConnected() {
		
	}
	
	
	

}

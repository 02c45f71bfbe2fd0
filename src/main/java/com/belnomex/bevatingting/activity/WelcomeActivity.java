/*
 * Start screen with two choices. One enters the home screen and passes along the intent's "extra"
 * string; the other opens the Bluetooth remote connection guide. Either choice finishes this
 * screen. When the widgets are set up, the app state is set to Normal and the remote service is
 * started with the device's default Bluetooth adapter.
 */
package com.belnomex.bevatingting.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.bluetoothsdk.BlueToothConectUtil;

public class WelcomeActivity extends BaseFragmentActivity {
	private Button btnGo;
	private Button btnConnect;
	
	/**
	 * 启动WelcomeActivity
	 */
	public static void startSelf(Context context){
		// The intent carries no extras or flags, so getIntent().getStringExtra("extra") in the Go
		// button returns null for a screen started this way.
		Intent i = new Intent(context,WelcomeActivity.class);
		context.startActivity(i);
	}
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_welcome);
	}

	@Override
	protected void findViews() {
		btnGo = (Button) findViewById(R.id.btn_go_tt);
		btnConnect = (Button) findViewById(R.id.btn_connect);
		
		btnGo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A link handed to the splash (startSplashActivity) goes on to the home screen.
				HomeActivity.startSelf(WelcomeActivity.this, getIntent().getStringExtra("extra"));
				finish();
			}
		});
		btnConnect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//连接蓝牙遥控器
				ConnectGuideActivity.startSelf(WelcomeActivity.this, true);
				finish();
			}
		});
	}

	@Override
	protected void initWidget() {
		// The start screen has shown: links handed to the home screen now open directly.
		BTApplication.appState = BTApplication.AppState.Normal;
		//初始化蓝牙遥控器服务
		BlueToothConectUtil.initAudioRemoteService(this, BluetoothAdapter.getDefaultAdapter(), null);
	}

	@Override
	protected void adjustWidgetSize() {

	}

}

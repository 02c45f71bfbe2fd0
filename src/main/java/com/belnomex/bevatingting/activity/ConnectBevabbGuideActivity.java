/*
 * Acts as the first step of connecting a toy. It shows whether phone Bluetooth is on, lets the
 * user toggle it, and allows moving on to SearchBevabbActivity only while Bluetooth is on. The
 * iv_no_or_off icon reflects the Bluetooth state: it is read once in findViews and updated after
 * each toggle attempt. If turning Bluetooth on fails, a popup offers the system Bluetooth settings
 * or a retry that runs the same toggle again. The skip button goes straight to HomeActivity and
 * closes the guide activities.
 */
package com.belnomex.bevatingting.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.ActivityManager;
import com.belnomex.bevatingting.bluetoothsdk.BlueToothConectUtil;
import com.belnomex.bevatingting.view.TipToast;
import com.belnomex.bevatingting.view.popups.OpenBtoochFailPopupWindow;

public class ConnectBevabbGuideActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Button btnGoTt;
	private Button btnSearch;
	private LinearLayout llytGuide;
	private ImageView ivBtoochSet;
	private OpenBtoochFailPopupWindow openBtoochFailPopupWindow;
	private ImageView ivBack;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_bevabb_connect_guide);

	}

	@Override
	protected void findViews() {
		ivBtoochSet = (ImageView) findViewById(R.id.iv_no_or_off);
		btnGoTt = (Button) findViewById(R.id.btn_go_tt);
		btnSearch = (Button) findViewById(R.id.btn_search);
		llytGuide = (LinearLayout) findViewById(R.id.llyt_connect_guide);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		// Uses the same mapping as openOrClose: open shows ic_bluetooth_off, closed shows
		// ic_bluetooth_no.
		if (BlueToothConectUtil.isOpen()) {
			ivBtoochSet.setImageResource(R.drawable.ic_bluetooth_off);
		} else {
			ivBtoochSet.setImageResource(R.drawable.ic_bluetooth_no);
		}

		ivBack.setOnClickListener(this);
		ivBtoochSet.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnGoTt.setOnClickListener(this);

	}

	@Override
	protected void initWidget() {

	}

	@Override
	protected void adjustWidgetSize() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.btn_go_tt:
			Intent intentHome = new Intent(ConnectBevabbGuideActivity.this, HomeActivity.class);
			startActivity(intentHome);
			ActivityManager.getInstance().finishBevabbConnectGuideActivity();
			break;

		case R.id.iv_no_or_off:
			openOrClose();
			break;

		case R.id.btn_search:

			// Checked again on every tap, because Bluetooth can be switched outside this screen
			// after findViews has run.
			if (BlueToothConectUtil.isOpen()) {
				Intent intent = new Intent(ConnectBevabbGuideActivity.this, SearchBevabbActivity.class);
				startActivity(intent);
			} else {
				TipToast.makeText(getApplicationContext(), "请先打开手机蓝牙", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	private void openOrClose() {

		// A true result is treated as Bluetooth now open and a false result as closed. The error
		// listener builds a new popup each time it fires.
		if (BlueToothConectUtil.openOrClose(new BlueToothConectUtil.OpenErrorListener() {
			@Override
			public void openError() {
				openBtoochFailPopupWindow = new OpenBtoochFailPopupWindow(ConnectBevabbGuideActivity.this,
						new OpenBtoochFailPopupWindow.OnTipContentClickListener() {

							@Override
							public void goSetting(PopupWindow window) {
								window.dismiss();
								Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
								startActivity(intent);

							}

							@Override
							public void onRetry(PopupWindow window) {
								window.dismiss();
								// Dismisses the popup first, then repeats the whole toggle, which
								// can show another popup.
								openOrClose();
							}
						});
				// Anchored to the guide layout at the bottom-left, with no offset.
				openBtoochFailPopupWindow.showAtLocation(llytGuide, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

			}
		})) {
			ivBtoochSet.setImageResource(R.drawable.ic_bluetooth_off);
			TipToast.makeText(this, "蓝牙已打开", Toast.LENGTH_SHORT).show();
		} else {
			ivBtoochSet.setImageResource(R.drawable.ic_bluetooth_no);
		}
	}
}

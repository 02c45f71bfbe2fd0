/*
 * Hosts the Cocos2d-x game screen and keeps a weak static reference to the running instance, so
 * its static helpers (brightness, volume, toast, audio permission, delayed dialog, closing) act on
 * it only while it is alive. On create it overlays a rounded projection image and its frame above
 * the game view, hidden until showImage is called. Lifecycle callbacks forward to the native
 * onApp* methods and to GamePlayer, GameTalker and Analytics. The recording-permission flow ends
 * in GameTalker.startDialog or in a popup that opens app settings or closes the screen. finish
 * clears the reference and the pending dialog message, then queues native teardown on the GL
 * thread.
 */
package com.belnomex.bevatingting.game.bela;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnomex.analytic.Analytics;
import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.http.TtDataUtils;
import com.belnomex.bevatingting.view.popups.TtAlertPopupWindow;
import com.belnomex.bevatingting.view.toast.TipToast;
import com.gy.utils.constants.AppConstants;
import com.gy.utils.constants.WindowConstants;
import com.gy.utils.date.DateUtils;
import com.gy.utils.log.LogUtils;
import com.gy.utils.preference.SharedPreferenceUtils;
import com.gy.widget.imageview.RoundRectImageView;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity{
	
	private RoundRectImageView mIvProjection;
	private ImageView mIvProjectionBg;
	/**
	 * Cleared in finish. Each static helper that touches the activity checks both the reference
	 * and its target, so calls made after finish do nothing.
	 */
	private static WeakReference<AppActivity>  mActivity;
	private static final int MSG_START_DIALOG = 1;
	
	public static void startSelf(Context context) {
		Intent intent = new Intent(context, AppActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Set before the overlay is built, so static callers can reach this instance from here on.
		mActivity = new WeakReference<AppActivity>(this);
		GameTalker.getInstance().initCallback();
		TtDataUtils.initSearchUrl();
		GamePlayer.getInstance().setMusicName("");
		addImageView();
		Analytics.onEvent(this, "bb3_bela_game_show");
		SharedPreferenceUtils preferenceUtils = BTApplication.getPreferenceUtils();
		// Records this screen and the time it was opened (minute precision) in shared preferences.
		preferenceUtils.saveStr("advertise3", "贝拉乐园");
		preferenceUtils.saveStr("advertise3time", DateUtils.DateToStr(new Date(), "yyyy-MM-dd HH:mm"));
	}
	
    /**
     * Wraps the cocos root view in a FrameLayout and overlays the projection image and its frame.
     */
    private void addImageView() {
    	ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
    	WindowConstants windowConstants = WindowConstants.getInstance(this);
    	// Sizes are fractions of the window. For 720x1280 this gives top margin 114, left margin
    	// 33 (33.998 truncated), width 651, height 372 and corner radius 21.
    	int contentMarginTop = (int) (windowConstants.getWindowHeight() * 0.0890625f);
    	int contentMarginLeft = (int) (windowConstants.getWindowWidth() * 0.04722f);
    	int contentWidth = (int) (windowConstants.getWindowWidth() * 0.905f);
    	int contentHeight = (int) (windowConstants.getWindowHeight() * 0.290625f);
    	int contentRadius = (int) (windowConstants.getWindowWidth() * 0.03f);
        // Child 0 of the content view is taken as the cocos root. It is detached first because a
        // view can have only one parent before it is added to the new FrameLayout.
        View cocosRoot = viewGroup.getChildAt(0);
        viewGroup.removeViewAt(0);
    	FrameLayout contentLayout = new FrameLayout(this);
        contentLayout.addView(cocosRoot);

        mIvProjection = new RoundRectImageView(this);
        mIvProjection.setRoundRectRadus(contentRadius);
        mIvProjection.setScaleType(ImageView.ScaleType.FIT_XY);
        mIvProjection.setBackgroundColor(Color.TRANSPARENT);
		FrameLayout.LayoutParams ivProjectionParams = new FrameLayout.LayoutParams(contentWidth,
				contentHeight);
		ivProjectionParams.topMargin = contentMarginTop;
		ivProjectionParams.leftMargin = contentMarginLeft;
        // Added before the frame, so the FrameLayout draws the frame image on top of the
        // projection.
        contentLayout.addView(mIvProjection, ivProjectionParams);

        // The frame extends 3dp past the projection on every side: each size grows by twice the
        // margin and each offset shrinks by one margin.
        int marginWidth = (int)windowConstants.convertDpToPix(3);
        mIvProjectionBg = new ImageView(this);
        mIvProjectionBg.setScaleType(ImageView.ScaleType.FIT_XY);
        mIvProjectionBg.setImageResource(R.mipmap.img_belagame_projection_bg);
		FrameLayout.LayoutParams ivProjectionBgParams = new FrameLayout.LayoutParams(contentWidth + marginWidth * 2,
				contentHeight + marginWidth * 2);
		ivProjectionBgParams.topMargin = contentMarginTop - marginWidth;
		ivProjectionBgParams.leftMargin = contentMarginLeft - marginWidth;
		contentLayout.addView(mIvProjectionBg, ivProjectionBgParams);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// Index 0 puts the wrapper where the cocos root was, below any other content children.
		viewGroup.addView(contentLayout,0, params);
		hideImage();
    }
    
    /**
     * Both views are made visible before the load starts, and the URL goes to the application's
     * image loader unchanged.
     */
    public void showImage(String imageUrl) {
    	mIvProjection.setVisibility(View.VISIBLE);
    	mIvProjectionBg.setVisibility(View.VISIBLE);
   		BTApplication.getImageLoader().displayImageWithNoneDefaultImg(imageUrl, mIvProjection);
    }
    
    public void hideImage() {
    	// Resets the projection to a bundled image before hiding, so the last loaded picture is
    	// dropped.
    	mIvProjection.setImageResource(R.mipmap.img_belagame_projection_content);
    	mIvProjection.setVisibility(View.GONE);
    	mIvProjectionBg.setVisibility(View.GONE);
    }
    
    public static void initSearchPath() {

    }
    
	/**
	 * Returns true only if the permission is already granted or the SDK is below 23. When the
	 * permission has to be requested, it returns false and the answer arrives later in
	 * onRequestPermissionsResult with request code 1. With no live activity it returns false
	 * without asking.
	 */
	public static boolean requestRecordAudioPermission() {
		boolean hasPermission = false;
		if (mActivity != null && mActivity.get() != null) {
			if (Build.VERSION.SDK_INT >= 23) {
				int checkResult = ActivityCompat
						.checkSelfPermission(
								mActivity.get(),
								Manifest.permission.RECORD_AUDIO);
				if (checkResult != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat
							.requestPermissions(
									mActivity.get(),
									new String[] { Manifest.permission.RECORD_AUDIO },
									1);
				} else {
					hasPermission = true;
				}
			}else {
				hasPermission = true;
			}
		}
		return hasPermission;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 1 matches the request made in requestRecordAudioPermission. An empty result, as
		// when the request is cancelled, counts as a denial.
		if (requestCode == 1 && Build.VERSION.SDK_INT >= 23) {
			if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				TtAlertPopupWindow popupWindow = new TtAlertPopupWindow(this);
				popupWindow
						.setText("贝拉无法录音", "请在手机-设置-应用管理中将“贝瓦宝宝”录音权限设置为允许",
								"取消", "去设置");
				popupWindow
						.setOnTtAlertWindowListener(new TtAlertPopupWindow.OnTtAlertWindowListener() {
							@Override
							public void onLeftBtnClick(TtAlertPopupWindow popupWindow,
									View v) {
								popupWindow.dismiss();
								// Cancelling closes the game screen, which also runs native
								// teardown through finish.
								finish();
							}
	
							@Override
							public void onRightBtnClick(
									TtAlertPopupWindow popupWindow, View v) {
								popupWindow.dismiss();
								// Opens this app's system detail settings page so the user can
								// grant the permission, and the activity stays open.
								Intent appPermissionIntent = new Intent();
								appPermissionIntent
										.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri uri = Uri.fromParts("package", getPackageName(), null);
								appPermissionIntent.setData(uri);
								startActivity(appPermissionIntent);
							}
						});
				popupWindow.showAtLocation(getWindow().getDecorView().<View>findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
			}else {
				// With the permission granted, the voice dialog starts at once.
				GameTalker.getInstance().startDialog();
			}
		}
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		// Media callbacks are on only while the screen is in the foreground, paired with the false
		// in onPause.
		GamePlayer.getInstance().setMediaCallback(true);
		onAppResume();
		Analytics.onResume(this);
		LogUtils.d("yue.gan", "app process ------" + AppConstants.getProcessName(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		GamePlayer.getInstance().setMediaCallback(false);
		onAppPause();
		Analytics.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// If the audio player status is anything other than 1 and the talker has not been stopped,
		// the talker is restarted when the screen leaves view.
		if (BTApplication.getAudioPlayer().getPlayerStatus().isPlaying != 1 && !GameTalker.getInstance().isStoped()) {
			LogUtils.writeToLogFile("AppActivity onStop");
			GameTalker.getInstance().reStart();
		}
		onAppStop();
	}
	
	public static void adjustBrightness(final boolean up) {
		if (mActivity != null && mActivity.get() != null) {
			// Window attributes are changed on the UI thread, on this activity even if finish
			// clears mActivity before the task runs.
			final AppActivity activity = mActivity.get();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Window window = activity.getWindow();
					WindowManager.LayoutParams params = window.getAttributes();
					// With no override of its own (-1) the window starts from the screen's brightness.
					if (params.screenBrightness < 0) {
						// The system value is 0–255 with 128 as the fallback. For example, 128
						// gives 0.502, and one step up gives 0.652.
						params.screenBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
					}
					if (up) {
						// Each step is 0.15 on a 0–1 scale, clamped at both ends. For example,
						// 0.95 stepped up becomes 1.0.
						params.screenBrightness += 0.15f;
						if (params.screenBrightness >= 1.0) {
							params.screenBrightness = 1.0f;
						}
					}else {
						params.screenBrightness -= 0.15f;
						if (params.screenBrightness <= 0.0f) {
							params.screenBrightness = 0.0f;
						}
					}
					window.setAttributes(params);
				}
			});
		}
	}
	
	public static void adjustVolume(boolean up) {
		if (mActivity != null && mActivity.get() != null) {
			if (up) {
				AudioManager audioManager = (AudioManager) mActivity.get().getSystemService(AUDIO_SERVICE);
				int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// The step is one eighth of the stream maximum, using integer division: a maximum
				// of 15 gives a step of 1. Flag 0 shows no system volume UI.
				int delta = maxVolume/8;
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume + delta, 0);
			}else {
				AudioManager audioManager = (AudioManager) mActivity.get().getSystemService(AUDIO_SERVICE);
				int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int delta = maxVolume/8;
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume - delta, 0);
			}
		}
	}
	
	public static void showToast(final String text) {
		// Null or empty text, or no live activity, shows nothing.
		if (mActivity != null && mActivity.get() != null && !TextUtils.isEmpty(text)) {
			TipToast.makeText(mActivity.get(), text, 1).show();
		}
	}
	
	/**
	 * Implemented in the native game library. The onApp* methods are called from the matching
	 * lifecycle methods and from finish.
	 */
	public native void addSearchPath(String number);
	public native void onAppPause();
	public native void onAppResume();
	public native void onAppStop();
	public native void onAppDestroy();
	public static void startDialogLater() {
		// Any pending request is cancelled first, so repeated calls restart the five-second wait
		// instead of stacking. With no live activity, the old request is still cancelled and
		// nothing new is queued.
		mHandler.removeMessages(MSG_START_DIALOG);
		if (mActivity != null && mActivity.get() != null) {
			mHandler.sendEmptyMessageDelayed(MSG_START_DIALOG, 5000);
		}
	}
	
	private static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_DIALOG:
				// The activity is checked again when the message fires, because it may have
				// finished during the 5000 ms delay.
				if (mActivity != null && mActivity.get() != null) {
					GameTalker.getInstance().startDialog();
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void finish() {
		LogUtils.d("main", "finish.............................");
		try {
			// Native teardown is queued to the GL surface's render thread instead of running on
			// the UI thread.
			mGLSurfaceView.queueEvent(new Runnable() {
				
				@Override
				public void run() {
					onAppDestroy();
				}
			});
			// Cleared before the activity is destroyed, so static helpers and the handler stop
			// acting on it right away.
			mActivity = null;
			mHandler.removeMessages(MSG_START_DIALOG);
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so the activity still closes if queueing teardown throws.
		super.finish();
	}

	/**
	 * Logs the back-click event and then finishes. With no live activity it does nothing.
	 */
	public static void stopSelf() {
		if (mActivity != null && mActivity.get() != null) {
			Analytics.onEvent(mActivity.get(), "bb3_game_back_click");
			mActivity.get().finish();
		}
	}
}

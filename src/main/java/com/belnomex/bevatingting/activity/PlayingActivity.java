/*
 * Drives the full-screen "now playing" page: it shows the current track, sends button presses to
 * the playback service and reflects the service's callbacks back onto the views. setContentView
 * registers three receivers and binds to PlayService; nothing that needs mPlayBinder or mPlaylist
 * can work until onServiceConnected stores them and installs the engine listener. A screen lock
 * gates every control. Timers on mLockHandler slide a lock handle in and out and re-lock the page
 * ten seconds after the last interaction. The receivers pause playback when the network changes
 * against the Wi-Fi-only setting, and onDestroy and releaseResource undo the listener, receivers
 * and binding.
 */
package com.belnomex.bevatingting.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.bluetoothsdk.BlueToothConectUtil;
import com.belnomex.bevatingting.constants.Constants;
import com.belnomex.bevatingting.consts.Constant;
import com.belnomex.bevatingting.controller.PlayingPageController;
import com.belnomex.bevatingting.downloadmanager.DownloadManagerListener;
import com.belnomex.bevatingting.function.MediaPlayerManage;
import com.belnomex.bevatingting.function.MyCollectionManage;
import com.belnomex.bevatingting.media.Playlist;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.playbackengine.PlayerEngine;
import com.belnomex.bevatingting.playbackengine.PlayerEngineListener;
import com.belnomex.bevatingting.service.PlayService;
import com.belnomex.bevatingting.utils.LogUtil;
import com.belnomex.bevatingting.utils.NetworkStateUtil;
import com.belnomex.bevatingting.utils.SharedPreferencesUtils;
import com.belnomex.bevatingting.utils.StringFormatUtil;
import com.belnomex.bevatingting.view.NetworkChooseWindow;
import com.belnomex.bevatingting.view.SystemBarTintManager;
import com.belnomex.bevatingting.view.TipToast;
import com.belnomex.bevatingting.view.popups.CleanTipPopupWindow;
import com.belnomex.bevatingting.view.popups.PlistPopupWindow;
import com.belnomex.bevatingting.view.popups.PushPopupWindow;
import com.belnomex.bevatingting.view.popups.SharePopupWindow;
import com.belnomex.bevatingting.view.popups.VoiceSetPopupWindow;

public class PlayingActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private VoiceSetPopupWindow voiceSetPopupWindow;
	private PushPopupWindow pushPopupWindow;
	private PlistPopupWindow plistPopupWindow;
	private MediaPlayerManage mMediaPlayerManage;
	private SharePopupWindow sharePopupWindow;
	private CleanTipPopupWindow cleanTipPopupWindow;

	protected PlayingPageController mPlayingPageController;

	/**
	 * Null until onServiceConnected casts the service binder to it; click handlers such as
	 * favorite, play mode and play/pause dereference it without a null check.
	 */
	private PlayerEngine mPlayBinder = null;

	private ImageView ivBack;
	private ImageView ivBackNoPlay;
	private ImageView ivFavorite;
	private ImageView ivShare;
	private ImageView ivLast;
	private ImageView ivNext;
	private ImageView ivPlayOrPause;
	private ImageView ivVoiceSet;
	private ImageView ivPlayMode;
	private ImageView ivDownload;
	private ImageView ivPush;
	private ImageView ivPlist;
	private TextView tvTitle;
	private TextView tvProgress;
	private TextView tvDuration;
	private SeekBar seekBar;

	/**
	 * Comes from the engine in onServiceConnected and stays null before that, so the favorite,
	 * download and playlist buttons depend on the service being bound first.
	 */
	private Playlist mPlaylist = null;

	private LinearLayout llytPlaying;
	private RelativeLayout rlytNoPlay;

	/**
	 * Read from the launch intent in initWidget and chooses between the player layout and the
	 * empty "nothing playing" layout.
	 */
	private boolean hasPlist;
	/**
	 * Index into mPlaylist of the track on screen, set by updateViewsAfterServiceConnected and
	 * onSwitch; the download button, the playlist popup and buffering updates all read it.
	 */
	private int mPosition;
	
	private RelativeLayout mRlytLockLay;
	private RelativeLayout mRlytLock;
	private ImageView mIvLock;
	private ImageView mIvShowLock;
	/**
	 * True once the lock handle has slid off screen; showLock compares against it so that only a
	 * real state change starts an animation.
	 */
	private boolean mIsLockHidden = false; // 是否隐藏
	/**
	 * Starts true, so every non-lock control is blocked until adjustWidgetSize unlocks the page;
	 * onClick and the seek bar listener both check it.
	 */
	private boolean mIsLockLock = true; // 是否上锁

	/**
	 * Track shown on screen, which is also what the share popup shares.
	 */
	private Track mTrack;
	private int mPlayListType;
	
	// 定时时长
	public int limitTime;
	
	private LocalBroadcastManager mLocalBroadcastManager;
	private IntentFilter mIntentFilter;
	private AlarmBroadCastReceiver mAlarmBroadCastReceiver;
	private NetChangeBroadCast netChangeBroadCast;

	private View mVContent;
	private IntentFilter mWifiSettingIntentFilter;
	private WifiSettingBroadCastReceiver mWifiSettingBroadCastReceiver;
	
    private IntentFilter mNetStateChangeIntentFilter;

	/**
	 * Set to true by the download network check when it refuses a download; nothing in this class
	 * sets it back to false, so after the first refusal the "already downloaded" toast no longer
	 * appears.
	 */
	boolean checkWifi = false;
	
	/**
	 * Opens the page and passes hasPlist, which initWidget reads to decide whether the player
	 * layout or the empty layout is shown.
	 */
	public static void startSelf(Context context, boolean hasPlist) {
		Intent intent = new Intent(context, PlayingActivity.class);
		intent.putExtra("hasPlist", hasPlist);
		context.startActivity(intent);
	}

	/**
	 * Same as the two-argument form with hasPlist fixed to true, so the player layout is shown.
	 */
	public static void startSelf(Context context) {
		Intent intent = new Intent(context, PlayingActivity.class);
		intent.putExtra("hasPlist", true);
		context.startActivity(intent);
	}


	@Override
	protected void setContentView() {
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep an opaque status bar
		// and only get the tint below.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		// enable status bar tint 
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.theme_color_light);
		      // The root view is inflated by hand and kept in mVContent, then passed to the
		      // framework's setContentView.
		      mVContent = LayoutInflater.from(this).inflate(R.layout.activity_playing, null);
		setContentView(mVContent);
		
		// Receivers are registered before binding because the binding is asynchronous; the alarm
		// and Wi-Fi-setting broadcasts are local, while the connectivity one is system-wide.
		registerLocalBroadcastReceiver();
		registerWifiSettingBroadcastReceiver();
		registerNetStateChangeReceiver();

		// BIND_AUTO_CREATE starts PlayService if it is not running; the views are filled in later,
		// when connection.onServiceConnected fires.
		Intent bindIntent = new Intent(this, PlayService.class);
		bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
		

		// limitTime is set here only when an alarm is stored, and otherwise stays 0. Later alarm
		// broadcasts overwrite it.
		if (SharedPreferencesUtils.isAlarm()){
			// The stored alarm value is scaled by Constant.TIME_RATIO, so a stored 30 becomes 30
			// times that ratio.
			limitTime = SharedPreferencesUtils.getAlarm()* Constant.TIME_RATIO;
		}
		mPlayListType = getIntent().getIntExtra("PlayListType", 4);
		
	}

	@Override
	protected void findViews() {
		mRlytLockLay = (RelativeLayout)findViewById(R.id.rlyt_playing_lockLay);
		mRlytLock = (RelativeLayout) findViewById(R.id.rlyt_playing_lock);
		mIvLock = (ImageView) findViewById(R.id.iv_playing_lock);
		mIvShowLock = (ImageView) findViewById(R.id.iv_playing_showLock);
		llytPlaying = (LinearLayout) findViewById(R.id.llyt_playing);

		rlytNoPlay = (RelativeLayout) findViewById(R.id.rlyt_no_play);
		ivBackNoPlay = (ImageView) findViewById(R.id.iv_noplay_back);

		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivFavorite = (ImageView) findViewById(R.id.iv_favorite);

		ivShare = (ImageView) findViewById(R.id.iv_share);
		ivLast = (ImageView) findViewById(R.id.iv_last);

		ivNext = (ImageView) findViewById(R.id.iv_next);
		ivPlayOrPause = (ImageView) findViewById(R.id.iv_play_or_pause);
		ivVoiceSet = (ImageView) findViewById(R.id.iv_voice_set);
		ivPlayMode = (ImageView) findViewById(R.id.iv_play_mode);
		ivDownload = (ImageView) findViewById(R.id.iv_download);
		ivPush = (ImageView) findViewById(R.id.iv_push);
		ivPlist = (ImageView) findViewById(R.id.iv_plist);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvProgress = (TextView) findViewById(R.id.text_progress);
		tvDuration = (TextView) findViewById(R.id.text_duration);

		seekBar = (SeekBar) findViewById(R.id.seekbar);

		// 拖动进度条
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Holds the last position the user dragged to, so the seek on release uses the drag
			// value and not a progress update from the engine.
			int draggedProgress;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// A release while locked does not seek. When unlocked, the ten-second auto-lock is
				// restarted so that dragging counts as activity.
				if (!mIsLockLock) {
					mLockHandler.removeMessages(MSG.MSG_LOCK_LOCK);
					mLockHandler.sendEmptyMessageDelayed(MSG.MSG_LOCK_LOCK, 10*1000);
					mPlayBinder.seekTo(draggedProgress);			
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Updates the time label only for user drags on an unlocked page; progress set by
				// mProgressHandler has fromUser false and is skipped here, because that handler
				// writes the label itself.
				if (!mIsLockLock && fromUser) {
					tvProgress.setText(StringFormatUtil.formatTimeSecond(progress));
					draggedProgress = progress;
				}
			}
		});

		ivBack.setOnClickListener(this);
		ivBackNoPlay.setOnClickListener(this);
		ivFavorite.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		ivLast.setOnClickListener(this);
		ivNext.setOnClickListener(this);
		ivPlayOrPause.setOnClickListener(this);
		ivVoiceSet.setOnClickListener(this);
		ivPlayMode.setOnClickListener(this);
		ivDownload.setOnClickListener(this);
		ivPush.setOnClickListener(this);
		ivPlist.setOnClickListener(this);
		
		// The lock container, the lock icon and the small show-lock tab share this listener;
		// onClick lets these ids through even while the page is locked.
		mRlytLock.setOnClickListener(this);
		mIvLock.setOnClickListener(this);
		mIvShowLock.setOnClickListener(this);
	}

	@Override
	protected void initWidget() {
		Bundle bundle = getIntent().getExtras();
		// getBoolean returns false when the key is missing, so an intent without the extra shows
		// the empty layout.
		if (bundle != null) {
			hasPlist = bundle.getBoolean("hasPlist");
		}

		if (!hasPlist) {
			llytPlaying.setVisibility(View.GONE);
			rlytNoPlay.setVisibility(View.VISIBLE);
		} else {
			llytPlaying.setVisibility(View.VISIBLE);
			rlytNoPlay.setVisibility(View.GONE);
		}

		mPlayingPageController = new PlayingPageController(this);
	}

	/**
	 * Positions the lock handle and starts the lock cycle: the page is unlocked, the handle is
	 * hidden after 3 s and the page re-locks after 10 s. The margin uses integer division first,
	 * so a window height of 1920 gives 1920 / 30 = 64, then 64 * 17 = 1088 px.
	 */
	@Override
	protected void adjustWidgetSize() {
		// 调整锁屏大小
		((RelativeLayout.LayoutParams)mRlytLockLay.getLayoutParams()).bottomMargin = Constants.WindowHeight / 30 * 17;
		mRlytLock.clearAnimation();
		lock(false);
		mIsLockHidden = false;
		mLockHandler.sendEmptyMessageDelayed(MSG.MSG_HIDE_LOCK, 3000);
		mLockHandler.sendEmptyMessageDelayed(MSG.MSG_LOCK_LOCK, 10*1000);

	}

	protected void onBackBtnClick() {

	}

	protected void onRightBtnClick() {

	}
    
	/** 上锁 */
	private void lock(boolean lock) {
		// The icon is swapped only when the state actually changes, and the flag is written either
		// way, so repeated calls with the same value are harmless.
		if (lock && !mIsLockLock) {
			mIvLock.setImageResource(R.drawable.btn_lock);
		} else if (!lock && mIsLockLock) {
			mIvLock.setImageResource(R.drawable.btn_unlock);
		}
		mIsLockLock = lock;
	}
	
	/**
	 * 显示/隐藏锁
	 */
	private void showLock(boolean show, final boolean needToLockAfterAnim) {
		// 判断当前状态，来进行相应的动画
		if (mRlytLock.getAnimation() == null) {
			// The whole method is skipped while mRlytLock still has an animation attached, which
			// includes the needToLockAfterAnim request. Showing slides the handle from 80% of its
			// width offset back to 8% with an overshoot, and only acts if it is currently hidden.
			if (show && mIsLockHidden) {
				// Offsets are fractions of the handle's own width: X goes from 0.8 to 0.08 and Y
				// stays at 0.
				TranslateAnimation animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.8f,
						Animation.RELATIVE_TO_SELF, 0.08f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f
				);
				animation.setInterpolator(new OvershootInterpolator());
				animation.setDuration(500);
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override public void onAnimationStart(Animation animation) {
						mRlytLock.setVisibility(View.VISIBLE);
						mIvShowLock.setVisibility(View.GONE);
					}
					@Override public void onAnimationRepeat(Animation animation) {}
					@Override public void onAnimationEnd(Animation animation) {
						mRlytLock.clearAnimation();
						// Locking waits for the slide-in to finish, so the timed auto-lock shows
						// the handle first and only then blocks the controls.
						if (needToLockAfterAnim) {
							lock(true);
						}
					}
				});
				mRlytLock.startAnimation(animation);
			} else if (!show && !mIsLockHidden) {
				// Slides the handle from its resting place to 80% of its width to the right; it is
				// only used when the handle is showing.
				TranslateAnimation animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0.8f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f
				);
				animation.setInterpolator(new OvershootInterpolator());
				animation.setDuration(500);
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override public void onAnimationStart(Animation animation) {
						mIvShowLock.setVisibility(View.GONE);
					}
					@Override public void onAnimationRepeat(Animation animation) {}
					// The handle is set GONE and the small show-lock tab appears only when the
					// slide-out ends; clearing the animation first lets the next showLock call
					// run.
					@Override public void onAnimationEnd(Animation animation) {
						mRlytLock.clearAnimation();
						mIvShowLock.setVisibility(View.VISIBLE);
						mRlytLock.setVisibility(View.GONE);

					}
				});
				mRlytLock.startAnimation(animation);
			}
			Log.d("test", show + " ishid = " + mIsLockHidden);
			// The flag is updated even when no animation started, for example when show is
			// requested while the handle is already visible.
			mIsLockHidden = !show;
		}
	}

	
	/**
	 * Runs only when the page is unlocked, when the view is one of the three lock controls, or
	 * when the empty layout is shown; otherwise the click is dropped. After a handled click on an
	 * unlocked page, the ten-second auto-lock is restarted.
	 */
	@Override
	public void onClick(View v) {
		// 如果没上锁就可以被点击
		if (!mIsLockLock  
				// 或者虽然是上锁状态&&是锁相关的按钮能被点击
				|| v.getId() == R.id.rlyt_playing_lock
				|| v.getId() == R.id.iv_playing_lock
				|| v.getId() == R.id.iv_playing_showLock
				// 或是不在播放页时
				|| llytPlaying.getVisibility() != View.VISIBLE) {
			switch (v.getId()) {
			case R.id.iv_back:
			case R.id.iv_noplay_back:
				// Back uses the same slide-down transition as onBackPressed.
				finish();
				overridePendingTransition(R.anim.activity_bottom_no,
						R.anim.activity_bottom_out);
				break;
			case R.id.iv_share:
				sharePopupWindow = new SharePopupWindow(this,
						new SharePopupWindow.OnShareClickListener() {
							@Override
							public void onCloseBtnClick(PopupWindow window) {
								window.dismiss();
							}
						});
				// Shares mTrack, which is only set once the service has connected and a track is
				// selected.
				sharePopupWindow.setShareObj(mTrack);
				sharePopupWindow.showAtLocation(llytPlaying, Gravity.LEFT | Gravity.BOTTOM,
						0, 0);
				break;
			case R.id.iv_favorite:

				// 收藏/取消收藏
				MyCollectionManage collectionManage = new MyCollectionManage();
				// Looks the track up by the engine's selected position instead of mPosition, then
				// toggles its favourite state and updates the icon to match.
				Track track = mPlaylist.getTrack(mPlayBinder
						.getSelectedPosition());
				if (collectionManage.checkFavState(track)) {// 取消收藏
					collectionManage.deleteOneInFavPlaylist(track);
					Toast.makeText(getApplicationContext(), "取消收藏成功",
							Toast.LENGTH_SHORT).show();
					ivFavorite.setImageResource(R.drawable.ic_no_favorite);
				} else {// 收藏
					collectionManage.addOneInFavPlaylist(track);
					Toast.makeText(getApplicationContext(), "收藏成功",
							Toast.LENGTH_SHORT).show();
					ivFavorite.setImageResource(R.drawable.ic_favorite);

				}

				break;

			// Tapping the handle only re-shows it and pushes the hide timer back to 3 s; it does
			// not change the lock state.
			case R.id.rlyt_playing_lock:
				mLockHandler.removeMessages(MSG.MSG_HIDE_LOCK);
				showLock(true, false);
				mLockHandler.sendEmptyMessageDelayed(MSG.MSG_HIDE_LOCK, 3*1000);
				break;
			// Toggles the lock. Removing the pending hide first keeps the handle visible for a
			// full 3 s after the toggle.
			case R.id.iv_playing_lock:
				mLockHandler.removeMessages(MSG.MSG_HIDE_LOCK);
				lock(!mIsLockLock);
				showLock(true, false);
				mLockHandler.sendEmptyMessageDelayed(MSG.MSG_HIDE_LOCK, 3000);
				break;
			case R.id.iv_playing_showLock:
				mLockHandler.removeMessages(MSG.MSG_HIDE_LOCK);
				showLock(true, false);
				mLockHandler.sendEmptyMessageDelayed(MSG.MSG_HIDE_LOCK, 3000);
				break;
			case R.id.iv_voice_set:
				// The navigation bar is hidden before the volume popup opens, on API levels above
				// 11.
				if (Build.VERSION.SDK_INT > 11) {
					// 隐藏导航栏
					ivVoiceSet.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				}
				voiceSetPopupWindow = new VoiceSetPopupWindow(this,
						new VoiceSetPopupWindow.OnVoiceSetClickListener() {
							@Override
							public void onClose(PopupWindow window) {
								window.dismiss();
							}
						});
				voiceSetPopupWindow.showAtLocation(llytPlaying,
						Gravity.LEFT | Gravity.BOTTOM, 0, 0);
				break;
			case R.id.iv_play_mode:
				if (mMediaPlayerManage == null) {
					mMediaPlayerManage = new MediaPlayerManage();
				}
				// changePlayMode returns the new mode. 0 is normal order, 1 is shuffle and 2 is
				// single repeat, each with its icon and toast, the same mapping as
				// configureModeImage.
				int mode = mMediaPlayerManage.changePlayMode(mPlayBinder);
				if (mode == 0) {
					ivPlayMode.setImageResource(R.drawable.ic_playing_mode2);
					Toast.makeText(getApplicationContext(), "顺序播放",
							Toast.LENGTH_SHORT).show();
				} else if (mode == 1) {
					ivPlayMode.setImageResource(R.drawable.ic_playing_mode3);
					Toast.makeText(getApplicationContext(), "随机播放",
							Toast.LENGTH_SHORT).show();
				} else if (mode == 2) {
					ivPlayMode.setImageResource(R.drawable.ic_playing_mode1);
					Toast.makeText(getApplicationContext(), "单曲循环",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.iv_download:
				// Queues mPosition's track. The download manager calls onNetState to ask whether
				// downloading is allowed. A false result from addOneInQueued means either that
				// check refused or the track was already queued, and checkWifi tells the two
				// apart.
				if(BTApplication
						.getDownloadManager()
						.addOneInQueued(
								mPlaylist.getTrack(mPosition), new DownloadManagerListener() {

									@Override
									public boolean onNetState() {
										// Downloading is blocked only when the Wi-Fi-only setting
										// is on and Wi-Fi is not connected. Then a mobile network
										// opens the network choice window and no network shows a
										// toast; any other network result still allows it.
										boolean canDownload = true;
										ConnectivityManager cm = (ConnectivityManager) PlayingActivity.this
												.getSystemService(Context.CONNECTIVITY_SERVICE);
										NetworkInfo.State wifiState = cm
												.getNetworkInfo(
														ConnectivityManager.TYPE_WIFI)
												.getState();
										// Only applies when the Wi-Fi-only setting is on and Wi-Fi
										// is not connected. A getNetState result of NONE shows the
										// "no network" toast. Other results leave canDownload
										// true.
										if (SharedPreferencesUtils.isOnlyWifi()) {
											if (wifiState == null
													|| !NetworkInfo.State.CONNECTED
															.equals(wifiState)) {
												if (NetworkStateUtil
														.getNetState(PlayingActivity.this) == NetworkStateUtil.MOBILE) {
													NetworkChooseWindow networkChooseWindow = new NetworkChooseWindow(
															PlayingActivity.this);
													networkChooseWindow
															.show(llytPlaying);
													// Marks this false result as a network refusal, so
													// the else branch below skips the "already
													// downloaded" toast.
													checkWifi = true;
													canDownload = false;
												} else if (NetworkStateUtil
														.getNetState(PlayingActivity.this) == NetworkStateUtil.NONE) {
													TipToast.makeText(
															BTApplication
																	.getContext(),
															"无网络",
															Toast.LENGTH_SHORT)
															.show();
													checkWifi = true;
													canDownload = false;
												}
											}
										}
										//判断是否有权限从移动网络下载
										return canDownload;
									}
								})) {
					TipToast.makeText(BTApplication.getContext(), "已添加到下载队列",
							Toast.LENGTH_SHORT).show();
					ivDownload
							.setImageResource(R.drawable.ic_playing_downloaded);
				} else {
					// A refusal that came from the network check has already shown its own window
					// or toast.
					if(!checkWifi) {
						TipToast.makeText(BTApplication.getContext(), "已经下载过",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.iv_push: {
				// The push popup only opens while the Bluetooth device is not connected. Item 1
				// opens the connection guide and item 2 opens the shop page in a WebView; when
				// connected, a toast is shown instead.
				if (!BlueToothConectUtil.getConnectState()) {
					pushPopupWindow = new PushPopupWindow(this,
							new PushPopupWindow.OnPushClickListener() {

								@Override
								public void onCloseBtnClick(PopupWindow window) {
									window.dismiss();
								}

								@Override
								public void onPushItemClick(int item) {
									switch (item) {
									case 1:
										ConnectGuideActivity
												.startSelf(PlayingActivity.this);
										break;
									case 2:
										Intent wvIntent = new Intent(PlayingActivity.this, WebViewActivity.class);
										wvIntent.putExtra("url", SharedPreferencesUtils.getBevaShopUrl());
										wvIntent.putExtra("title", getResources().getString(R.string.info_bevashop));
										wvIntent.putExtra("isBevaShop", true);
										startActivity(wvIntent);
										break;
									default:
										break;
									}
								}
							});
					pushPopupWindow.showAtLocation(llytPlaying,
							Gravity.LEFT | Gravity.BOTTOM, 0, 0);
				} else {
					TipToast.makeText(this, "贝瓦宝宝正在播放", Toast.LENGTH_SHORT)
							.show();
				}
			}
				break;
			case R.id.iv_plist:
				
				// The popup gets the engine's list and mPosition so it can mark the current item;
				// a tapped item is passed to the engine's jumpTo.
				plistPopupWindow = new PlistPopupWindow(this,
						mPlaylist.getPlaylist(), mPosition);
				plistPopupWindow.setOnPlistPopupWindowClickListener(new PlistPopupWindow.OnPlistPopupWindowClickListener() {
					@Override
					public void onCloseBtnClick(PopupWindow window) {
						window.dismiss();
					}

					@Override
					public void onCleanAll() {
						// Clearing does not happen right away: message 100 opens a confirmation
						// popup, and only its confirm step (message 101) empties the list.
						mHandler.sendEmptyMessage(100);
					}

					@Override
					public void onItemClick(int position) {
						LogUtil.d("wl",
								"播放列表被点击" + position);
						if (null != mPlayBinder)
						mPlayBinder.jumpTo(position);
					}
				});
				plistPopupWindow.showAtLocation(llytPlaying,
						Gravity.LEFT | Gravity.BOTTOM, 0, 0);
				break;
			case R.id.iv_play_or_pause:

				if (mMediaPlayerManage == null) {
					mMediaPlayerManage = new MediaPlayerManage();
				}
				LogUtil.d("wl",
						"------iv_play_or_pause------" + playlistType);
				// MediaPlayerManage is created lazily and shared by play/pause, previous, next,
				// mode and the mute icon; playlistType is passed along to each call.
				mMediaPlayerManage.playOrPause(mPlayBinder,
						mPlayBinder.getSelectedPosition(), playlistType);
				break;
			case R.id.iv_last:

				if (mMediaPlayerManage == null) {
					mMediaPlayerManage = new MediaPlayerManage();
				}
				LogUtil.d("wl", "------iv_last------" + playlistType);
				mMediaPlayerManage.playPrev(mPlayBinder, playlistType);
				break;
			case R.id.iv_next:

				if (mMediaPlayerManage == null) {
					mMediaPlayerManage = new MediaPlayerManage();
				}
				LogUtil.d("wl", "------iv_next------" + playlistType);
				mMediaPlayerManage.playNext(mPlayBinder, playlistType);
				break;
			}
			// 没上锁时才延迟锁定
			if (!mIsLockLock) {
				// The remove-then-send pair keeps at most one pending auto-lock, so each
				// interaction pushes the lock back to a full 10 s.
				mLockHandler.removeMessages(MSG.MSG_LOCK_LOCK);
				mLockHandler.sendEmptyMessageDelayed(MSG.MSG_LOCK_LOCK, 10*1000);
			}
			
		}
	}
	
	/**
	 * Message codes for mLockHandler; the values only need to differ from one another within that
	 * handler.
	 */
	private static class MSG {
		/** 隐藏锁 */
		public static final int MSG_HIDE_LOCK = 1;
		/** 显示锁 */
		public static final int MSG_SHOW_LOCK = 2;
		/** 解锁 */
		public static final int MSG_LOCK_UNLOCK = 3;
		/**给页面上锁*/
		public static final int MSG_LOCK_LOCK = 4;
	}
	
	/**
	 * Drives the lock timers on the thread that created the activity. MSG_LOCK_LOCK slides the
	 * handle in, locks once the animation ends, and queues a hide 3 s later, so an idle page ends
	 * up locked with the handle tucked away.
	 */
	private Handler mLockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG.MSG_HIDE_LOCK:
				// Removing any other queued hide after hiding stops stacked timers from firing on
				// a handle that is already hidden.
				showLock(false, false);
				mLockHandler.removeMessages(MSG.MSG_HIDE_LOCK);
				break;
			case MSG.MSG_SHOW_LOCK:
				showLock(true, false);
				break;
			case MSG.MSG_LOCK_UNLOCK:
				lock(false);
				break;
			case MSG.MSG_LOCK_LOCK:
				mLockHandler.removeMessages(MSG.MSG_LOCK_LOCK);
				showLock(true, true);
				mLockHandler.sendEmptyMessageDelayed(MSG.MSG_HIDE_LOCK,3000);
				break;
			}
		};
	};
	
	/**
	 * 通过添加Window Flag的方式设置透明状态栏， 这样布局最顶部会被填充一个状态栏高度的空位
	 * @param on
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Only the translucent-status bit is changed; the other window flags are kept by OR-ing in
		// the bit or AND-ing with its complement.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	// 配置模式图片
	public void configureModeImage(int mode) {
		// Sets both the icon and the engine's mode from a stored value; it uses mPlayBinder, so it
		// must only run after the service has connected. Values other than 0, 1 and 2 change
		// nothing.
		switch (mode) {
		case 0:
			ivPlayMode.setImageResource(R.drawable.ic_playing_mode2);
			mPlayBinder.setPlaybackMode(PlayerEngine.PlaybackMode.NORMAL);
			break;
		case 1:
			ivPlayMode.setImageResource(R.drawable.ic_playing_mode3);
			mPlayBinder.setPlaybackMode(PlayerEngine.PlaybackMode.SHUFFLE);
			break;
		case 2:
			ivPlayMode.setImageResource(R.drawable.ic_playing_mode1);
			mPlayBinder.setPlaybackMode(PlayerEngine.PlaybackMode.SINGLEREPEAT);
			break;
		}
	}

	// 服务连接后刷新界面
	protected void updateViewsAfterServiceConnected() {
		// Does nothing when the list is empty or the engine reports a negative selected position,
		// which leaves the views at their layout defaults.
		if (mPlaylist != null && mPlaylist.size() > 0
				&& mPlayBinder.getSelectedPosition() >= 0) {
			mPosition = mPlayBinder.getSelectedPosition();
			mTrack = mPlaylist.getTrack(mPlayBinder.getSelectedPosition());
			tvTitle.setText(mTrack.getName());
			configureModeImage(SharedPreferencesUtils.getPlaybackMode());
			seekBar.setMax(mTrack.getDuration());
			tvDuration
					.setText(StringFormatUtil.formatTimeSecond(mTrack.getDuration()));
			
			// This icon choice does not last: the isPlaying check below runs right after and sets
			// the final icon.
			if(BTApplication.isFirstPlay) {
				ivPlayOrPause.setImageResource(R.drawable.ic_playing_paly);
			} else {
				ivPlayOrPause
						.setImageResource(R.drawable.ic_playing_pause);
			}
			//如果当前在播放就显示暂停图标
			if(mPlayBinder.isPlaying()) {
				ivPlayOrPause.setImageResource(R.drawable.ic_playing_pause);
			}else {
			
				ivPlayOrPause
				.setImageResource(R.drawable.ic_playing_paly);
			}

			// 配置收藏图片
			configureFavImage(mTrack);
			
			// 配置下载图片
			configureDownloadImage(mTrack);

			configureVoiceImage();

		}
	}

	/**
	 * Progress is wrapped in a Message with what 1 and sent to mProgressHandler, which updates the
	 * seek bar and label on that handler's thread.
	 */
	protected void sendMessage(int progress) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("progress", progress);
		msg.setData(b);
		msg.what = 1;
		mProgressHandler.sendMessage(msg);
	}

	/**
	 * Created as a field, so it is bound to the thread that built the activity; it ignores
	 * msg.what and reads only the "progress" value.
	 */
	private Handler mProgressHandler = new Handler() {
		public void handleMessage(Message msg) {
			int progress = msg.getData().getInt("progress");
			seekBar.setProgress(progress);
			tvProgress.setText(StringFormatUtil.formatTimeSecond(progress));
		}
	};

	/**
	 * The tick icon is shown when the download manager already has the track in its queue,
	 * matching the false result from addOneInQueued in onClick.
	 */
	public void configureDownloadImage(Track track) {
		// 判断是否需要显示下载的对勾
		if (BTApplication.getDownloadManager().checkExistInDownloadQueue(track)) {

			ivDownload.setImageResource(R.drawable.ic_playing_downloaded);
		} else {

			ivDownload.setImageResource(R.drawable.ic_playing_download);
		}
	}

	public void configureFavImage(Track track) {
		// 配置收藏图片
		MyCollectionManage collectionManage = new MyCollectionManage();
		// Asks a fresh MyCollectionManage each time, so the icon matches whatever it reports at
		// that moment.
		if (collectionManage.checkFavState(track)) {
			ivFavorite.setImageResource(R.drawable.ic_favorite);
		} else {
			ivFavorite.setImageResource(R.drawable.ic_no_favorite);
		}
	}

	public void configureVoiceImage() {
		if (mMediaPlayerManage == null) {
			mMediaPlayerManage = new MediaPlayerManage();
		}
		// Reads the mute state through the shared MediaPlayerManage, creating it first if no
		// button has done so yet.
		if (mMediaPlayerManage.getIsMute()) {
			ivVoiceSet.setImageResource(R.drawable.ic_playing_mute);
		} else {
			ivVoiceSet.setImageResource(R.drawable.ic_playing_voice);
		}
	}

	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder returned by PlayService is cast straight to PlayerEngine, so this only
			// works while the service and activity run in the same process.
			mPlayBinder = (PlayerEngine) service;

			// mPlaylist must be set before updateViewsAfterServiceConnected, which reads it
			// together with the selected position.
			mPlaylist = mPlayBinder.getPlaylist();

			updateViewsAfterServiceConnected();
			
			// 接收进度、切换等播放消息并刷新界面
			mPlayBinder
					.setPlayBackEngineListener2(new PlayerEngineListener() {

						@Override
						public void onSwitch(int position) {
							// On a track switch every per-track view is refreshed, and progress is
							// reset to 0 against the new duration.
							Track track = mPlaylist.getTrack(position);
							// onBufferingUpdate reads this field.
							mPosition = position;
							mTrack = track;
							configureFavImage(track);
							configureDownloadImage(track);
							tvTitle.setText(track.getName());
							tvDuration.setText(StringFormatUtil.formatTimeSecond(track.getDuration()));
							seekBar.setMax(track.getDuration());
							seekBar.setProgress(0);
							ivPlayOrPause
									.setImageResource(R.drawable.ic_playing_pause);

						}

						@Override
						public void onTrackProgress(int currentPosition) {
							// May be called off the main thread, so it goes through sendMessage
							// instead of touching the seek bar directly.
							sendMessage(currentPosition);
						}

						@Override
						public void onPreparing() {

						}

						@Override
						public void onPrepared() {
							ivPlayOrPause
									.setImageResource(R.drawable.ic_playing_pause);
						}

						@Override
						public void onCompletition() {
							ivPlayOrPause
									.setImageResource(R.drawable.ic_playing_paly);
						}

						@Override
						public void onBufferingUpdate(int percent) {

							// The secondary bar is measured in the same units as the duration, and
							// the multiplication happens before the division: a duration of 200 at
							// 45% gives 200 * 45 / 100 = 90.
							Track track = mPlaylist.getTrack(mPosition);
							seekBar.setSecondaryProgress(track.getDuration()
									* percent / 100);// 设置进度条的第二进度
						}

						@Override
						public void onPause() {
							ivPlayOrPause
									.setImageResource(R.drawable.ic_playing_paly);
						}

						@Override
						public void onStartAfterPause() {
							ivPlayOrPause
									.setImageResource(R.drawable.ic_playing_pause);
						}

						@Override
						public boolean onNetState() {
							// The engine asks this before playing; the answer comes from
							// checkNetState below.
							return checkNetState();
						}

					});
		}
	};
	
	@Override
	public boolean checkNetState(){
		// Returns false only when the Wi-Fi-only setting is on, playlistType is not 2 and Wi-Fi is
		// not connected; any other case allows playback.
		boolean canPlay = true;
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		//如果不是本地音频且设置中"只用WIFI下播放",则判断网络状态是不是WiFi
		if (SharedPreferencesUtils.isOnlyWifi() && playlistType != 2) {
			if(wifiState == null 
					|| !NetworkInfo.State.CONNECTED.equals(wifiState))
			canPlay = false;
		}
		return canPlay;
	}
	
	private void registerWifiSettingBroadcastReceiver() {
		// Listens through LocalBroadcastManager, so only broadcasts sent in-process with
		// Constant.WIFI_SETTING_CHANGED_ACTION reach it.
		mWifiSettingIntentFilter = new IntentFilter(Constant.WIFI_SETTING_CHANGED_ACTION);
		mWifiSettingBroadCastReceiver = new WifiSettingBroadCastReceiver();
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mLocalBroadcastManager.registerReceiver(mWifiSettingBroadCastReceiver, mWifiSettingIntentFilter);
	}
	
	private void unRegisterWifiSettingBroadcastReceiver() {
		if (mLocalBroadcastManager != null
				&& mWifiSettingBroadCastReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mWifiSettingBroadCastReceiver);
		}
	}

	private void registerLocalBroadcastReceiver(){
		mIntentFilter = new IntentFilter(Constant.ALARM_STATE_CHANGED_ACTION);
		mAlarmBroadCastReceiver = new AlarmBroadCastReceiver();
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mLocalBroadcastManager.registerReceiver(mAlarmBroadCastReceiver,
				mIntentFilter);
	}

	private void unRegisterLocalBroadcastReceiver(){
		if (mLocalBroadcastManager != null
				&& mAlarmBroadCastReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mAlarmBroadCastReceiver);
		}
	}
	
	private void registerNetStateChangeReceiver() {
		// The connectivity receiver is registered with the Context, not with
		// LocalBroadcastManager, so system connectivity broadcasts reach it.
		mNetStateChangeIntentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		netChangeBroadCast = new NetChangeBroadCast();
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		registerReceiver(netChangeBroadCast, mNetStateChangeIntentFilter);
	}
	
	private void unRegisterNetStateChangeReceiver() {
		// Null once the receiver has unregistered itself on its first broadcast.
		if (netChangeBroadCast != null) {
			// Skipped when the receiver already unregistered itself, which avoids unregistering a
			// receiver twice.
			unregisterReceiver(netChangeBroadCast);
		}
	}

	@Override
	protected void onDestroy() {
		
		// Detaching the listener stops the engine from calling back into views of a destroyed
		// activity.
		if (mPlayBinder != null) {
			mPlayBinder.setPlayBackEngineListener2(null);
		}
		
		unRegisterLocalBroadcastReceiver();
		unRegisterWifiSettingBroadcastReceiver();
		unRegisterNetStateChangeReceiver();
		LogUtil.d("wl","-------------onDestroy-------------");
		super.onDestroy();
	}

	@Override
	protected void releaseResource() {
		// Undoes the bindService from setContentView.
		unbindService(connection);
	}

	public class WifiSettingBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// When the setting changes, playback pauses if Wi-Fi-only is on, playlistType is not
			// 2, and the device is either on mobile data only or has no connection.
			if (!TextUtils.isEmpty(action) && action.equals(Constant.WIFI_SETTING_CHANGED_ACTION)) {
				ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo.State wifiState = wifiInfo == null ? null : wifiInfo.getState();
				NetworkInfo.State mobileState = mobileInfo == null ? null : mobileInfo.getState();
				if (SharedPreferencesUtils.isOnlyWifi() && playlistType != 2) {
					// Mobile-only means both states are known, Wi-Fi is not connected and mobile
					// is. The branch below treats two known but unconnected states, or both
					// unknown, as no network.
					if (wifiState != null && mobileState != null
							&& NetworkInfo.State.CONNECTED != wifiState
							&& NetworkInfo.State.CONNECTED == mobileState) {
						// 移动网接入
						if (mPlayBinder != null && mPlayBinder.isPlaying()) {
							mPlayBinder.pause();
						}
					} else if ((wifiState != null && mobileState != null
							&& NetworkInfo.State.CONNECTED != wifiState 
							&& NetworkInfo.State.CONNECTED != mobileState) 
							|| (wifiState == null && mobileState == null)) {
						// 无网络
						if (mPlayBinder != null && mPlayBinder.isPlaying()) {
							mPlayBinder.pause();
						}
					}
				}
			}
		}
	}
	
	public class AlarmBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// receiveAlarmBroadcast is called twice, once for the test and once for the value.
			MediaPlayerManage manage = new MediaPlayerManage();
			// -1 means the intent carried no alarm time, and limitTime is left unchanged.
			if (manage.receiveAlarmBroadcast(intent) != -1) {
				// Replaces the value loaded from preferences in setContentView.
				limitTime = manage.receiveAlarmBroadcast(intent);
			}
		}
	}
	
	private class NetChangeBroadCast extends BroadcastReceiver {
		NetworkInfo.State wifiState = null;
		NetworkInfo.State mobileState = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregisters itself and clears the field on its first delivery, so only one
			// connectivity broadcast after registration is acted on.
			context.unregisterReceiver(this);
			netChangeBroadCast = null;
			ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			// A device without that network type (a Wi-Fi-only tablet has no mobile one) gives a
			// null state.
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			wifiState = wifiInfo == null ? null : wifiInfo.getState();
			mobileState = mobileInfo == null ? null : mobileInfo.getState();
			// 获取当前的网络状态
			if (wifiState != null && mobileState != null
					&& NetworkInfo.State.CONNECTED != wifiState
					&& NetworkInfo.State.CONNECTED == mobileState) {
				// 移动网接入
				// 如果设置中是只用WIFI播放则根据当前是在云端还是本地进行设置
				if (SharedPreferencesUtils.isOnlyWifi() && playlistType != 2) {
					// On mobile data only, playback pauses only when the Wi-Fi-only setting is on
					// and playlistType is not 2. In the no-network branch below, the setting does
					// not matter and any playlistType other than 2 is paused.
					if (mPlayBinder != null && mPlayBinder.isPlaying()) {
						// 从移动网接入的话，  此时设置为"只用WIFI播放"  
						// 则直接暂停播放
						mPlayBinder.pause();
					}
				}
			} else if ((wifiState != null && mobileState != null
					&& NetworkInfo.State.CONNECTED != wifiState
					&& NetworkInfo.State.CONNECTED != mobileState)
					|| (wifiState == null && mobileState == null)) {
				// 无网络
				if (mPlayBinder != null && mPlayBinder.isPlaying()
						&& playlistType != 2) {
					// 没有网络时，非本地列表暂停播放
					mPlayBinder.pause();
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// The explicit finish and transition give the back key the same slide-down exit as the
		// back buttons.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_bottom_no,
				R.anim.activity_bottom_out);
	}
	
	/** 主Handler */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 100 comes from the playlist popup's clean-all action and opens a
			// confirmation popup; confirming there sends message 101.
			case 100:
				cleanTipPopupWindow = new CleanTipPopupWindow(
						PlayingActivity.this,
						new CleanTipPopupWindow.OnTipContentClickListener() {

							@Override
							public void onCloseBtnClick(PopupWindow window) {
								window.dismiss();
							}

							@Override
							public void onCleanAll() {

								mHandler.sendEmptyMessage(101);
							}
						});
				cleanTipPopupWindow.showAtLocation(llytPlaying, Gravity.LEFT | Gravity.BOTTOM,
						0, 0);
				break;
			case 101:// 清空播放列表

				// Empties the list object that the engine returned. Both popups must still exist
				// here, which holds because 101 is only sent from the confirmation popup opened
				// inside the playlist popup.
				mPlaylist.getPlaylist().clear();

				cleanTipPopupWindow.dismiss();
				plistPopupWindow.dismiss();

				MediaPlayerManage mediaPlayerManage = new MediaPlayerManage();
				// Stops playback through the engine and then closes this page.
				mediaPlayerManage.stop(mPlayBinder);
				finish();
				break;
			default:
				break;
			}
		}
	};
}

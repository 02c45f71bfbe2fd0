/*
 * Builds and drives the home screen's side navigation menu. After the base fragment inflates the
 * layout, findViews caches every row and the profile widgets, and initViews labels the shared row
 * layouts, hides the scan, cache and timer-bar rows, and wires one click handler plus a
 * sleep-timer seek bar. On each start, the profile header is refreshed from cached login data and
 * the timer row is synced with the static countdown in TimerThread. Clicks go through onClick,
 * which either opens another activity itself or hands navigation to the HomePageController, and
 * most rows also log a statistics event.
 */
package com.belnomex.bevatingting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.hugo.android.scanner.CaptureActivity;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.AboutBevaTTActivity;
import com.belnomex.bevatingting.activity.ConnectGuideActivity;
import com.belnomex.bevatingting.activity.FeedbackActivity;
import com.belnomex.bevatingting.activity.UserInfoActivity;
import com.belnomex.bevatingting.activity.WebViewActivity;
import com.belnomex.bevatingting.bean.ChildInfoBean;
import com.belnomex.bevatingting.bean.UserInfoDataBean;
import com.belnomex.bevatingting.bean.VIPInfoBean;
import com.belnomex.bevatingting.bluetoothsdk.BlueToothConectUtil;
import com.belnomex.bevatingting.controller.HomePageController;
import com.belnomex.bevatingting.function.SettingController;
import com.belnomex.bevatingting.function.StatisticsUtil;
import com.belnomex.bevatingting.function.UserManageController;
import com.belnomex.bevatingting.utils.SharedPreferencesUtils;
import com.belnomex.bevatingting.utils.TimerThread;
import com.belnomex.bevatingting.view.TimerSeekBar;
import com.belnomex.bevatingting.view.TipToast;

import java.util.HashMap;

public class HomeNavMenuFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Set only by newInstance or the setter and not stored in the fragment arguments, so a
	 * fragment created any other way holds null here and onClick ignores every tap.
	 */
	private HomePageController mHomePageController;
	/**
	 * The login prompt and the logged-in profile panel below share one slot; initUserInfoView
	 * shows exactly one of them at a time.
	 */
	private View mVLogin;
	private View mVScan;
	private View mVConnect;
	private View mVRecent;
	private View mVMyFav;
	private View mVDown;
	private View mVTimer;
	/**
	 * Extra text inside the timer row that shows the minutes left; it is hidden whenever the timer
	 * is zero or below.
	 */
	private TextView mTvTimerExtra;
	/**
	 * Panel holding the seek bar; it starts hidden and is shown or hidden by tapping the timer
	 * row.
	 */
	private View mVTimerBar;
	private TimerSeekBar mSbTimer;
	private View mVCache;
	private View mVShop;
	private View mVFeedback;
	private View mVAbout;
	private ImageView mVWifiSetting;
	
	private View mVLoged;
	private ImageView mIvPortrait;
	private ImageView mIvIsVip;
	private ImageView mIvSex;
	private TextView mTvName;
	private TextView mTvAge;
	
	public static HomeNavMenuFragment newInstance(HomePageController controller) {
		HomeNavMenuFragment fragment = new HomeNavMenuFragment();
		fragment.setHomePageController(controller);
		return fragment;
	}

	public void setHomePageController(HomePageController controller) {
		this.mHomePageController = controller;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_nav_menu, null);
	}

	@Override
	protected void findViews(View rootV) {
		mVLogin = rootV.findViewById(R.id.llyt_navMenu_login);
		mVScan = rootV.findViewById(R.id.include_navMenu_scan);
		mVConnect = rootV.findViewById(R.id.include_navMenu_connect);
		mVRecent = rootV.findViewById(R.id.include_navMenu_recent);
		mVMyFav = rootV.findViewById(R.id.include_navMenu_myFav);
		mVDown = rootV.findViewById(R.id.include_navMenu_myDown);
		mVTimer = rootV.findViewById(R.id.include_navMenu_timer);
		// Each menu row is an include of one item layout, so the same child ids are looked up
		// inside each row view rather than in the root.
		mTvTimerExtra = (TextView) mVTimer.findViewById(R.id.tv_item_extra);
		mVTimerBar = rootV.findViewById(R.id.rlyt_navMenu_timerBar);
		mSbTimer = (TimerSeekBar) mVTimerBar.findViewById(R.id.sb_navMenu_timerBar);
		mVCache = rootV.findViewById(R.id.include_navMenu_cache);
		mVShop = rootV.findViewById(R.id.include_navMenu_shop);
		mVFeedback = rootV.findViewById(R.id.include_navMenu_feedback);
		mVAbout = rootV.findViewById(R.id.include_navMenu_about);
		mVWifiSetting = (ImageView) rootV.findViewById(R.id.iv_navMenu_wifi);
		
		mVLoged = rootV.findViewById(R.id.llyt_navMenu_loged);
		mIvPortrait = (ImageView) rootV.findViewById(R.id.iv_navMenu_portrait);
		mIvIsVip = (ImageView) rootV.findViewById(R.id.iv_navMenu_vipIcon);
		mIvSex = (ImageView) rootV.findViewById(R.id.iv_navMenu_sex);
		mTvName = (TextView) rootV.findViewById(R.id.tv_navMenu_name);
		mTvAge = (TextView) rootV.findViewById(R.id.tv_navMenu_age);
	}

	@Override
	protected void initViews() {
		mVLogin.setOnClickListener(this);
		mVLoged.setOnClickListener(this);
		mVScan.setOnClickListener(this);
		mVConnect.setOnClickListener(this);
		mVRecent.setOnClickListener(this);
		mVMyFav.setOnClickListener(this);
		mVDown.setOnClickListener(this);
		mVTimer.setOnClickListener(this);
		mVCache.setOnClickListener(this);
		mVShop.setOnClickListener(this);
		mVFeedback.setOnClickListener(this);
		mVAbout.setOnClickListener(this);
		mVWifiSetting.setOnClickListener(this);
		
		// These rows are hidden at start even though their labels, icons and click handling are
		// still set up below.
		mVScan.setVisibility(View.GONE);
		mVCache.setVisibility(View.GONE);
		mVTimerBar.setVisibility(View.GONE);
		
		TextView tv = null;
		
		// Labels and icons are set in code because every row shares one item layout, and
		// tv_item_name and iv_item_icon exist once per row.
		tv = (TextView) mVScan.findViewById(R.id.tv_item_name);
		tv.setText("扫一扫");
		tv = (TextView) mVConnect.findViewById(R.id.tv_item_name);
		tv.setText("连接故事机");
		tv = (TextView) mVRecent.findViewById(R.id.tv_item_name);
		tv.setText("最近播放");
		tv = (TextView) mVMyFav.findViewById(R.id.tv_item_name);
		tv.setText("我的收藏");
		tv = (TextView) mVDown.findViewById(R.id.tv_item_name);
		tv.setText("我的下载");
		tv = (TextView) mVTimer.findViewById(R.id.tv_item_name);
		tv.setText("定时关闭");
		tv = (TextView) mVCache.findViewById(R.id.tv_item_name);
		tv.setText("本地缓存");
		tv = (TextView) mVShop.findViewById(R.id.tv_item_name);
		tv.setText("贝瓦小店");
		tv = (TextView) mVFeedback.findViewById(R.id.tv_item_name);
		tv.setText("反馈意见");
		tv = (TextView) mVAbout.findViewById(R.id.tv_item_name);
		tv.setText("关于");
		
		ImageView iv = null;
		
		iv = (ImageView) mVScan.findViewById(R.id.iv_item_icon);
		iv.setImageResource(R.mipmap.ic_nav_menu_scan);
		iv = (ImageView) mVConnect.findViewById(R.id.iv_item_icon);
		iv.setImageResource(R.mipmap.ic_nav_menu_connect);
		iv = (ImageView) mVRecent.findViewById(R.id.iv_item_icon);
		iv.setImageResource(R.mipmap.ic_nav_menu_recent);
		iv = (ImageView) mVMyFav.findViewById(R.id.iv_item_icon);
		iv.setImageResource(R.mipmap.ic_nav_menu_collection);
		iv = (ImageView) mVDown.findViewById(R.id.iv_item_icon);
		iv.setImageResource(R.mipmap.ic_nav_menu_download);
		iv = (ImageView) mVTimer.findViewById(R.id.iv_item_icon);
		iv.setImageResource(R.mipmap.ic_nav_menu_timer);
		iv = (ImageView) mVCache.findViewById(R.id.iv_item_icon);
		iv.setImageResource(R.mipmap.ic_nav_menu_cache);
		iv = (ImageView) mVShop.findViewById(R.id.iv_item_icon);
		iv.setImageResource(R.mipmap.ic_nav_menu_shop);
		iv = (ImageView) mVFeedback.findViewById(R.id.iv_item_icon);
		iv.setImageResource(R.mipmap.ic_nav_menu_feedback);
		iv = (ImageView) mVAbout.findViewById(R.id.iv_item_icon);
		iv.setImageResource(R.mipmap.ic_nav_menu_about);
		
		// Only the feedback row loses its top divider.
		mVFeedback.findViewById(R.id.v_item_topDivider).setVisibility(View.GONE);
		
		// The Wi-Fi icon reflects the stored setting when the views are built; onClick flips both
		// the setting and the icon afterwards.
		SettingController settingController = new SettingController();
		boolean wifiOnly = settingController.isOnlyWifi();
		if(wifiOnly) {
			mVWifiSetting.setImageResource(R.mipmap.ic_nav_menu_wifi_on);
		}else {
			mVWifiSetting.setImageResource(R.mipmap.ic_nav_menu_wifi_off);
		}
		
		mSbTimer.setOnChangedListener(new TimerSeekBar.OnChangedListener() {
			@Override
			public void OnChanged(TimerSeekBar seekBar, int index) {
				// 每档15分钟，单位为秒
				TimerThread.timer = 15 * index * 60;
				// start is called for every index, including 0, after the static value has been
				// written.
				TimerThread.getInstance().start();
				
				// Values from the seek bar are whole multiples of 900 seconds, so the round-up to
				// 1 below only matters for a value already between 1 and 59.
				if(TimerThread.timer <= 0) {
					mTvTimerExtra.setVisibility(View.GONE);
				} else {
					int timeToShow = TimerThread.timer / 60;
					if(timeToShow == 0) {
						timeToShow = 1;
					}
					mTvTimerExtra.setVisibility(View.VISIBLE);
					mTvTimerExtra.setText("" + timeToShow + "分钟");
				}
			}
		});
	}

	@Override
	protected void adjustWidgetSize() {
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The profile is refreshed on every start so a login or logout done in another activity
		// shows up when the menu is visible again.
		initUserInfoView();
		// TimerThread.timer is read here as seconds left; a value of 45 gives 45 / 60 = 0, which
		// is shown as 1 minute so a running timer never reads as 0. The seek bar is reset only
		// when the timer has ended; otherwise it keeps its last position.
		if(TimerThread.timer <= 0) {
			mTvTimerExtra.setVisibility(View.GONE);
			mSbTimer.moveTo(0);
		} else {
			int timeToShow = TimerThread.timer / 60;
			mTvTimerExtra.setVisibility(View.VISIBLE);
			mTvTimerExtra.setText("" + (timeToShow==0? 1: timeToShow) + "分钟");
		}
	}
	
	/**
	 * Shows the profile only when logged in and both cached beans exist. If either is missing, the
	 * login flag is cleared and the login prompt is shown instead.
	 */
	public void initUserInfoView() {
		UserManageController userManageController = new UserManageController();
		// A true login flag alone is not enough: both cached beans are also read, and the flag is
		// reset if either is gone.
		if(userManageController.isLogin()) {
			// 读缓存用户信息和孩子信息
			ChildInfoBean childInfoBean = userManageController.getCacheChildInfo();
			UserInfoDataBean userInfoDataBean = userManageController.getCacheUserInfo();
			if(userInfoDataBean == null || childInfoBean == null) {
				// 清登录态
				userManageController.setLoginState(false);
				mVLoged.setVisibility(View.GONE);
				mVLogin.setVisibility(View.VISIBLE);
			}else {
				mVLoged.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the login row's space in the layout while the
				// profile is shown; the logged-out branches use GONE for the profile.
				mVLogin.setVisibility(View.INVISIBLE);
				
				VIPInfoBean vipInfoBean = userInfoDataBean.getVip_info();
				// The VIP badge shows only when the VIP info exists and its flag is exactly "Y"; a
				// missing bean or any other value hides it.
				if(vipInfoBean != null) {
					if("Y".equals(vipInfoBean.getIs_vip())) {
						mIvIsVip.setVisibility(View.VISIBLE);
					}else {
						mIvIsVip.setVisibility(View.GONE);
					}
				}else {
					mIvIsVip.setVisibility(View.GONE);
				}
				
				// Any gender other than exactly "male", null included, gets the girl icon.
				if("male".equals(childInfoBean.getGender())) {
					mIvSex.setImageResource(R.mipmap.ic_nav_menu_sex_boy);
				}else {
					mIvSex.setImageResource(R.mipmap.ic_nav_menu_sex_girl);
				}
				String nick = childInfoBean.getNick();
				// A null or empty nickname falls back to the default label.
				mTvName.setText(TextUtils.isEmpty(nick)? "宝宝": nick);
				mTvAge.setText("" + childInfoBean.getBirthday_fmt());
			}
		}else {
			mVLoged.setVisibility(View.GONE);
			mVLogin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Every row, including the Wi-Fi toggle and the ones that do not use the controller, is
		// ignored until a controller has been set.
		if(mHomePageController != null) {
			switch (v.getId()) {
			case R.id.iv_navMenu_wifi:
				// The stored value is read again at click time, then inverted; the icon, the saved
				// setting and the toast all follow the new value.
				SettingController settingController = new SettingController();
				boolean wifiOnly = settingController.isOnlyWifi();
				if(wifiOnly) {
					mVWifiSetting.setImageResource(R.mipmap.ic_nav_menu_wifi_off);
					settingController.setOnlyWifiDownload(false);
					TipToast.makeText(getActivity(), "仅wifi联网，已关闭", Toast.LENGTH_SHORT).show();
				}else {
					mVWifiSetting.setImageResource(R.mipmap.ic_nav_menu_wifi_on);
					settingController.setOnlyWifiDownload(true);
					TipToast.makeText(getActivity(), "仅wifi联网，已开启", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.llyt_navMenu_login:
				new UserManageController();
				mHomePageController.goLoginActivity();
				break;
			case R.id.llyt_navMenu_loged:
				UserInfoActivity.startSelf(getActivity(), 3);
				break;
			case R.id.include_navMenu_scan:
				Intent intentScan = new Intent(getActivity(), CaptureActivity.class);
				startActivity(intentScan);
				TipToast.makeText(getActivity(), "scan", Toast.LENGTH_SHORT).show();
				break;
			case R.id.include_navMenu_connect:
				// When the Bluetooth connection is already up only a toast is shown; otherwise the
				// connect guide opens. The statistics event after this is logged in both cases.
				if(BlueToothConectUtil.getConnectState()){
					TipToast.makeText(getActivity(), "已连接蓝牙贝瓦宝宝", Toast.LENGTH_SHORT).show();
				}else {
					ConnectGuideActivity.startSelf(getActivity());
				}
				// Every logged event uses the same event id with count 1, and only the
				// "performence" value differs between rows.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("performence", "connect");
				StatisticsUtil.onEvent(getActivity(), "beva2_side_guide", map, 1);
				break;
			case R.id.include_navMenu_recent:
				mHomePageController.goRecentPlayActivity();
				map = new HashMap<String, String>();
				map.put("performence", "最近播放");
				StatisticsUtil.onEvent(getActivity(), "beva2_side_guide", map, 1);
				break;
			case R.id.include_navMenu_myFav:
				mHomePageController.goMyFavouriteActivity();
				map = new HashMap<String, String>();
				map.put("performence", "我的收藏");
				StatisticsUtil.onEvent(getActivity(), "beva2_side_guide", map, 1);
				break;
			case R.id.include_navMenu_myDown:
				mHomePageController.goMyDownloadActivity();
				map = new HashMap<String, String>();
				map.put("performence", "我的下载");
				StatisticsUtil.onEvent(getActivity(), "beva2_side_guide", map, 1);
				break;
			case R.id.include_navMenu_timer:
				// Tapping the timer row only shows or hides the seek bar panel; the timer itself
				// is changed only from the seek bar listener.
				if(mVTimerBar.getVisibility() == View.VISIBLE) {
					mVTimerBar.setVisibility(View.GONE);
				}else {
					mVTimerBar.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.include_navMenu_cache:
				TipToast.makeText(getActivity(), "scan", Toast.LENGTH_SHORT).show();
				break;
			case R.id.include_navMenu_shop:
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				// The shop page opens in the shared web view activity with its URL read from
				// shared preferences, a title from string resources, and a flag telling that
				// activity this is the shop.
				intent.putExtra("url", SharedPreferencesUtils.getBevaShopUrl());
				intent.putExtra("title", getResources().getString(R.string.info_bevashop));
				intent.putExtra("isBevaShop", true);
				startActivity(intent);
				map = new HashMap<String, String>();
				map.put("performence", "贝瓦小店");
				StatisticsUtil.onEvent(getActivity(), "beva2_side_guide", map, 1);
				break;
			case R.id.include_navMenu_feedback:
				Intent intentFeedback = new Intent(getActivity(), FeedbackActivity.class);
				startActivity(intentFeedback);
				map = new HashMap<String, String>();
				map.put("performence", "反馈意见");
				StatisticsUtil.onEvent(getActivity(), "beva2_side_guide", map, 1);
				break;
			case R.id.include_navMenu_about:
				AboutBevaTTActivity.startSelf(getActivity());
				break;
			default:
				break;
			}
		}
	}
}

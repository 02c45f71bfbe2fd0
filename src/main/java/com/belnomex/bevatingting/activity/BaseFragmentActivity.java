/*
 * Base activity for the app's screens. onCreate fixes the setup order: the subclass builds its
 * layout, finds and initialises widgets and sizes them, then a Bluetooth receiver is registered.
 * Binding PlayService hands back a PlayerEngine, and the engine's listener callbacks keep a player
 * bar up to date. That bar is created on first use and wrapped around the window content.
 * playTrack and the download helpers check the wifi-only preference first, and playTrack refills
 * the default playlist database according to the list type. onDestroy undoes the receiver
 * registration, the ActivityManager entry and the service binding.
 */
package com.belnomex.bevatingting.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.ActivityManager;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.downloadmanager.DownloadJob;
import com.belnomex.bevatingting.downloadmanager.DownloadManagerListener;
import com.belnomex.bevatingting.function.MediaPlayerManage;
import com.belnomex.bevatingting.function.StatisticsUtil;
import com.belnomex.bevatingting.media.Playlist;
import com.belnomex.bevatingting.media.Track;
import com.belnomex.bevatingting.playbackengine.PlayerEngine;
import com.belnomex.bevatingting.playbackengine.PlayerEngineListener;
import com.belnomex.bevatingting.service.PlayService;
import com.belnomex.bevatingting.utils.NetworkStateUtil;
import com.belnomex.bevatingting.utils.SharedPreferencesUtils;
import com.belnomex.bevatingting.view.NetworkChooseWindow;
import com.belnomex.bevatingting.view.TipToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

public abstract class BaseFragmentActivity extends FragmentActivity {
    protected FragmentManager mFragmentManager;
    protected InputMethodManager mInputMethodManager;
    protected ImageLoader mImageLoader;
    protected boolean showPlayBarIfNeeded;
    /**
     * Static, so every instance of every subclass shares it. It holds the last type passed to
     * playTrack and is written nowhere else here.
     */
    protected static int playlistType;

    /**
     * Null until onServiceConnected runs, which is why most callers check it before use.
     */
    public PlayerEngine mPlayerEngine;
    /**
     * mVPlayerBar stays null until the first showPlayerBar call; isPlayerBarShowing relies on that
     * null to report false.
     */
    protected View mPlayerRoot,mVPlayerBar;
    protected ImageView mIvPlayOrPause,mIvNext;
    protected TextView mTvName;
    protected MediaPlayerManage mMediaPlayerManager;
    protected Playlist mPlaylist;
    /**
     * Set in bindPlayerService and never cleared here, so releaseResource unbinds whenever a bind
     * was ever requested.
     */
    private boolean mServiceBound;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each hook below depends on the one before it: findViews needs the layout set by
        // setContentView, and adjustWidgetSize runs after initWidget.
        super.onCreate(savedInstanceState);
        mFragmentManager = getSupportFragmentManager();
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mImageLoader = BTApplication.getImageLoader();
		// Paired with removeActivity in onDestroy, so the shared manager tracks only live
		// instances.
		ActivityManager.getInstance().addActivity(this);
        PushAgent.getInstance(this).onAppStart();
        setContentView();
        findViews();
        initWidget();
        adjustWidgetSize();
        registerBroadcastReceiver();
    }
	
    protected abstract void setContentView();

	protected abstract void findViews();

    protected abstract void initWidget();

    protected abstract void adjustWidgetSize();

    /**
     * Empty default that subclasses may override.
     */
    public void showDefaultView(boolean show) {

    }
    
    public void hideSoftInput(View view) {
    	// Focus is cleared first so the view gives up the input connection before the keyboard is
    	// hidden.
    	view.clearFocus();
    	mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    
    public void showSoftInput(View view) {
    	mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
    
    /**
     * Receives the three Bluetooth actions registered below; onReceive does nothing in this class.
     */
    private BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {    
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    
    private void registerBroadcastReceiver() {
        // One receiver instance is registered with three filters, and the single
        // unregisterReceiver call in onDestroy removes it for all of them.
        IntentFilter stateChangeFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");    
        IntentFilter connectedFilter = new IntentFilter("android.bluetooth.device.action.ACL_CONNECTED");    
        IntentFilter disConnectedFilter = new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED");    

        registerReceiver(stateChangeReceiver,stateChangeFilter);
        registerReceiver(stateChangeReceiver,connectedFilter);
        registerReceiver(stateChangeReceiver,disConnectedFilter);
    }
    
    /**
     * 显示或隐藏播放条
     */
    public void showPlayerBar(boolean show)	{
        // Only the first call builds the bar and restructures the window; later calls just switch
        // its visibility.
        if (mVPlayerBar == null) {
        	mVPlayerBar = LayoutInflater.from(this).inflate(R.layout.view_player_bar, null);
        	mPlayerRoot = mVPlayerBar.findViewById(R.id.rlyt_playBar_root);
        	mIvPlayOrPause = (ImageView) mVPlayerBar.findViewById(R.id.iv_playBar_playOrPause);
        	mIvNext = (ImageView) mVPlayerBar.findViewById(R.id.iv_playBar_next);
        	mTvName = (TextView) mVPlayerBar.findViewById(R.id.tv_playBar_name);

        	mPlayerRoot.setOnClickListener(mOnPlayerBarItemClickListener);
        	mIvPlayOrPause.setOnClickListener(mOnPlayerBarItemClickListener);
        	mIvNext.setOnClickListener(mOnPlayerBarItemClickListener);
        	
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView(); 
            // The decor view's first child, the window's content tree, is detached so it can be
            // re-parented under a new RelativeLayout.
            View childView = decorView.getChildAt(0);
            
            decorView.removeView(childView);
            
        	RelativeLayout outLay = new RelativeLayout(this);//view外层布局
        	FrameLayout.LayoutParams outLayParams = new FrameLayout.LayoutParams(
            		FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        	RelativeLayout.LayoutParams childLayparams = new RelativeLayout.LayoutParams(
        			ViewGroup.LayoutParams.MATCH_PARENT, 
            		ViewGroup.LayoutParams.MATCH_PARENT);
        	RelativeLayout.LayoutParams playerBarParams = new RelativeLayout.LayoutParams(
            		ViewGroup.LayoutParams.MATCH_PARENT, 
                    getResources().getDimensionPixelSize(R.dimen.player_bar_height));
        	
        	// ABOVE is resolved among outLay's direct children, so the content fills whatever
        	// height is left above the bar, which is pinned to the bottom.
        	childLayparams.addRule(RelativeLayout.ABOVE, R.id.rlyt_playBar_root);
        	playerBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        	// Added to outLay before the content, so the content is drawn beneath and the bar
        	// stays on top.
        	outLay.addView(mVPlayerBar, playerBarParams);
        	outLay.addView(childView, childLayparams);
        	
        	decorView.addView(outLay);
		}
        
        // Showing the bar also refreshes the title from the engine's selected track. Hiding uses
        // GONE, so the content's ABOVE rule lets it take the full height again.
        if (show) {
        	mVPlayerBar.setVisibility(View.VISIBLE);
 	        if (mPlayerEngine != null) {                       
	        	Track track = mPlayerEngine.getPlaylist().getTrack(mPlayerEngine.getSelectedPosition());
        		if (track != null) mTvName.setText(track.getName());
	        }
		} else {
			mVPlayerBar.setVisibility(View.GONE);
		}
    }
    
    /**
     * 当前播放条是否显示
     * @return 是否显示
     */
    public boolean isPlayerBarShowing() {
        // INVISIBLE still counts as showing; only GONE or a bar that was never built gives false.
        return mVPlayerBar != null && mVPlayerBar.getVisibility() != View.GONE;
    }
    
    public View getPlayerBar() {
        return mVPlayerBar;
    }

    /**
     * 初始化播放歌单
     */
    public void initPlayList(List<Track> tracks)	{
    	// A new Playlist object replaces any earlier one. The engine receives it only if already
    	// bound; an engine bound later does not get it from here.
    	mPlaylist = new Playlist();
    	mPlaylist.addTracks(tracks);
        if (mPlayerEngine != null) {
        	mPlayerEngine.setPlaylist(mPlaylist);
		}
    }
    
    //--------------------------------------------------------------------------
    //********************************* 播放引擎 ********************************
    //--------------------------------------------------------------------------
    /**
     * 播放条的监听器
     */
    private View.OnClickListener mOnPlayerBarItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.rlyt_playBar_root:
            	// Tapping anywhere on the bar outside the two buttons opens the full player
            	// screen.
            	PlayingActivity.startSelf(BaseFragmentActivity.this);
                break;
            case R.id.iv_playBar_next:
                if (mPlayerEngine != null) {
                    mPlayerEngine.next();
                }
                break;
            case R.id.iv_playBar_playOrPause:
                if (mPlayerEngine != null) {
                    // The icon is not changed here; the engine's onPause and onStartAfterPause
                    // callbacks update it.
                    if (mPlayerEngine.isPlaying()) {
                        mPlayerEngine.pause();
                    } else {
                        mPlayerEngine.playAfterPause();
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    /** 
     * 绑定播放服务 
      * @param showPlayBar 是否显示播放条(若显示,则在播放列表播放时显示)
     */
    public void bindPlayerService(boolean showPlayBar)	{
         // Stored before binding so onServiceConnected can read it when the connection arrives.
         showPlayBarIfNeeded = showPlayBar;
		 Intent bindIntent = new Intent(this, PlayService.class);
		 bindService(bindIntent, mPlayerServiceConnection, Context.BIND_AUTO_CREATE);
		 // Set whatever bindService returns.
		 mServiceBound = true;
	}

    private ServiceConnection mPlayerServiceConnection = new ServiceConnection()    {
        public void onServiceDisconnected(ComponentName name) {
        	
        }

    	public void onServiceConnected(ComponentName name, IBinder service)	{
    		// PlayService's binder must implement PlayerEngine, or this cast throws.
    		mPlayerEngine = (PlayerEngine)service;
    		mPlayerEngine.setPlayBackEngineListener(mPlayerEngineListener);
    		// On connect the bar appears only if music is already playing, so a paused session
    		// leaves it hidden until a later engine callback.
    		if ( showPlayBarIfNeeded && mPlayerEngine.isPlaying() ) {
    			showPlayerBar(true);
    			mIvPlayOrPause.setImageResource(R.mipmap.ic_playbar_stop);
    		}
    		// 通知当前播放的歌曲
            if (mPlayerEngine.getPlaylist() != null) {
            	List<Track> tracks = mPlayerEngine.getPlaylist().getPlaylist();
            	final int currentPlayingPos = mPlayerEngine.getSelectedPosition();
                // Guards the index, e.g. with 3 tracks and selected position 3 the callback is
                // skipped.
                if (tracks != null && tracks.size() > currentPlayingPos) {
                    onEnginePlay(tracks.get(currentPlayingPos));
                }
            }
    	}
    };

    private PlayerEngineListener mPlayerEngineListener = new PlayerEngineListener() {
        @Override
        public void onTrackProgress(int pos) {
            //当前歌曲播放进度
        }
        
        @Override
        public void onSwitch(int pos) {
        	// The listener is set only after mPlayerEngine is assigned, so the engine is present
        	// whenever these callbacks fire.
        	Track track = mPlayerEngine.getPlaylist().getTrack(pos);
            onEnginePlay(track);
            if (mTvName != null) {
                mTvName.setText(track.getName());
            }
            if (showPlayBarIfNeeded) {
    			showPlayerBar(true);
    			mIvPlayOrPause.setImageResource(R.mipmap.ic_playbar_stop);
    		}
            // Every switched-to track is added to the recent playlist database, which playTrack
            // type 5 later plays from.
            BTApplication.getRecentPlaylistDatabaseConnector().addOneInRencentPlaylist(track);
        }
        
        @Override
        public void onPrepared() {
        }
        @Override
        public void onPreparing() {
        	// Icon convention across callbacks: the stop icon while preparing or playing, the play
        	// icon when paused.
        	if (showPlayBarIfNeeded) {
    			showPlayerBar(true);
    			mIvPlayOrPause.setImageResource(R.mipmap.ic_playbar_stop);
    		}
            Log.d("test", "preparing");
        }
        
        @Override
        public void onPause() {
            if (showPlayBarIfNeeded) {
    			showPlayerBar(true);
    			mIvPlayOrPause.setImageResource(R.mipmap.ic_playbar_play);
    		}
        }
        @Override
        public void onStartAfterPause() {
        	if (showPlayBarIfNeeded) {
    			showPlayerBar(true);
    			mIvPlayOrPause.setImageResource(R.mipmap.ic_playbar_stop);
    		}
        }

        @Override
        public void onBufferingUpdate(int percent) {

        }

        @Override
        public void onCompletition() {
        }
        
		@Override
		public boolean onNetState() {
			// The engine asks the activity whether playback may use the network. checkNetState
			// shows no chooser or toast, unlike the gate in playTrack.
			return BaseFragmentActivity.this.checkNetState();
		}
    };
    
    /*********************************** 播放 ********************************/
    
    public void playTrack(int type, int pos)	{
    	// Assigned before the network gate, so a call that is then blocked still changes the
    	// shared type.
    	playlistType = type;
    	
    	// 检查网络连接
    	ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
 		NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
 		// The wifi-only gate is skipped for type 2, which the switch below marks as local mode. If
 		// the gate trips and getNetState is neither MOBILE nor NONE, playback carries on.
 		if(SharedPreferencesUtils.isOnlyWifi() 
 				&& type != 2
 				&& (wifiState == null || NetworkInfo.State.CONNECTED != wifiState)) {
 			// On mobile data the chooser window is shown and the call returns without building a
 			// playlist.
 			if (NetworkStateUtil.getNetState(this) == NetworkStateUtil.MOBILE) {
 				// 显示网络选择View
 				NetworkChooseWindow chooseWindow = new NetworkChooseWindow(this);
 				chooseWindow.show(this.getWindow().getDecorView());
 				return;
 			}else if(NetworkStateUtil.getNetState(this) == NetworkStateUtil.NONE){
 				TipToast.makeText(BTApplication.getContext(), "无网络", Toast.LENGTH_SHORT).show();
 				return ;
 			}
 		}
    	
    	// 建播放列表
		if (mPlaylist != null) {
			// Reuses the existing Playlist object when there is one, emptying it before the refill
			// below.
			mPlaylist.clear();
        } else {
			mPlaylist = new Playlist();
		}
    	
    	// Types 1 and 4 only leave local mode and keep the default playlist as it is. Types 2, 3
    	// and 5 replace its contents with downloads, favourites or recent tracks. Any other type
    	// changes neither the engine mode nor the database.
    	switch(type)    {
    	case 1:
    		if (mPlayerEngine != null) mPlayerEngine.eraseLocalMode();
    		break;
    	case 2:  // 本地模式
    		if (mPlayerEngine != null) mPlayerEngine.startLocalMode();
    		BTApplication.getDefaultPlaylistDatabaseConnector().deleteAllInDefaultPlaylist();
    		BTApplication.getDefaultPlaylistDatabaseConnector().addALLInDefaultPlaylist(BTApplication.getDownloadManager().getCompletedJobs());
    		break;
    	case 3:	 // 本地收藏列表
    		if (mPlayerEngine != null) mPlayerEngine.eraseLocalMode();
    		BTApplication.getDefaultPlaylistDatabaseConnector().deleteAllInDefaultPlaylist();
    		BTApplication.getDefaultPlaylistDatabaseConnector().addALLInDefaultPlaylist(BTApplication.getFavPlaylistDatabaseConnector().getFavPlaylist());
    		break;
    	case 4:
    		if (mPlayerEngine != null) mPlayerEngine.eraseLocalMode();
    		break;
    	case 5:	 // 最近播放列表
    		if (mPlayerEngine != null) mPlayerEngine.eraseLocalMode();
    		BTApplication.getDefaultPlaylistDatabaseConnector().deleteAllInDefaultPlaylist();
    		BTApplication.getDefaultPlaylistDatabaseConnector().addALLInDefaultPlaylist(BTApplication.getRecentPlaylistDatabaseConnector().getRecentPlaylist());
    		break;
    	}
    	
    	// Whatever the type, the tracks come from the default playlist database. For types 1 and 4
    	// it therefore plays what an earlier caller stored there.
    	mPlaylist.addTracks(BTApplication.getDefaultPlaylistDatabaseConnector().getDefaultPlaylist());
    	BTApplication.isFirstPlay = false; 
        // With no bound engine the playlist is built but nothing plays, and pos is ignored.
        if (mPlayerEngine != null) {
    		mPlayerEngine.setPlaylist(mPlaylist);
    		mPlayerEngine.jumpTo(pos);
		}
	}

    /**
     * 播放歌曲的回调
     */
    public void onEnginePlay(Track track) {

    }

    // 在播放之前判断网络状态
    public boolean checkNetState() {
        // 检查网络连接
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // True when the preference is off or wifi is connected. For example, with the preference
        // on and wifi disconnected, it returns false.
        return !SharedPreferencesUtils.isOnlyWifi() || (wifiState != null && NetworkInfo.State.CONNECTED == wifiState);
    }
 

	
	/*********************************** 下载 ********************************/
	
	/** 下载歌曲 */
	public boolean download(Track track)	{
		boolean ret = false;
		// The listener's gate may show the chooser or a toast. It returns false when blocked, in
		// which case no toast about the queue appears.
		if(downloadManagerListener.onNetState()){
			// False from the manager means the track was already queued, which selects the second
			// toast.
			ret = BTApplication.getDownloadManager().addOneInQueued(track, null);
			if (ret) {
				TipToast.makeText(this, "歌曲已加入下载列表", Toast.LENGTH_SHORT).show();
			} else {
				TipToast.makeText(this, "歌曲已添加过了", Toast.LENGTH_SHORT).show();
			}
		}
		return ret;
	}
	
	/** 获取已下载的(完成)歌曲 */
	public List<Track> getCompleteDownloadTracks()	{
		return BTApplication.getDownloadManager().getCompletedJobs();
	}
	
	/** 获取未完成下载的Job(正在下载或等待下载的,当前下载列表) */
	public List<DownloadJob> getUnCompleteDownloadJobs()	{
		return BTApplication.getDownloadManager().getQueuedJobs();
	} 
	
	/** 下载列表 */
	public void downloadAll(List<Track> tracks)	{
		// No network gate runs here; the listener is handed to the manager, which may call
		// onNetState itself. A count of 0 gives the already-downloaded toast.
		int count = BTApplication.getDownloadManager().addALLInQueued(tracks,downloadManagerListener);
		if (count > 0) {
			TipToast.makeText(this, count + "首单曲加入下载列表", Toast.LENGTH_SHORT).show();
		} else {
			TipToast.makeText(this, "歌曲已下载或正在下载", Toast.LENGTH_SHORT).show();
		}
	}
	
	private DownloadManagerListener downloadManagerListener = new DownloadManagerListener() {
		@Override
		public boolean onNetState() {

			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			 // Unlike playTrack, a blocked state that is neither MOBILE nor NONE still returns
			 // false here, so downloading never falls through.
			 if(SharedPreferencesUtils.isOnlyWifi() && (wifiState == null || NetworkInfo.State.CONNECTED != wifiState)) {
				 if (NetworkStateUtil.getNetState(BaseFragmentActivity.this) == NetworkStateUtil.MOBILE) {
						// 显示网络选择View
					 NetworkChooseWindow chooseWindow = new NetworkChooseWindow(BaseFragmentActivity.this);
					 chooseWindow.show(BaseFragmentActivity.this.getWindow().getDecorView());
		 			return false;
				 }else if(NetworkStateUtil.getNetState(BaseFragmentActivity.this) == NetworkStateUtil.NONE){
	 				TipToast.makeText(BTApplication.getContext(), "无网络", Toast.LENGTH_SHORT).show();
		 			return false;
				 }
				 return false;
			 }
			 return true;
		}
	};
	
	//--------------------------------------------------------------------------
	//********************************* Other **********************************
	//--------------------------------------------------------------------------
	@Override
	public void onResume()	{
		super.onResume();
		// Resume statistics go through StatisticsUtil with the argument 1, while onPause calls
		// MobclickAgent directly.
		StatisticsUtil.onResume(this, 1);
	}
	
	@Override
    public void onPause()	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
    protected void onDestroy()	{
		super.onDestroy();
		// Must match the registration made in onCreate; this line assumes
		// registerBroadcastReceiver ran.
		unregisterReceiver(stateChangeReceiver);
		ActivityManager.getInstance().removeActivity(this);
		// Subclasses that override releaseResource must call super, or the player service stays
		// bound.
		releaseResource();
	}
	
	protected void releaseResource()	{
		// The service is unbound whenever bindPlayerService bound it, connected yet or not.
		if (mServiceBound) {
			unbindService(mPlayerServiceConnection);
		}
	}
	public void showLoadingView(boolean show) {
		// Looks the id up in the current content, so layouts without a loading view make this a
		// no-op.
		View view = this.findViewById(R.id.llyt_loading_root);
		if (view != null) {
			if (show) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}
	public void showFailView(boolean show, final int iconId, String tipText,
			String btn1Text, String btn2Text, final OnFailViewBtnClickListener listener) {
		View view = this.findViewById(R.id.rlyt_default_root);
		// The method returns early if the default view or any of its four child views is missing.
		if (view != null) {
			ImageView iconV = (ImageView) view.findViewById(R.id.iv_default_beva);
			TextView tipV = (TextView) view.findViewById(R.id.tv_default_tip);
			TextView btn1V = (TextView) view.findViewById(R.id.tv_default_goOtherPage);
			TextView btn2V = (TextView) view.findViewById(R.id.tv_default_reload);

			if (view == null || iconV == null || tipV == null || btn1V == null
					|| btn2V == null) {
				return;
			}

			if (!show) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);

				// A non-positive iconId hides the icon, so 0 means no icon.
				if (iconId > 0) {
					iconV.setVisibility(View.VISIBLE);
					iconV.setImageResource(iconId);
				} else {
					iconV.setVisibility(View.GONE);
				}

				// An empty tipText keeps whatever text the view already shows.
				if (!TextUtils.isEmpty(tipText)) {
					tipV.setText(tipText);
				}
				if (!TextUtils.isEmpty(btn1Text)) {
					btn1V.setText(btn1Text);
					btn1V.setVisibility(View.VISIBLE);
					// A new click listener is attached on every show, replacing the previous one;
					// a null listener makes taps do nothing.
					btn1V.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(listener != null) listener.onBtn1Click();
						}
					});
				} else {
					btn1V.setVisibility(View.GONE);
				}
				
				if (!TextUtils.isEmpty(btn2Text)) {
					btn2V.setText(btn2Text);
					btn2V.setVisibility(View.VISIBLE);
					btn2V.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(listener != null) listener.onBtn2Click();
						}
					});
				} else {
					btn2V.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Callbacks for the two buttons of the failure view shown by showFailView.
	 */
	public interface OnFailViewBtnClickListener {
		public void onBtn1Click();
		public void onBtn2Click();
	}
}

/*
 * Hosts the app's home screen: a bottom bar that swaps fragments in the shared content container,
 * plus actions that open other screens. Tab content depends on the global URL config. When it is
 * missing, initData shows a loading fragment and asks HomeController for it. onLoadSuccess stores
 * the config and selects the content-library tab, and onLoadError shows a retry screen. The
 * activity also forwards incoming link extras to other screens and checks for updates once. It
 * spins the bottom-bar player icon while audio plays and confirms the back key with an exit
 * dialog.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.andrcool.gather.GatherService;
import com.belnomex.analytic.Analytics;
import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.audioplayer.OnAudioPlayerListener;
import com.belnomex.bevatingting.audioplayer.PlayerList;
import com.belnomex.bevatingting.beans.config.TtConfig;
import com.belnomex.bevatingting.beans.config.TtUrlConfig;
import com.belnomex.bevatingting.constant.TTConstants;
import com.belnomex.bevatingting.controller.HomeController;
import com.belnomex.bevatingting.fragment.ContentLibFrag;
import com.belnomex.bevatingting.fragment.HomeDefaultErrorFrag;
import com.belnomex.bevatingting.fragment.HomeDefaultLoadingFrag;
import com.belnomex.bevatingting.fragment.HomeRecommendFrag;
import com.belnomex.bevatingting.fragment.MineFrag;
import com.belnomex.bevatingting.fute.AppLinkService;
import com.belnomex.bevatingting.update.TtUpdatePopupWindow;
import com.belnomex.bevatingting.update.UpdateManager;
import com.belnomex.bevatingting.view.popups.TtExitPopupWindow;
import com.gy.appbase.controller.BaseFragmentActivityController;
import com.gy.appbase.controller.IDataLoadCallback;
import com.gy.appbase.inject.ViewInject;
import com.gy.utils.app.AppUtils;
import com.gy.utils.audio.mediaplayer.MediaStatus;
import com.gy.utils.constants.AppConstants;
import com.gy.utils.log.LogUtils;

public class HomeActivity extends BaseTtActivity implements View.OnClickListener, IDataLoadCallback {
    @ViewInject(R.id.llyt_bottomBar_Recommand)
    private View mVRec;
    @ViewInject(R.id.llyt_bottomBar_contentLib)
    private View mVContentLib;
    @ViewInject(R.id.llyt_bottomBar_beva)
    private View mVBeva;
    @ViewInject(R.id.llyt_bottomBar_chat)
    private View mVChat;
    @ViewInject(R.id.llyt_bottomBar_mine)
    private View mVMine;
    @ViewInject(R.id.v_fute)
    private View mVFute;

    @ViewInject(R.id.iv_bottomBar_recommand)
    private ImageView mIvRec;
    @ViewInject(R.id.iv_bottomBar_contentLib)
    private ImageView mIvContentLib;
    @ViewInject(R.id.iv_bottomBar_beva)
    private ImageView mIvBeva;
    @ViewInject(R.id.iv_bottomBar_chat)
    private ImageView mIvChat;
    @ViewInject(R.id.iv_bottomBar_mine)
    private ImageView mIvMine;
    @ViewInject(R.id.iv_msg_tip)
    private ImageView mIvMsgTip;
    @ViewInject(R.id.iv_guide)
    private ImageView mIvGuide;

    private TtExitPopupWindow ttExitPopupWindow;

    /**
     * Index of the tab shown in the content container: 0 recommend, 1 content library, 3 mine.
     * initViews sets it to 1, so the content library is the default tab.
     */
    private int selectedItem = 0;

    /**
     * Set by the first onWindowFocusChanged call, so the update check runs at most once per
     * activity instance.
     */
    private boolean isUpdateChecked = false;
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, which Android
     * requires in that case.
     */
    public static void startSelfForFute(Context context, boolean showLockScreen) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("showLockScreen", showLockScreen);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The extra is read in onStart and onNewIntent, which route link-like values to other screens.
     */
    public static void startSelf(Context context, String extra) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("extra", extra);
        context.startActivity(intent);
    }

    @Override
    protected void setContent(Bundle savedInstanceState) {
        // This is the first lifecycle hook the base class calls here; the layout must be set
        // before the view fields are used in initViews.
        LogUtils.d("dev.HomeActivity", getClass().getSimpleName() + " --> setContent");
        setTranslucentStatus(true);
        setContentView(R.layout.activity_home);
        GatherService.startGather(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mVRec.setOnClickListener(this);
        mVContentLib.setOnClickListener(this);
        mVBeva.setOnClickListener(this);
        mVChat.setOnClickListener(this);
        mVMine.setOnClickListener(this);
        mVFute.setOnClickListener(this);
        // Overrides the field's initial 0, so the first tab shown after the config loads is the
        // content library (1).
        selectedItem = 1;
    }

    @Override
    protected BaseFragmentActivityController instanceController() {
        // The casts of mController to HomeController in this class depend on this factory
        // returning that type.
        return HomeController.getInstance(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initData();
        // The player listener is added in onStart and removed in onStop. updatePlayerStatus
        // pushes the current state, so the icon animation matches playback right away.
        BTApplication.getAudioPlayer().addOnAudioPlayerListener(onAudioPlayerListener);
        BTApplication.getAudioPlayer().updatePlayerStatus();
        String extra = getIntent().getStringExtra("extra");
        // The extra is consumed only when the app is already running and the value starts with the
        // app scheme or "http". Clearing it afterwards stops the next onStart from opening the
        // same screen again.
        if (!TextUtils.isEmpty(extra) && BTApplication.appState != BTApplication.AppState.NewerCreated && (extra.startsWith("bevatt://") || extra.startsWith("http"))) {
            ActivityStarter.startRecActivity(this, "示例推荐", extra, "");
            getIntent().putExtra("extra", "");
        } else if (!TextUtils.isEmpty(extra) && BTApplication.appState == BTApplication.AppState.NewerCreated) {
            // A link that arrives in a new process goes through the welcome screen, as in onNewIntent.
            ActivityStarter.startSplashActivity(this, extra);
            // finish() is needed because the splash screen takes over handling the link.
            finish();
        }
        // When the link service is absent or not connected, the fute entry is hidden and the
        // service is started with the application context, so it does not hold a reference to this
        // activity.
        if (AppLinkService.getInstance() == null || !AppLinkService.getInstance().isAppConnected()){
            mVFute.setVisibility(View.GONE);
            Intent intent = new Intent();
            intent.setClass(BTApplication.getApplication(), AppLinkService.class);
            BTApplication.getApplication().startService(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        BTApplication.getAudioPlayer().removeOnAudioPlayerListener(onAudioPlayerListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is not installed with setIntent, so both it and getIntent() have their
        // extra cleared. That keeps onStart from replaying the link.
        String extra = intent.getStringExtra("extra");
        // An extra that matches neither prefix, while the app is not newly created, is ignored.
        if (!TextUtils.isEmpty(extra) && BTApplication.appState != BTApplication.AppState.NewerCreated) {
            if (extra.startsWith("bevatt://") || extra.startsWith("http")) {
                ActivityStarter.startRecActivity(this, "示例推荐", extra, "");
                getIntent().putExtra("extra", "");
                intent.putExtra("extra", "");
            }
        } else if (!TextUtils.isEmpty(extra) && BTApplication.appState == BTApplication.AppState.NewerCreated) {
            ActivityStarter.startSplashActivity(this, extra);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLinkService appLinkService = AppLinkService.getInstance();
        if (appLinkService != null){
            // Runs only if the link service instance still exists at destroy time.
            appLinkService.resetProxy();
        }
    }

    private void initData() {
        // A valid cached config shows the remembered tab at once. Otherwise the loading fragment
        // fills the container until onLoadSuccess or onLoadError replaces it.
        if (BTApplication.getTtUrlConfig() !=  null && BTApplication.getTtUrlConfig().isCorrect()) {
            setSelectedItem(selectedItem);
        } else {
            mController.showFragment(getSupportFragmentManager(), true, null, R.id.flyt_content, HomeDefaultLoadingFrag.class);
            ((HomeController) mController).loadData("TTConfig", null, this, true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The update listener is registered before getUpdateInfo so that a fast result still
        // reaches it.
        if (!isUpdateChecked){
            UpdateManager.getInstance().setOnUpdateListener(onUpdateListener);
            UpdateManager.getInstance().getUpdateInfo();
            isUpdateChecked = true;
        }
    }

    @Override
    public void onLoadSuccess(String key, Object data, Object extra) {
        // Assumes the "TTConfig" load yields a TtConfig object.
        TtConfig ttConfig = (TtConfig) data;
        // The top-level hash is copied into systemUrl before the validity check, so both the saved
        // copy and the global copy carry it.
        ttConfig.systemUrl.hash = ttConfig.hash;
        if (ttConfig.systemUrl.isCorrect()) {
            // Saved under an empty key and then made global, so later initData calls skip the
            // network load.
            BTApplication.getPreferenceUtils().save("", ttConfig.systemUrl);
            //带入全局
            BTApplication.setTtUrlConfig(ttConfig.systemUrl);
            // A successful load always lands on the content library, whatever selectedItem held
            // before.
            setSelectedItem(1);
        } else {
            onLoadError("", extra);
        }
    }

    @Override
    public void onLoadFail(String key, Object extra) {

    }

    @Override
    public void onLoadError(String key, Object extra) {
        // The error fragment's first button opens downloads and the second retries, through
        // defaultNetErrorFragCallback.
        HomeDefaultErrorFrag defaultErrorFrag = (HomeDefaultErrorFrag)mController.showFragment(getSupportFragmentManager(), true, null, R.id.flyt_content, HomeDefaultErrorFrag.class);
        defaultErrorFrag.setCallback(defaultNetErrorFragCallback);
        defaultErrorFrag.setContent(R.mipmap.img_default_net_error, getResources().getString(R.string.default_load_error), getResources().getString(R.string.mine_download), getResources().getString(R.string.default_reload));
        clearSelectedItem();
        // After the icons are reset, only the content-library icon shows as selected, matching the
        // tab that the retry leads to.
        mIvContentLib.setImageResource(R.mipmap.img_home_bottom_bar_recommand_selected);
    }

    @Override
    public void onClick(View v) {
        // These checks test only for null, unlike initData, which also requires isCorrect().
        TtUrlConfig ttUrlConfig = BTApplication.getTtUrlConfig();
        switch (v.getId()) {
            case R.id.llyt_bottomBar_Recommand:
                if (ttUrlConfig != null) {
                    setSelectedItem(0);
                }
                break;
            case R.id.llyt_bottomBar_contentLib:
                // With no config, tapping the content library retries the config load rather than
                // switching tabs.
                if (ttUrlConfig == null) {
                    initData();
                } else {
                    setSelectedItem(1);
                    Analytics.onEvent(this, "bb3_home_bottom_bar", new String[]{"name"}, new String[]{"contentLib"});
                }
                break;
            case R.id.llyt_bottomBar_beva:
                // The player opens whether or not a config is loaded.
                ActivityStarter.startPlayerActivity(this);
                Analytics.onEvent(this, "bb3_home_bottom_bar", new String[]{"name"}, new String[]{"player"});
                break;
            case R.id.llyt_bottomBar_chat:
                if (ttUrlConfig != null) {
                    ActivityStarter.startChatActivity(this);
                }
                break;
            case R.id.llyt_bottomBar_mine:
                // Mine needs no config, since MineFrag is shown unconditionally.
                setSelectedItem(3);
                Analytics.onEvent(this, "bb3_home_bottom_bar", new String[]{"name"}, new String[]{"mine"});
                break;
            default:
                break;
        }
    }

    /**
     * Resets the icons of the tabs with fragments; the player icon (mIvBeva) is left alone because
     * its state reflects playback.
     */
    public void clearSelectedItem() {
        mIvRec.setImageResource(R.mipmap.img_home_bottom_bar_recommand);
        mIvContentLib.setImageResource(R.mipmap.img_home_bottom_bar_recommand);
        mIvChat.setImageResource(R.mipmap.img_home_bottom_bar_chat);
        mIvMine.setImageResource(R.mipmap.img_home_bottom_bar_mine);
    }

    /**
     * An out-of-range value keeps the previous tab. For example, setSelectedItem(7) with
     * selectedItem 1 shows ContentLibFrag again. A value of 2 has no case, so it clears the icons
     * and leaves the container unchanged.
     */
    public void setSelectedItem(int which) {
        clearSelectedItem();
        if (which >= 0 && which <= 3) {
            selectedItem = which;
        }
        switch (selectedItem) {
            case 0:
                mIvRec.setImageResource(R.mipmap.img_home_bottom_bar_recommand_selected);
                mController.showFragment(getSupportFragmentManager(), true, null, R.id.flyt_content, HomeRecommendFrag.class);
                break;
            case 1:
                mIvContentLib.setImageResource(R.mipmap.img_home_bottom_bar_recommand_selected);
                mController.showFragment(getSupportFragmentManager(), true, null, R.id.flyt_content, ContentLibFrag.class);
                break;
            case 3:
                mIvMine.setImageResource(R.mipmap.img_home_bottom_bar_mine_selected);
                mController.showFragment(getSupportFragmentManager(), true, null, R.id.flyt_content, MineFrag.class);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back never leaves the activity directly; it toggles the exit dialog, and other keys go
        // to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The dialog is built once on first use and reused on later back presses.
            if (ttExitPopupWindow == null) {
                ttExitPopupWindow = new TtExitPopupWindow(this).setBtnTextColor(
                        TTConstants.getColor(HomeActivity.this, R.color.text_color_black),
                        TTConstants.getColor(HomeActivity.this, R.color.light_red)).setText("温馨提示",
                        "您确定要退出示例宝宝吗？", "取消", "确定").setOnTtAlertWindowListener(
                        new TtExitPopupWindow.OnTtAlertWindowListener() {
                            @Override
                            public void onLeftBtnClick(TtExitPopupWindow ttAlertPopupWindow, View v) {
                                ttAlertPopupWindow.dismiss();
                            }

                            @Override
                            public void onRightBtnClick(TtExitPopupWindow ttAlertPopupWindow, View v) {
                                ttAlertPopupWindow.dismiss();
                                Analytics.onKillProcess(HomeActivity.this);
                                // Analytics is told before System.exit ends the whole process.
                                System.exit(0);
                            }
                        });
            }
            if (ttExitPopupWindow.isShowing()) {
                ttExitPopupWindow.dismiss();
            } else {
                ttExitPopupWindow.show();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Each callback first unregisters this listener, so a later update result cannot show a second
     * dialog.
     */
    private UpdateManager.OnUpdateListener onUpdateListener = new UpdateManager.OnUpdateListener() {
        @Override
        public void notifyUpdate(String versionName, String content) {
            Analytics.onEvent(HomeActivity.this, "bb3_update_window", new String[]{"name"}, new String[]{"notice"});
            UpdateManager.getInstance().setOnUpdateListener(null);
            // Optional update: outside taps cannot dismiss it, but the cancel button can.
            new TtUpdatePopupWindow(HomeActivity.this).setText(versionName, content, "取消", "升级").disableOutsideClick().
                    setOnTtAlertWindowListener(new TtUpdatePopupWindow.OnTtUpdateWindowListener() {
                        @Override
                        public void onLeftBtnClick(TtUpdatePopupWindow ttAlertPopupWindow, View v) {
                            Analytics.onEvent(HomeActivity.this, "bb3_update_notice_window", new String[]{"name"}, new String[]{"cancel"});
                            ttAlertPopupWindow.dismiss();
                        }

                        @Override
                        public void onRightBtnClick(TtUpdatePopupWindow ttAlertPopupWindow, View v) {
                            Analytics.onEvent(HomeActivity.this, "bb3_update_notice_window", new String[]{"name"}, new String[]{"confirm"});
                            AppUtils.openMarket(HomeActivity.this,
                                    AppConstants.getPackageName(HomeActivity.this),
                                    "http://a.app.qq.com/o/simple.jsp?pkgname=com.belnomex.bevatingting");
                            // The dialog closes after the store is opened, letting the user
                            // continue in the app.
                            ttAlertPopupWindow.dismiss();
                        }
                    }).
                    show();
        }

        @Override
        public void forceUpdate(String versionName, String content) {
            Analytics.onEvent(HomeActivity.this, "bb3_update_window", new String[]{"name"}, new String[]{"force"});
            UpdateManager.getInstance().setOnUpdateListener(null);
            // Forced update: the left button has empty text and does nothing. The confirm button
            // opens the store without dismissing, so the dialog stays and blocks the screen.
            new TtUpdatePopupWindow(HomeActivity.this).setText(versionName, content, "", "升级").disableOutsideClick().setOnTtAlertWindowListener(new TtUpdatePopupWindow.OnTtUpdateWindowListener() {
                @Override
                public void onLeftBtnClick(TtUpdatePopupWindow ttAlertPopupWindow, View v) {

                }

                @Override
                public void onRightBtnClick(TtUpdatePopupWindow ttAlertPopupWindow, View v) {
                    Analytics.onEvent(HomeActivity.this, "bb3_update_force_confirm");
                    AppUtils.openMarket(HomeActivity.this,
                            AppConstants.getPackageName(HomeActivity.this),
                            "http://a.app.qq.com/o/simple.jsp?pkgname=com.belnomex.bevatingting");
                }
            }).show();
        }

        @Override
        public void noNeedUpdate() {
            UpdateManager.getInstance().setOnUpdateListener(null);
        }
    };

    /**
     * Both buttons belong to the error fragment shown by onLoadError.
     */
    private HomeDefaultErrorFrag.DefaultNetErrorFragCallback defaultNetErrorFragCallback = new HomeDefaultErrorFrag.DefaultNetErrorFragCallback() {
        @Override
        public void onButton1Click() {
            ActivityStarter.startDownloadActivity(HomeActivity.this);
        }

        @Override
        public void onButton2Click() {
            ((HomeController) mController).loadData("TTConfig", null, HomeActivity.this, true);
            initData();
        }
    };

    /**
     * The only callback used is onStatusChanged; the connection and playlist callbacks do nothing.
     */
    private OnAudioPlayerListener onAudioPlayerListener = new OnAudioPlayerListener() {

        @Override
        public void onMpdConnectSuccess(String hostName) {

        }

        @Override
        public void onMpdConnectFail(String hostName) {

        }

        @Override
        public void onReconnectMpd(String hostName) {

        }

        @Override
        public void onPlaylistChanged(PlayerList playerList, MediaStatus status) {

        }

        @Override
        public void onStatusChanged(PlayerList playerList, MediaStatus status) {
            // The getAnimation() check stops repeated "playing" updates from restarting the spin
            // from 0°. Values other than 1 or 0 leave the icon as it is.
            if (status.isPlaying == 1 && mIvBeva.getAnimation() == null) {//开启动画
                // Rotates one full turn around the icon's centre (0.5, 0.5 of its own size) every
                // 10 s at constant speed, repeating until playback stops.
                Animation rotation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotation.setInterpolator(new LinearInterpolator());
                rotation.setDuration(10000);
                rotation.setRepeatCount(Animation.INFINITE);
                mIvBeva.startAnimation(rotation);
            } else if (status.isPlaying == 0 && mIvBeva.getAnimation() != null) {
                mIvBeva.clearAnimation();
            }
        }
    };
}

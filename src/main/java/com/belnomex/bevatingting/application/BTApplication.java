/*
 * Sets up process-wide state when the app starts and hands out shared helpers through static
 * getters. onCreate stores screen and status-bar sizes in Constants, obtains the audio player,
 * resets the timer preference, subscribes to network changes, and registers push when the stored
 * preference allows it. Game setup runs only in the main process. The network listener drives the
 * shared DownloadManager, which is built on the lazily created database helper, while
 * getTtUrlConfig caches the URL config read from preferences.
 */
package com.belnomex.bevatingting.application;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.belnomex.analytic.Analytics;
import com.belnomex.bevatingting.audioplayer.AudioPlayer;
import com.belnomex.bevatingting.beans.config.TtUrlConfig;
import com.belnomex.bevatingting.constants.Constants;
import com.belnomex.bevatingting.database.PlaylistDatabaseConnector;
import com.belnomex.bevatingting.database.TtDBHelper;
import com.belnomex.bevatingting.function.SearchController;
import com.belnomex.bevatingting.game.bela.GameTalker;
import com.belnomex.bevatingting.service.UmengMessageService;
import com.belnomex.share.SocialShare;
import com.gy.appbase.application.BaseApplication;
import com.gy.utils.app.AppUtils;
import com.gy.utils.constants.AppConstants;
import com.gy.utils.constants.WindowConstants;
import com.gy.utils.download.DownloadManager;
import com.gy.utils.log.LogUtils;
import com.gy.utils.wifi.WifiUtils;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class BTApplication extends BaseApplication {
    public static boolean isConnectBevaBtDevice = false;
    private static final boolean enableWifiDevice = false;
    private static TtDBHelper mDBHelper;
    private static TtUrlConfig ttUrlConfig;
    /**
     * Stays null until onCreate assigns NewerCreated.
     */
    public static AppState appState;
    /** Nothing played yet in this process (older generation's player). */
    public static boolean isFirstPlay = true;
    /** The toys found by the Bluetooth search, and the one chosen. */
    public static List<BluetoothDevice> devices = new ArrayList<>();
    public static BluetoothDevice remoteDevice;
    /**
     * Maps each connectivity change to a download action. Connected on wifi starts all downloads.
     * Connected on mobile or mobile DUN, or disconnected, pauses all of them. Connected on any
     * other network type leaves downloads as they are.
     */
    private WifiUtils.OnNetworkChangedListener onNetworkChangedListener = new WifiUtils.OnNetworkChangedListener() {
        @Override
        public void onNetworkChanged(boolean connected, int networkType) {
            // 在wifi情况下 自动开始下载任务
            if (connected && networkType == ConnectivityManager.TYPE_WIFI) {
                // On wifi, queued downloads resume. The work runs on
                // the executor rather than on the thread that delivers the callback.
                getExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        getDownloadManager().startAll();
                    }
                });
            } else if (connected && (networkType == ConnectivityManager.TYPE_MOBILE || networkType == ConnectivityManager.TYPE_MOBILE_DUN)) {
                // Mobile data pauses every download, again off the callback thread, so queued
                // downloads wait for wifi instead of running on mobile data.
                getExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        getDownloadManager().pauseAll();
                    }
                });
            } else if (connected == false) { // 没有网，下载都停止
                getExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        getDownloadManager().pauseAll();
                    }
                });
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.writeToLogFile("********************* BTApplication onCreate *************************");
        appState = AppState.NewerCreated;

        Analytics.isDebug(false);
        WindowConstants windowConstants = WindowConstants.getInstance(this);
        Constants.WindowWidth = windowConstants.getWindowWidth();
        Constants.WindowHeight = windowConstants.getWindowHeight();
        // The status-bar height comes from the platform dimension resource looked up by name; an
        // identifier of 0 means not found, and the height is then stored as 0.
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        Constants.StatusBarHeight = statusBarId > 0 ? getResources().getDimensionPixelSize(statusBarId) : 0;

        // Called only to obtain the shared player early; the return value is discarded.
        getAudioPlayer();
        // The enable_timer preference is forced to false at each start, so a value saved in an
        // earlier run does not carry over.
        getPreferenceUtils().saveBoolean("enable_timer", false);
        getWifiUtils().addOnNetworkChangedListener(onNetworkChangedListener);

        // Push is registered unless enable_push has been saved as false; a missing value counts as
        // true.
        if (getPreferenceUtils().getBoolean("enable_push", true)) {
            registerUmengPush();
        }
		
        SocialShare.init();
        String processName = AppUtils.getProcessName(this);
        String packageName = AppConstants.getPackageName(this);
        // Application.onCreate runs in every process of the app; only the process whose name
        // equals the package name initialises GameTalker.
        if (packageName.equals(processName)) {
            GameTalker.init(getApplication());
            LogUtils.writeToLogFile("init on process : " + processName);
        }
        LogUtils.writeToLogFile("********************* BTApplication onCreate Done *************************");
    }
	

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the extra dex files before onCreate runs, so classes kept in them can load
        // during setup.
        MultiDex.install(this);
    }

    /**
     * Enables and registers Umeng push and routes messages to UmengMessageService. Device models
     * whose lowercased name contains both "mi" and "4c" skip all of this and only log.
     */
    public static void registerUmengPush() {
        // Appending an empty string turns a null MODEL into the text "null" instead of failing on
        // toLowerCase.
        String model = Build.MODEL + "";
        model = model.toLowerCase();
        if (model.contains("mi") && model.contains("4c")) {
            LogUtils.d("yue.gan.umeng.push", "mi-4c don't register push");
        } else {
            LogUtils.d("yue.gan.umeng.push", "register push : ");
            PushAgent pushAgent = PushAgent.getInstance(application);
            pushAgent.enable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.d("yue.gan.umeng.push", "isDebug push success");
                }

                @Override
                public void onFailure(String code, String message) {
                    LogUtils.d("yue.gan.umeng.push", "enable push fail " + code);
                }
            });
            pushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    LogUtils.d("yue.gan.umeng.push", "register success : " + deviceToken);
                }

                @Override
                public void onFailure(String code, String message) {
                    LogUtils.d("yue.gan.umeng.push", "register fail : " + code);
                }
            });
            pushAgent.setPushIntentServiceClass(UmengMessageService.class);
            // Debug mode is switched off only when isDebug is false; otherwise the setting is left
            // untouched.
            if (!isDebug) {
                pushAgent.setDebugMode(false);
            }
        }
    }

    /**
     * Disables push with callbacks that ignore the outcome, and clears the message service class
     * set during registration.
     */
    public static void unRegisterUmengPush() {
        PushAgent pushAgent = PushAgent.getInstance(application);
        pushAgent.disable(new IUmengCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String code, String message) {

            }
        });
        pushAgent.setPushIntentServiceClass(null);
    }

    public enum AppState {
        Normal,
        NewerCreated,
    }

    /**
     * Creates the helper on the first call and returns the same one afterwards; getDownloadManager
     * passes it on, so downloads share it with other callers.
     */
    public static TtDBHelper getDBHelper() {
        if (mDBHelper == null) {
            mDBHelper = new TtDBHelper();
        }
        return mDBHelper;
    }

    /**
     * Each call builds a new connector with no arguments; the default, recent and favourite
     * getters are identical here.
     */
    public static PlaylistDatabaseConnector getDefaultPlaylistDatabaseConnector() {
        return new PlaylistDatabaseConnector();
    }

    public static PlaylistDatabaseConnector getRecentPlaylistDatabaseConnector() {
        return new PlaylistDatabaseConnector();
    }

    public static PlaylistDatabaseConnector getFavPlaylistDatabaseConnector() {
        return new PlaylistDatabaseConnector();
    }

    public static SearchController getSearchRecordDatabaseConnector() {
        return new SearchController();
    }

    /**
     * Looked up on each call through DownloadManager.getInstance with the shared database helper;
     * the network listener uses it to start or pause downloads.
     */
    public static DownloadManager getDownloadManager() {
        return DownloadManager.getInstance(getDBHelper());
    }

    public static void setTtUrlConfig(TtUrlConfig config) {
        ttUrlConfig = config;
    }

    /**
     * Returns the cached config or, on first use, reads it from preferences. A read that throws
     * leaves the cache null, and a null result makes the next call try again, so callers must
     * handle null.
     */
    public static TtUrlConfig getTtUrlConfig() {
        if (ttUrlConfig == null) {
            try {
                ttUrlConfig = getPreferenceUtils().get("", TtUrlConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
                ttUrlConfig = null;
            }
        }
        return ttUrlConfig;
    }

    public static Context getContext() {
        return getApplication();
    }

    public static Context getInstance() {
        return getApplication();
    }

    public static AudioPlayer getAudioPlayer() {
        return AudioPlayer.getInstance();
    }

    /**
     * At every trim level the image memory cache is cleared and a garbage collection is requested.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        getImageLoader().clearMemCache();
        System.gc();
    }
}

/*
 * Application base class that stores itself and whether the build is debuggable when created, and
 * serves shared helpers through static getters. Helpers that take the application are built from
 * the stored field, so they must not be requested before onCreate has run.
 */
package com.gy.appbase.application;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.gy.utils.http.HttpUtils;
import com.gy.utils.img.ImageLoaderUtils;
import com.gy.utils.preference.SharedPreferenceUtils;
import com.gy.utils.wifi.WifiUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base application: keeps the application and the app-wide helpers, each made on first use.
 */
public class BaseApplication extends Application {
    protected static Application application;
    protected static boolean isDebug;
    private static SharedPreferenceUtils preferenceUtils;
    private static HttpUtils httpUtils;
    private static WifiUtils wifiUtils;
    private static ExecutorService executorService;

    @Override
    public void onCreate() {
        application = this;
        // True when the manifest marks the app debuggable.
        isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // helpers bound to an earlier application object (a new process start in one VM) are made again
        preferenceUtils = null;
        httpUtils = null;
        wifiUtils = null;
        super.onCreate();
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Synchronized on the class, so two threads asking for the first time still get one instance.
     */
    public static synchronized SharedPreferenceUtils getPreferenceUtils() {
        if (preferenceUtils == null) {
            preferenceUtils = new SharedPreferenceUtils(application);
        }
        return preferenceUtils;
    }

    public static synchronized HttpUtils getHttpUtils() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        return httpUtils;
    }

    /**
     * Not cached here; each call goes to ImageLoaderUtils.getInstance.
     */
    public static ImageLoaderUtils getImageLoader() {
        return ImageLoaderUtils.getInstance(application);
    }

    public static synchronized WifiUtils getWifiUtils() {
        if (wifiUtils == null) {
            wifiUtils = new WifiUtils(application);
        }
        return wifiUtils;
    }

    public static synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            // Four worker threads, and further tasks wait in the pool's queue. Unlike the helpers
            // above, this pool is not cleared in onCreate.
            executorService = Executors.newFixedThreadPool(4);
        }
        return executorService;
    }
}

/*
 * Holds app-wide static settings: broadcast action strings, download subfolder paths, a shared
 * Umeng share controller, sharing app credentials and a debug flag; most fields are non-final, so
 * any code may reassign them.
 */
package com.belnomex.bevatingting.consts;

import com.umeng.socialize.controller.UMSocialService;

public class Constant {
    
    public static UMSocialService mSocialShareController;

    public static String SDCARD_STATE_CHANGED_ACTION = "com.slanissue.sdcard_state";

    public static String ALARM_STATE_CHANGED_ACTION = "com.slanissue.alarm_state";

    public static String WIFI_SETTING_CHANGED_ACTION = "com.slanissue.wifisetting_change";

    public static int TIME_RATIO = 900;

    public static String DOWNLOAD_MP3_PATH = "/mp3/";

    public static String DOWNLOAD_APK_PATH = "/apk/";

    /**
     * volatile makes a write from one thread visible to reads in other threads.
     */
    public static volatile int stepTime;

    public static final String wxAppId = "YOUR_WX_APP_ID";
    public static final String wxAppSecret = "YOUR_WX_APP_SECRET";
    
    public static final String qzAppId = "YOUR_QZONE_APP_ID";
    public static final String qzAppSecret = "YOUR_QZONE_APP_SECRET";

    public static boolean DEBUG = true;
    

}

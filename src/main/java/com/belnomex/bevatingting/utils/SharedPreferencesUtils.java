package com.belnomex.bevatingting.utils;

import com.belnomex.bevatingting.application.BTApplication;

/**
 * The older screens' settings, kept in the application's preferences beside the newer ones:
 * "use_mobile_net" and "PlayMode" are the same values the newer player reads.
 */
public class SharedPreferencesUtils {
    /** Old play modes (0 list, 1 shuffle, 2 single) against the new ones (0 list, 1 single, 2 random), both ways. */
    private static final int[] MODE_MAP = {0, 2, 1};

    public static boolean isOnlyWifi() {
        return !BTApplication.getPreferenceUtils().getBoolean("use_mobile_net", false);
    }

    public static void setOnlyWifi(boolean onlyWifi) {
        BTApplication.getPreferenceUtils().saveBoolean("use_mobile_net", !onlyWifi);
    }

    public static int getPlaybackMode() {
        int mode = BTApplication.getPreferenceUtils().getInt("PlayMode", 0);
        return mode >= 0 && mode < 3 ? MODE_MAP[mode] : 0;
    }

    public static void setPlaybackMode(int mode) {
        BTApplication.getPreferenceUtils().saveInt("PlayMode", mode >= 0 && mode < 3 ? MODE_MAP[mode] : mode);
    }

    public static boolean isAlarm() {
        return BTApplication.getPreferenceUtils().getBoolean("enable_timer", false);
    }

    public static void enableAlarm(boolean enable) {
        BTApplication.getPreferenceUtils().saveBoolean("enable_timer", enable);
    }

    public static int getAlarm() {
        return BTApplication.getPreferenceUtils().getInt("alarm_time", 0);
    }

    public static void setAlarm(int time) {
        BTApplication.getPreferenceUtils().saveInt("alarm_time", time);
    }

    /** The shop page's address, saved under "bevaShopUrl" when the base config is fetched. */
    public static String getBevaShopUrl() {
        return BTApplication.getPreferenceUtils().getStr("bevaShopUrl", "");
    }
}

package com.belnomex.bevatingting.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The phone's id that the shop page is given: the Android id (apps may no longer read the IMEI).
 */
public class DeviceInfoManager {
    private static DeviceInfoManager instance;
    private final Context context;

    private DeviceInfoManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoManager(context);
        }
        return instance;
    }

    public String getIMEI() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}

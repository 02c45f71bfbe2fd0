package com.belnomex.bevatingting.function;

import com.belnomex.bevatingting.utils.SharedPreferencesUtils;

/**
 * Whether playing and downloading wait for Wi-Fi (the "use_mobile_net" setting, reversed).
 */
public class SettingController {

    public boolean isOnlyWifi() {
        return SharedPreferencesUtils.isOnlyWifi();
    }

    public void setOnlyWifiDownload(boolean onlyWifi) {
        SharedPreferencesUtils.setOnlyWifi(onlyWifi);
    }
}

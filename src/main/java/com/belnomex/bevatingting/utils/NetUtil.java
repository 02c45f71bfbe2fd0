package com.belnomex.bevatingting.utils;

import com.belnomex.bevatingting.application.BTApplication;

/**
 * Whether the phone has any network, read through the application's context.
 */
public class NetUtil {

    public static boolean isNetworkConnected() {
        return NetworkStateUtil.getNetState(BTApplication.getContext()) != NetworkStateUtil.NONE;
    }
}

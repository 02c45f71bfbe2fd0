package com.belnomex.share;

import com.belnomex.bevatingting.consts.Constant;
import com.umeng.socialize.controller.UMSocialService;

/**
 * The app's share module: sets up the one share controller the app keeps in Constant.
 */
public class SocialShare {
    public static final String DESCRIPTOR = "com.umeng.share";

    public static void init() {
        if (Constant.mSocialShareController == null) {
            Constant.mSocialShareController = new UMSocialService(DESCRIPTOR);
        }
    }
}

package com.belnomex.bevatingting.httpsdk;

import com.belnomex.bevatingting.bean.TtUrlConfig;
import com.gy.appbase.application.BaseApplication;

/**
 * Keeps the older generation's config (the home page's recommendation address) in the app's preferences.
 */
public class SharedPreferencesUtils {
    private static final String KEY_TT_URL_CONFIG = "v2_tt_url_config";

    /** Never null: an empty config until getTTUrlConfig has stored one. */
    public static TtUrlConfig getTtUrlConfig() {
        TtUrlConfig config = null;
        try {
            config = BaseApplication.getPreferenceUtils().get(KEY_TT_URL_CONFIG, TtUrlConfig.class);
        } catch (RuntimeException e) {
            config = null;
        }
        return config == null ? new TtUrlConfig() : config;
    }

    public static void saveTtUrlConfig(TtUrlConfig config) {
        BaseApplication.getPreferenceUtils().save(KEY_TT_URL_CONFIG, config);
    }
}

package com.belnomex.bevatingting.constant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.belnomex.bevatingting.application.BTApplication;

/**
 * App-wide constants of the newer generation: the config address, the channel and colour helpers.
 */
public class TTConstants {
    private static final String TT_CONFIG_URL = "http://iface.example/ting/v3/config/system-chbeva-pf2.json";

    public static String getTtConfigUrl() {
        return TT_CONFIG_URL;
    }

    /**
     * The channel named by the manifest's UMENG_CHANNEL meta-data, "beva" when it has none.
     */
    public static String getUmengChannel() {
        try {
            Context context = BTApplication.getApplication();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
                return info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "beva";
    }

    public static int getColor(Context context, int colorRes) {
        return context.getResources().getColor(colorRes);
    }

    /**
     * Parses "#rrggbb" / "#aarrggbb"; an empty or bad text gives the theme orange.
     */
    public static int getColor(String colorStr) {
        try {
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            return 0xffff8800;
        }
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return context.getResources().getDrawable(drawableRes);
    }
}

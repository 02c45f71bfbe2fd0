package com.belnomex.bevatingting.constants;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes in px read once from the display, and the creator that marks my own (local) albums.
 */
public class Constants {
    public static int WindowWidth;
    public static int WindowHeight;
    public static int StatusBarHeight;
    public static String Creator = "local";

    static {
        Resources res = Resources.getSystem();
        DisplayMetrics dm = res.getDisplayMetrics();
        WindowWidth = dm.widthPixels;
        WindowHeight = dm.heightPixels;
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        StatusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}

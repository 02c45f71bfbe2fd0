/*
 * One process-wide instance keeps the DisplayMetrics of the application context from the first
 * getInstance call; contexts passed later are ignored.
 */
package com.gy.utils.constants;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and dp conversion, read once from the display metrics.
 */
public class WindowConstants {
    private static WindowConstants instance;
    private final DisplayMetrics dm;

    private WindowConstants(Context context) {
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
    }

    public static synchronized WindowConstants getInstance(Context context) {
        if (instance == null) {
            instance = new WindowConstants(context);
        }
        return instance;
    }

    public int getWindowWidth() {
        return dm.widthPixels;
    }

    public int getWindowHeight() {
        return dm.heightPixels;
    }

    /**
     * Scales by the density factor without rounding, e.g. 10 dp at density 2.75 gives 27.5 px.
     */
    public float convertDpToPix(int dp) {
        return dp * dm.density;
    }
}

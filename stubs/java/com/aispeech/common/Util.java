// Stand-in for the AISpeech SDK's Util: the device id its cloud engine is given.
package com.aispeech.common;

import android.content.Context;
import android.provider.Settings;

public class Util {
    public static String getIMEI(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

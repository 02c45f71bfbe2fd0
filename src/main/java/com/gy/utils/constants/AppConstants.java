/*
 * Reads this app's identity from a Context: its version code from the package manager (0 if its
 * own package can't be found), its package name, and its process name through AppUtils.
 */
package com.gy.utils.constants;

import android.content.Context;
import android.content.pm.PackageManager;

import com.gy.utils.app.AppUtils;

public class AppConstants {
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getProcessName(Context context) {
        return AppUtils.getProcessName(context);
    }
}

package com.gy.utils.log;

import android.util.Log;

import com.gy.appbase.application.BaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log helper: logcat lines, and a plain log file (log.txt in the app's files dir) for writeToLogFile.
 */
public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    /**
     * Appends one time-stamped line to the log file; without an application yet it only goes to logcat.
     */
    public static synchronized void writeToLogFile(String msg) {
        Log.i("LogUtils", "" + msg);
        if (BaseApplication.getApplication() == null) {
            return;
        }
        File file = new File(BaseApplication.getApplication().getFilesDir(), "log.txt");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + msg + "\n");
        } catch (Exception e) {
            Log.e("LogUtils", "write log file failed: " + e);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}

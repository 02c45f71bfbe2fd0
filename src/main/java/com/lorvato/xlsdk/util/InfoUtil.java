/*
 * Stateless helpers that read manifest meta-data, build the JSON body of a text request, and turn
 * an exception's stack trace into a string.
 */
package com.lorvato.xlsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

public class InfoUtil {

    /** 应用 manifest 里的 meta-data，没有时返回 "" */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Non-string values such as numbers come back as their text through String.valueOf.
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 文字请求的 msg_content：{"ch_rec_list":[{"content":...},...]} */
    public static String StringToMessageContentString(String... sentences) {
        JSONObject object = new JSONObject();
        JSONArray list = new JSONArray();
        try {
            // Example: ("hi", "bye") gives {"ch_rec_list":[{"content":"hi"},{"content":"bye"}]}.
            // With no arguments the list is empty, and a null sentence adds an empty object,
            // because put with a null value stores no key.
            for (String sentence : sentences) {
                list.put(new JSONObject().put("content", sentence));
            }
            object.put("ch_rec_list", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static String exceptionToString(Exception e) {
        // Captures the whole stack trace, causes included, in the same text that printStackTrace
        // writes.
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}

// Stand-in for the Umeng analytics SDK's MobclickAgent: records pages and events in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<String> records = Collections.synchronizedList(new ArrayList<String>());
    private static boolean debugMode;

    public static void onPageStart(String page) {
        records.add("pageStart:" + page);
    }

    public static void onPageEnd(String page) {
        records.add("pageEnd:" + page);
    }

    public static void onResume(Context context) {
        records.add("resume:" + (context == null ? null : context.getClass().getSimpleName()));
    }

    public static void onPause(Context context) {
        records.add("pause:" + (context == null ? null : context.getClass().getSimpleName()));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        records.add("event:" + eventId + (attributes == null ? "" : new HashMap<String, String>(attributes).toString()));
    }

    public static void onKillProcess(Context context) {
        records.add("killProcess");
    }

    public static void setDebugMode(boolean debug) {
        // Only stores the flag, which nothing here reads; the Umeng SDK uses it to switch its log
        // output on or off.
        debugMode = debug;
    }
}

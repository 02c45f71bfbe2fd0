package com.belnomex.analytic;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics entry: every screen and event goes to the Umeng agent.
 */
public class Analytics {

    public static void isDebug(boolean debug) {
        MobclickAgent.setDebugMode(debug);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId, null);
    }

    /** keys[i] is paired with values[i]; a key without a value is left out. */
    public static void onEvent(Context context, String eventId, String[] keys, String[] values) {
        Map<String, String> attributes = new HashMap<String, String>();
        for (int i = 0; keys != null && values != null && i < keys.length && i < values.length; i++) {
            attributes.put(keys[i], values[i]);
        }
        MobclickAgent.onEvent(context, eventId, attributes);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onKillProcess(Context context) {
        MobclickAgent.onKillProcess(context);
    }
}

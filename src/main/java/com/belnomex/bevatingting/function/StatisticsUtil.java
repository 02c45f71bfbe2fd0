package com.belnomex.bevatingting.function;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The older screens' analytics calls, handed to the Umeng analytics agent.
 */
public class StatisticsUtil {

    /** Every caller passes 1 as the last argument; it is not read. */
    public static void onEvent(Context context, String eventId, Map<String, String> params, int type) {
        MobclickAgent.onEvent(context, eventId, params == null ? new HashMap<String, String>() : params);
    }

    public static void onResume(Context context, int type) {
        MobclickAgent.onResume(context);
    }

    public static void onPageStart(String page, int type) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(String page, int type) {
        MobclickAgent.onPageEnd(page);
    }
}

/*
 * Static helpers that send requests through the application's shared HTTP helper, building URLs
 * from the URL config held by BTApplication. Track lookup and keyword search pass their results to
 * the caller's listener. The search recommendation and the car playlist data are instead written
 * to preferences for later reads. initSearchUrl loads that URL config when it is missing: it
 * parses the config JSON, stores the result in preferences and the application, and retries on
 * error a limited number of times through a static counter.
 */
package com.belnomex.bevatingting.http;

import android.text.TextUtils;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.beans.config.TtConfig;
import com.belnomex.bevatingting.beans.config.TtUrlConfig;
import com.belnomex.bevatingting.beans.media.Tracks;
import com.belnomex.bevatingting.beans.recommend.Recommends;
import com.belnomex.bevatingting.beans.search.SearchResult;
import com.belnomex.bevatingting.constant.TTConstants;
import com.gy.utils.http.OnRequestListener;
import com.gy.utils.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TtDataUtils {

    /**
     * Joins the ids into one comma separated trackIds value, for example ["a","b"] gives "a,b",
     * and posts it to the tracks URL, parsing the answer as Tracks.
     */
    public static void tracksByIds(List<String> ids, OnRequestListener onRequestListener) {
        Map<String, String> params = new HashMap<>();
        StringBuilder stringBuilder = new StringBuilder();
        for (String id : ids) {
            stringBuilder.append(id).append(",");
        }
        // Each id adds at least a comma, so the builder is empty only for an empty list; in that
        // case no request is sent and the listener is never called.
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            // Drops the trailing comma left by the loop.
            stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","));
            params.put("trackIds", stringBuilder.toString());
            TtUrlConfig ttUrlConfig = BTApplication.getTtUrlConfig();
            String url = ttUrlConfig.tracks;
            BTApplication.getHttpUtils().postObject(url, params, Tracks.class, onRequestListener);
        }
    }

    public static void cacheTTRecommend4Search() {
        TtUrlConfig ttUrlConfig = BTApplication.getTtUrlConfig();
        if (ttUrlConfig != null) {
            String url = ttUrlConfig.recTrack4Search;
            // Fills the two URL template slots: the channel from TTConstants and a fixed "2" for
            // pf.
            url = url.replace("{chan}", TTConstants.getUmengChannel()).replace("{pf}", "2");
            BTApplication.getHttpUtils().getObject(url, Recommends.class, new OnRequestListener() {

                @Override
                public void onResponse(String url, Object responseData) {
                    Recommends recommends = (Recommends) responseData;
                    // Only the first recommend is cached. An answer with no recommend or a failed
                    // request leaves the previous cache untouched.
                    if (recommends != null && recommends.recommends != null && !recommends.recommends.isEmpty()) {
                        BTApplication.getPreferenceUtils().save("Recommend4Search", recommends.recommends.get(0));
                    }
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    public static void cacheFuteRecData() {
        TtUrlConfig urlConfig = BTApplication.getTtUrlConfig();
        if (urlConfig != null) {
            // Asks for 8 playlists by filling the {num} slot.
            String futeRecPlistUrl = urlConfig.plistsForCar.replace("{num}", "8");
            BTApplication.getHttpUtils().getJson(futeRecPlistUrl, new OnRequestListener() {
                @Override
                public void onResponse(String url, Object responseData) {
                    JSONObject object = (JSONObject) responseData;
                    try {
                        // The data field is saved as a raw JSON string; if it is missing, the
                        // JSONException is swallowed and the earlier cached value stays.
                        String futeRecData = object.getString("data");
                        BTApplication.getPreferenceUtils().saveStr("fute_rec_data", futeRecData);
                    } catch (JSONException e) {

                    }
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    /**
     * Returns true only when a request was actually sent; an empty keyword, no URL config or an
     * encoding failure return false without calling the listener.
     */
    public static boolean searchByKeyword(String keyword, String start, String num, OnRequestListener onRequestListener) {
        boolean result = false;
        if (!TextUtils.isEmpty(keyword)) {
            try {
                // Emptiness is checked before trimming, so a keyword of only spaces still passes
                // and is sent as an empty wd; encoding turns "a b" into "a+b".
                keyword = URLEncoder.encode(keyword.trim(), "UTF-8");
                TtUrlConfig ttUrlConfig = BTApplication.getTtUrlConfig();
                if (ttUrlConfig == null) {
                    result = false;
                } else {
                    // start and num go in unchecked, so the URL becomes, for example, base +
                    // "?wd=a+b&start=0&num=20&p=1".
                    String url = ttUrlConfig.searchByKeyword + "?wd=" + keyword + "&start=" + start + "&num=" + num + "&p=1";
                    BTApplication.getHttpUtils().getObject(url, SearchResult.class, onRequestListener);
                    result = true;
                }

            } catch (UnsupportedEncodingException e) {
                result = false;
            }
        }
        return result;
    }

    public static void initSearchUrl() {
        // Fetches only when there is no config or it lacks a search URL, so each retry stops once
        // a config is set.
        if (BTApplication.getTtUrlConfig() == null || TextUtils.isEmpty(BTApplication.getTtUrlConfig().searchByKeyword)) {//搜索url为空
            LogUtils.d("yue.gan.search", "初始化搜索url : " + TTConstants.getTtConfigUrl());
            BTApplication.getHttpUtils().getJson(TTConstants.getTtConfigUrl(), new OnRequestListener() {
                @Override
                public void onResponse(String url, Object responseData) {
                    TtConfig ttConfig = new TtConfig();
                    try {
                        JSONObject jsonObject = (JSONObject) responseData;
                        JSONObject data = jsonObject.getJSONObject("data");
                        String systemUrl = data.getString("systemUrl");
                        // systemUrl holds a JSON string that is parsed a second time into
                        // TtUrlConfig, and the top level hash is then copied onto it.
                        TtUrlConfig ttUrlConfig = BTApplication.getHttpUtils().jsonStr2Object(TtUrlConfig.class, systemUrl);
                        ttConfig.systemUrl = ttUrlConfig;
                        ttConfig.hash = data.getString("hash");
                        ttConfig.systemUrl.hash = ttConfig.hash;
                        // A config failing isCorrect is not kept; calling onError directly sends
                        // it down the same retry path as a failed request.
                        if (ttConfig.systemUrl.isCorrect()) {
                            BTApplication.getPreferenceUtils().save("", ttConfig.systemUrl);
                            BTApplication.setTtUrlConfig(ttConfig.systemUrl);
                            LogUtils.d("yue.gan.search", "初始化搜索成功: " + ttConfig.systemUrl.toString());
                        } else {
                            onError("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg) {
                    // The counter is never reset, so across the process there are at most three
                    // retries: it goes 0, 1, 2, 3 and then stops, four requests in all.
                    if (ttConfigTryTime < 3) {
                        ttConfigTryTime++;
                        TtDataUtils.initSearchUrl();
                    }
                }
            });
        }
    }

    private static int ttConfigTryTime = 0;
}

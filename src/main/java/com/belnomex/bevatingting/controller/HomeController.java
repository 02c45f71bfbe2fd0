/*
 * Turns a request key into a network load and reports the outcome through IDataLoadCallback under
 * that same key. "TTConfig" is fetched from a fixed address and parsed by hand, and the shop
 * address is saved into preferences along the way. Every other key needs the endpoint table that
 * the application holds; the key picks its URL template and answer class, the placeholders are
 * filled in, and the HTTP helper parses the answer. Without that table, the other keys end in
 * onLoadFail.
 */
package com.belnomex.bevatingting.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.beans.config.TtConfig;
import com.belnomex.bevatingting.beans.config.TtUrlConfig;
import com.belnomex.bevatingting.beans.live.LiveProgram;
import com.belnomex.bevatingting.beans.media.Tracks;
import com.belnomex.bevatingting.beans.recommend.Recommends;
import com.belnomex.bevatingting.constant.TTConstants;
import com.gy.appbase.controller.BaseFragmentActivityController;
import com.gy.appbase.controller.IDataLoadCallback;
import com.gy.utils.http.OnRequestListener;

import org.json.JSONObject;

/**
 * Controller of the home screen and its tabs: loads the config table ("TTConfig"), the
 * recommendation pages ("RecHome", "RecContent"), a tag's tracks ("TracksByTag") and the live
 * programs ("LivePrograms"). Answers arrive on the main thread through the callback, keyed by what.
 */
public class HomeController extends BaseFragmentActivityController {

    public HomeController(FragmentActivity activity) {
        super(activity);
    }

    public static HomeController getInstance(FragmentActivity activity) {
        // Each call builds a new controller, and nothing is cached.
        return new HomeController(activity);
    }

    /**
     * params holds the values of the URL's placeholders under their names, e.g. "{tagId}". Every
     * load goes to the network; the callers' last argument asks for nothing more.
     */
    public void loadData(final String what, Bundle params, final IDataLoadCallback callback, boolean fromNet) {
        if ("TTConfig".equals(what)) {
            BTApplication.getHttpUtils().getJson(TTConstants.getTtConfigUrl(), new OnRequestListener() {
                @Override
                public void onResponse(String url, Object responseData) {
                    TtConfig ttConfig = new TtConfig();
                    try {
                        // systemUrl is read as text, which org.json gives for an object or a
                        // string alike. It is parsed twice: once into TtUrlConfig and once as raw
                        // JSON to pull bevaShopUrl.
                        JSONObject data = ((JSONObject) responseData).getJSONObject("data");
                        String systemUrl = data.getString("systemUrl");
                        ttConfig.systemUrl = BTApplication.getHttpUtils().jsonStr2Object(TtUrlConfig.class, systemUrl);
                        // The shop page that utils.SharedPreferencesUtils.getBevaShopUrl() reads.
                        BTApplication.getPreferenceUtils().saveStr("bevaShopUrl", new JSONObject(systemUrl).optString("bevaShopUrl"));
                        // optString gives "" when hash is missing, so a config without a hash
                        // still succeeds.
                        ttConfig.hash = data.optString("hash");
                    } catch (Exception e) {
                        // A missing key or a parse failure goes to onLoadError with the
                        // exception's message, and success is not reported.
                        onError(e.getMessage());
                        return;
                    }
                    callback.onLoadSuccess(what, ttConfig, null);
                }

                @Override
                public void onError(String msg) {
                    callback.onLoadError(what, msg);
                }
            });
            return;
        }
        // When the application holds no table, or the key is none of the four, url stays null and
        // the request ends in onLoadFail below.
        TtUrlConfig config = BTApplication.getTtUrlConfig();
        String url = null;
        // Recommends is the default answer class, used by "RecHome" and "RecContent".
        Class<?> cls = Recommends.class;
        if (config != null) {
            if ("RecHome".equals(what)) {
                url = config.recHome;
            } else if ("RecContent".equals(what)) {
                url = config.recContent;
            } else if ("TracksByTag".equals(what)) {
                url = config.tracksByTag;
                cls = Tracks.class;
            } else if ("LivePrograms".equals(what)) {
                url = config.programs;
                cls = LiveProgram.class;
            }
        }
        if (TextUtils.isEmpty(url)) {
            // onLoadFail means no request was made. It is distinct from onLoadError, which means
            // the request or its parsing failed.
            callback.onLoadFail(what, null);
            return;
        }
        // For example, ".../{chan}/tag/{tagId}?pf={pf}" with channel "beva" and params {"{tagId}":
        // 5} becomes ".../beva/tag/5?pf=2".
        url = url.replace("{chan}", TTConstants.getUmengChannel()).replace("{pf}", "2");
        if (params != null) {
            for (String key : params.keySet()) {
                // Keys are replaced as plain text wherever they occur, and String.valueOf turns a
                // null value into "null".
                url = url.replace(key, String.valueOf(params.get(key)));
            }
        }
        // The HTTP helper parses the answer into cls, and the result is passed to the callback as
        // it is.
        BTApplication.getHttpUtils().getObject(url, cls, new OnRequestListener() {
            @Override
            public void onResponse(String url, Object responseData) {
                callback.onLoadSuccess(what, responseData, null);
            }

            @Override
            public void onError(String msg) {
                callback.onLoadError(what, msg);
            }
        });
    }
}

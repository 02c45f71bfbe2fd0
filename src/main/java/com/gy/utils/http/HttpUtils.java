/*
 * Each request resolves its URL and is built as a GET or a form POST, then queued on one shared
 * OkHttpClient. The callback reads the body on okhttp's thread and maps it onto the requested
 * class. deliver then posts the result or an error text to the listener through a main-looper
 * Handler.
 */
package com.gy.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp requests whose JSON bodies are handed to an OnRequestListener on the main thread.
 * Every URL goes through resolve(), which applies the "bevatt.server" setting.
 */
public class HttpUtils {
    /**
     * A call fails after 15 s without a connection, or after 30 s between reads.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private final Gson gson = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * With the system property "bevatt.server" (host:port) set, the URL's scheme, host and port are
     * replaced by http://host:port, keeping path and query; unset, the URL stays as it is.
     */
    public static String resolve(String url) {
        String server = System.getProperty("bevatt.server");
        if (url == null || server == null || server.trim().length() == 0) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        // The host part ends at the first '/', '?' or '#' after "://", or at the end of the URL.
        int pathStart = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, schemeEnd + 3);
            if (i >= 0 && i < pathStart) {
                pathStart = i;
            }
        }
        return "http://" + server.trim() + url.substring(pathStart);
    }

    /**
     * Drops everything from the first '?', e.g. "/list?page=2" gives "/list"; a URL without '?' is
     * returned as is.
     */
    public static String removeGetParams(String url) {
        if (url == null) {
            return null;
        }
        int i = url.indexOf('?');
        return i < 0 ? url : url.substring(0, i);
    }

    /**
     * GET; the whole JSON body is mapped onto cls.
     */
    public void getObject(String url, Class<?> cls, OnRequestListener listener) {
        request(url, null, cls, listener);
    }

    /**
     * GET; the body is handed on as an org.json.JSONObject.
     */
    public void getJson(String url, OnRequestListener listener) {
        request(url, null, JSONObject.class, listener);
    }

    /**
     * POST of the form parameters; the whole JSON body is mapped onto cls.
     */
    public void postObject(String url, Map<String, String> params, Class<?> cls, OnRequestListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is sent as an empty parameter instead of failing the form.
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        request(url, form.build(), cls, listener);
    }

    public <T> T jsonStr2Object(Class<T> cls, String json) {
        return gson.fromJson(json, cls);
    }

    private void request(final String url, FormBody post, final Class<?> cls, final OnRequestListener listener) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(resolve(url));
            request = (post == null ? builder : builder.post(post)).build();
        } catch (RuntimeException e) {
            deliver(url, null, "bad url: " + url, listener);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(url, null, "" + e.getMessage(), listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check, and a failure status is reported
                    // by its code only.
                    String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        deliver(url, null, "http " + response.code(), listener);
                        return;
                    }
                    // Gson gives null for an empty body, which is reported as "empty response"
                    // below; a JSON parse failure lands in the catch.
                    Object data = cls == JSONObject.class ? new JSONObject(body) : gson.fromJson(body, cls);
                    if (data == null) {
                        deliver(url, null, "empty response", listener);
                    } else {
                        deliver(url, data, null, listener);
                    }
                } catch (Exception e) {
                    deliver(url, null, "" + e.getMessage(), listener);
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early return.
                    response.close();
                }
            }
        });
    }

    private void deliver(final String url, final Object data, final String error, final OnRequestListener listener) {
        // Without a listener the result is dropped, though the request still ran.
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onResponse(url, data);
                } else {
                    listener.onError(error);
                }
            }
        });
    }
}

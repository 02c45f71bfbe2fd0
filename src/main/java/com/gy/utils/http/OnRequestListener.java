package com.gy.utils.http;

/**
 * Result of an HttpUtils request, delivered on the main thread.
 */
public interface OnRequestListener {
    void onResponse(String url, Object responseData);

    void onError(String msg);
}

package com.belnomex.bevatingting.httpsdk;

/**
 * Answers of a back end request, on the main thread: a text answer, a parsed object, a refusal by the server
 * (with its message), or no answer at all (network or format error).
 */
public interface HttpRequestCallbackListener {
    void onSuccessStr(String result);

    void onSuccessObject(Object obj);

    void onFail(String msg);

    void onError();
}

/*
 * Callback contract for one recognition session: its start, its results and any error.
 */
package com.lorvato.xlsdk.recognizer;

import org.json.JSONArray;

/**
 * 识别的开始、结果和出错；onResult 返回 null 时不自动发送结果
 */
public interface RecognizerListener {
    void onStart();

    JSONArray onResult(JSONArray result);

    void onError(int errorCode, String errorDes);
}

package com.lorvato.xlsdk.client;

/**
 * 请求的发送结果：code 大于 0 为成功，小于 0 为失败
 */
public interface RequestCallBack {
    void CallBack(int code, String describe);
}

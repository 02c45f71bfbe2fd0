/*
 * Reports the result of each SDK initialization as success or as failure with a code and
 * description.
 */
package com.lorvato.xlsdk.client;

/**
 * SDK 初始化结果
 */
public interface InitListener {
    void onSuccess();

    void onFailure(String errorCode, String errorDes);
}

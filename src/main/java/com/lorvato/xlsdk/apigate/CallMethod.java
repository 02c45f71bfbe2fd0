package com.lorvato.xlsdk.apigate;

/**
 * SYNC 在调用线程上执行并回调；ASYNC 在 okhttp 的线程上执行
 */
public enum CallMethod {
    SYNC, ASYNC
}

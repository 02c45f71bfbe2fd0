/*
 * Contract for receiving downstream content and errors: clientProcess gets each content list and
 * returns a list.
 */
package com.lorvato.xlsdk.client;

import com.lorvato.ds.PackageContent;

import java.util.List;

/**
 * 接收服务端下发的数据包内容
 */
public interface ClientListener {
    List<PackageContent> clientProcess(List<PackageContent> packageContentList);

    void onError(int errorCode, String errorDescription);
}

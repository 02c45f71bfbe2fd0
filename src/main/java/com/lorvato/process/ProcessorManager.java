/*
 * Sorts each incoming package's items into errors and content. A package addressed to another
 * client id is dropped first. After that, each item that carries an error code goes to
 * XLManager.onError unless its code is the success code, and in an ACK package every item is
 * handled this way. The remaining items reach XLManager.onContents together, in their original
 * order.
 */
package com.lorvato.process;

import com.lorvato.ds.PackageContent;
import com.lorvato.ds.PackageMeta;
import com.lorvato.ds.RedHarePackage;
import com.lorvato.mqtt.ErrorCode;
import com.lorvato.xlsdk.client.XLManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 处理下行数据包：ack 包里的错误码交给客户端的 onError，其余包的内容交给客户端的 clientProcess
 */
public class ProcessorManager {
    private static Logger logger = Logger.getLogger(ProcessorManager.class);
    private static ProcessorManager ourInstance = new ProcessorManager();
    /**
     * Null accepts packages for any client.
     */
    private String clientId;

    public static ProcessorManager getInstance() {
        return ourInstance;
    }

    private ProcessorManager() {
    }

    public void init() throws Exception {
        clientId = null;
    }

    /** 只处理发给本客户端（或未指明客户端）的包 */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void process(RedHarePackage redHarePackage) {
        if (redHarePackage == null || redHarePackage.getPackageContentList() == null) {
            return;
        }
        PackageMeta meta = redHarePackage.getPackageMeta();
        // A package is dropped only when both ids are known and differ; a missing id on either
        // side lets it through.
        if (meta != null && clientId != null && meta.getClientId() != null && !clientId.equals(meta.getClientId())) {
            return;
        }
        List<PackageContent> contents = new ArrayList<PackageContent>();
        for (PackageContent pc : redHarePackage.getPackageContentList()) {
            if (pc == null) {
                continue;
            }
            if (pc.containsKey(ErrorCode.ERROR_CODE_KEY)
                    || (meta != null && PackageMeta.PACKAGE_TYPE_ACK.equals(meta.getPackageType()))) {
                ErrorCode errorCode = ErrorCode.createInstance(pc.get(ErrorCode.ERROR_CODE_KEY));
                // An item for which createInstance returns null, or whose code is the success
                // code, is dropped without a call.
                if (errorCode != null && errorCode.getCode() != ErrorCode.VERIFY_SUCCESS_CODE) {
                    XLManager.onError(errorCode.getCode(), errorCode.getDescription());
                }
            } else {
                contents.add(pc);
            }
        }
        // onContents is not called for a package with no plain items.
        if (!contents.isEmpty()) {
            XLManager.onContents(contents);
        }
    }
}

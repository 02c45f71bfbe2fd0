/*
 * Holds the charset for request bodies and the name of the stage header.
 */
package com.lorvato.xlsdk.apigate;

public class ApiConstants {
    public static final String CHARSET = "UTF-8";
    /** 网关按环境分流的请求头 */
    public static final String X_CA_STAGE = "X-Ca-Stage";
}

/*
 * Pairs a numeric code with a description for status reporting. It also holds the fixed code and
 * description pairs used by the MQTT layer, and the key under which a serialized instance is
 * stored in package content. Instances are either built directly or parsed from JSON with the
 * shared Gson from ConfigManager.
 */
package com.lorvato.mqtt;

import com.lorvato.config.ConfigManager;
import com.google.gson.Gson;

import org.apache.log4j.Logger;

public class ErrorCode {

    private static Logger logger = Logger.getLogger(ErrorCode.class);

    public static final int VERIFY_SUCCESS_CODE = 0;
    public static final String VERIFY_SUCCESS_DESCRIPTION = "校验成功";

    public static final int NOT_CONTAIN_FIELDS_CODE = -1;
    public static final String NOT_CONTAIN_FIELDS_DESCRIPTION = "不包含待验证字段";

    public static final int INVALID_SECRET_KEY_CODE = -5;
    public static final String INVALID_SECRET_KEY_DESCRIPTION = "非法秘钥";

    public static final int UNREGISTERED_APP_CODE = -9;
    public static final String UNREGISTERED_APP_DESCRIPTION = "未注册APP";

    public static final int USER_ID_DEVICE_ID_NULL_CODE = -38;
    public static final String USER_ID_DEVICE_ID_NULL_DESCRIPTION = "userId和deviceId均为null";

    public static final int MQTT_DISCONNECTED_CODE = -40;
    public static final String MQTT_DISCONNECTED_DESCRIPTION = "MQTT客户端链接断开";


    /**
     * MQTTService stores the JSON of an ErrorCode under this key when it reports a lost
     * connection.
     */
    public static final String ERROR_CODE_KEY = "error_code";

    private int code;

    private String description;


    /**
     * Returns null when parsing throws. The error is logged and not rethrown, so callers must
     * check for null.
     */
    public static ErrorCode createInstance(String json) {
        ErrorCode errorCode = null;

        try {
            Gson gson = ConfigManager.getInstance().getGson();
            errorCode = gson.fromJson(json, ErrorCode.class);
        } catch (Exception e) {
            logger.fatal("解析失败", e);
        }

        return errorCode;
    }

    /**
     * Leaves code at 0, the same value as VERIFY_SUCCESS_CODE, and description null.
     */
    public ErrorCode() {
    }

    public ErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "ErrorCode{" +
                "code=" + code +
                ", description='" + description + '\'' +
                '}';
    }
}

package com.lorvato.log;

import com.lorvato.mqtt.MQTTService;

/**
 * 远程日志：经 MQTT 的日志 topic 发送（QoS 1）
 */
public class RedHareLogger {
    public static void log(String json) throws Exception {
        MQTTService.getInstance().publishForLog(json);
    }
}

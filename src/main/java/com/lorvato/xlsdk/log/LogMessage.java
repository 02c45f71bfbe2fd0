/*
 * One remote log record. Identity and environment fields of the reporting app sit at the top
 * level, and the details of the entry go in the nested LogContent. Values only go in through
 * setters, and nothing here reads them back. Any field left unset stays null and is carried that
 * way.
 */
package com.lorvato.xlsdk.log;

/**
 * 一条远程日志，字段名即 JSON 的键
 */
public class LogMessage {
    private String level;
    private String module;
    private String deviceId;
    private String memberId;
    private String environment;
    private String serverEnv;
    private String version;
    private String ip;
    private String packageName;
    private LogContent content;

    public void setLevel(String level) {
        this.level = level;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setServerEnv(String serverEnv) {
        this.serverEnv = serverEnv;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setContent(LogContent content) {
        this.content = content;
    }
}

/*
 * Value holder for the content part of one remote log entry. Every field is a nullable String set
 * through its own setter. There are no getters, so the fields are read only through field access,
 * for example when the LogMessage that nests this object is serialized.
 */
package com.lorvato.xlsdk.log;

/**
 * 远程日志的内容
 */
public class LogContent {
    private String version;
    private String module;
    private String methodName;
    private String message;
    private String type;
    private String code;
    private String errorModule;
    private String description;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setErrorModule(String errorModule) {
        this.errorModule = errorModule;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

/*
 * Keeps the engine's version string in a static field that is not final.
 */
package com.lorvato.xlengine.Entity;

/**
 * 引擎的版本号，命名格式为字母v + 版本号
 */
public class MessageWhat {
    public static String VERSION_NAME = "v1.0.6";
}

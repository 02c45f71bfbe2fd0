package com.lorvato.xlsdk.configuration;

import java.util.Map;

/**
 * Persistent key-value store for configuration values. GlobalConfiguration seeds, reads and
 * replaces all of its values through it.
 */
public interface IPersistentKVStore {
    /**
     * @param defaultKeys      默认值关键字数组
     * @param defaultValues    默认值值数组
     * @param environment    当前版本的环境号（alpha,beta,release）
     * @param version        当前版本号
     */
    void loadDefault(String[] defaultKeys, String[] defaultValues, String environment, String version);

    /**
     * 返回关键字对应的值
     */
    String getValue(String key);

    /**
     * 重新更新全局更新
     */
    void updateValues(Map<String, String> configMap, String environment, String version);

    /**
     * 获得当前持有的configuration字典
     */
    Map<String,String> getMaps();
}

/*
 * Holds one package item as string key/value pairs in a map, with a copy constructor that
 * duplicates the entries.
 */
package com.lorvato.ds;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据包的一项内容：msg_type、msg_content 等键值，JSON 中为 {"map":{...}}
 */
public class PackageContent {
    private Map<String, String> map = new HashMap<String, String>();

    public PackageContent() {
    }

    public PackageContent(PackageContent packageContent) {
        if (packageContent != null && packageContent.map != null) {
            // Entries are copied, so later puts on either object do not show in the other; a null
            // source gives an empty item.
            map.putAll(packageContent.map);
        }
    }

    public void put(String key, String value) {
        map.put(key, value);
    }

    public String get(String key) {
        return map.get(key);
    }

    /**
     * Unlike get, which returns null in both cases, this tells a key mapped to null from a missing
     * one.
     */
    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    @Override
    public String toString() {
        return "PackageContent{map=" + map + '}';
    }
}

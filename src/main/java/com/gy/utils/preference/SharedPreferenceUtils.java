/*
 * Wraps a single private preferences file named after the app package, with typed getters and
 * setters, and stores arbitrary objects as JSON strings. Object keys pass through objKey, so save
 * and get agree on where an object lives when the key is empty. Every write goes through apply,
 * which updates memory at once and writes to disk in the background.
 */
package com.gy.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared-preferences file; objects are kept as gson JSON. An empty key stores an object under
 * its class name, so save("", obj) and get("", obj.getClass()) meet.
 */
public class SharedPreferenceUtils {
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    public SharedPreferenceUtils(Context context) {
        sp = context.getSharedPreferences(context.getPackageName() + ".gy", Context.MODE_PRIVATE);
    }

    public void saveInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void saveStr(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getStr(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * A null object removes the entry; with an empty key there is no class to name, so the entry
     * removed is the one under the empty string.
     */
    public void save(String key, Object obj) {
        if (obj == null) {
            sp.edit().remove(objKey(key, null)).apply();
            return;
        }
        // The key comes from the runtime class: an ArrayList saved under "" is stored under
        // "java.util.ArrayList", so get("", List.class) looks under "java.util.List" and finds
        // nothing.
        sp.edit().putString(objKey(key, obj.getClass()), gson.toJson(obj)).apply();
    }

    /**
     * The stored object, or null when nothing is stored under the key.
     */
    public <T> T get(String key, Class<T> cls) {
        String json = sp.getString(objKey(key, cls), null);
        return json == null ? null : gson.fromJson(json, cls);
    }

    public Map<String, ?> getAllHasSuffix(String suffix) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            // Values keep their stored types (Integer, Boolean, String); an empty suffix copies
            // every entry.
            if (entry.getKey().endsWith(suffix)) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public void removeAllHasPrefix(String prefix) {
        // All removals go into one editor and are applied together; an empty prefix clears the
        // whole file.
        SharedPreferences.Editor editor = sp.edit();
        for (String key : sp.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    private static String objKey(String key, Class<?> cls) {
        // A null or empty key becomes the class name, or "" when no class is given.
        return key == null || key.length() == 0 ? (cls == null ? "" : cls.getName()) : key;
    }
}

/*
 * Stores configuration as string preferences in a private SharedPreferences file, plus a marker
 * entry holding the environment.version of the last server update. loadDefault checks the marker
 * to decide whether to seed defaults, updateValues replaces every entry and rewrites the marker,
 * and the getters read prefs directly.
 */
package com.lorvato.xlsdk.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地磁存储实现类
 * 使用SharePreferences实现
 */
public class SharedPrefsKVStore implements IPersistentKVStore {
    private static final String PREFS_NAME = "com.lorvato.configurationService";
    SharedPreferences prefs;
    private static final String MODIFIED_KEY_NAME = "is_modified_key";

    public SharedPrefsKVStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void loadDefault(String[] defaultKeys, String[] defaultValues, String environment, String version) {
        String oriEnvironment = prefs.getString(MODIFIED_KEY_NAME, null);
        // loadDefault never writes the marker, so defaults are rewritten on each construction
        // until an update succeeds; after a beta.v1 update, starting as release.v1 overwrites only
        // the default keys and keeps the other beta values.
        if (oriEnvironment == null || !oriEnvironment.equals(environment + "." + version)) {
            SharedPreferences.Editor editor = prefs.edit();
            for (int i = 0; i < defaultKeys.length; ++i) {
                editor.putString(defaultKeys[i], defaultValues[i]);
            }
            editor.commit();
        }
    }

    @Override
    public String getValue(String key) {
        return prefs.getString(key, null);
    }

    @Override
    public void updateValues(Map<String, String> configMap, String environment, String version) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        for (String key : configMap.keySet()) {
            editor.putString(key, configMap.get(key));
        }
        editor.putString(MODIFIED_KEY_NAME, environment + "." + version);
        editor.commit();
    }

    @Override
    public Map<String, String> getMaps() {
        Map<String, ?> stored = prefs.getAll();
        Map<String, String> values = new HashMap<>();
        for (String key : stored.keySet()) {
            // The cast holds because this class writes only strings, the marker included.
            values.put(key, (String) stored.get(key));
        }
        return values;
    }
}

/*
 * Wraps one private SharedPreferences file of string values by key. getString gives null for an
 * absent key.
 */
package com.valsaro.commonssdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the feature configuration per environment and client (AsdkImpl).
 */
public class ConfigurationPref {
    private static final String PREFS_NAME = "com.valsaro.commonssdk_CONFIGURATION";

    private final SharedPreferences sharedPreferences;

    public ConfigurationPref(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public void setString(String key, String value) {
        // apply returns before the write reaches disk, but later reads through this
        // SharedPreferences see the new value at once.
        sharedPreferences.edit().putString(key, value).apply();
    }
}

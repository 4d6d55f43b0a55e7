package com.valsaro.environmentsdk.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the environment settings read from environment.json. A key never stored reads as "".
 * Without a context every call throws NullPointerException.
 */
class EnvironmentPref(context: Context?) {

    private val prefs: SharedPreferences? =
        context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun contains(key: String): Boolean = prefs!!.contains(key)

    fun getString(key: String): String? = prefs!!.getString(key, "")

    fun setString(key: String, value: String) {
        prefs!!.edit().putString(key, value).apply()
    }

    private companion object {
        const val PREFS_NAME = "com.valsaro.environmentsdk"
    }
}

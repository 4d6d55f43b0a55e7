package com.symerex.client.connect.core.recording

import android.content.Context
import android.content.SharedPreferences
import com.symerex.client.connect.core.AppManager

/** The app's local stores of API data: named caches of text that outlive the process. */
class LocalStorage private constructor(private val context: Context) {

    /** The cache that the owner keeps under the name; it holds values of valueType as text. */
    fun wrap(name: String, owner: Class<*>, valueType: Class<*>): Cache =
        Cache(context.getSharedPreferences("${owner.simpleName}.$name", Context.MODE_PRIVATE))

    class Cache(private val preferences: SharedPreferences) {
        fun get(key: String): String? = preferences.getString(key, null)

        fun put(key: String, value: String) {
            preferences.edit().putString(key, value).apply()
        }
    }

    companion object {
        @JvmStatic
        fun forApis(): LocalStorage = LocalStorage(AppManager.getContext())
    }
}

package com.symerex.client.connect.core.util.clientconfig

import com.google.gson.JsonObject

/**
 * The client config the server sends at startup: feature switches and settings by key. Until it
 * has been loaded every switch reads as off.
 */
class ClientConfig {

    @Volatile
    private var values = JsonObject()

    val isLoaded: Boolean
        get() = values.size() > 0

    fun update(config: JsonObject) {
        values = config
    }

    /** True only for a JSON true or the string "true". */
    fun getBoolean(key: String): Boolean {
        val value = values.get(key)
        return value != null && value.isJsonPrimitive && value.asJsonPrimitive.let {
            if (it.isBoolean) it.asBoolean else it.isString && it.asString.equals("true", ignoreCase = true)
        }
    }

    fun getString(key: String): String? {
        val value = values.get(key)
        return if (value != null && value.isJsonPrimitive) value.asString else null
    }
}

/*
 * Answers ClientDictionary string lookups from two in-memory maps, one keyed by resource id and
 * one by string key, filled through add and emptied by clear. Any key or id with no entry reads as
 * an empty string.
 */
package app.resources.mock

import android.content.Context

class MockStringResources : ClientDictionary {

    private val mocksInt: MutableMap<Int, String> = mutableMapOf()
    private val mocksString: MutableMap<String, String> = mutableMapOf()

    constructor(context: Context) : super(context, false)

    fun add(pair: Pair<Int, String>) {
        mocksInt[pair.first] = pair.second
    }

    fun add(key: String, value: String) {
        mocksString[key] = value
    }

    /**
     * Writes the same map as the Pair overload; adding an id again overwrites the earlier text.
     */
    fun add(resId: Int, value: String) {
        mocksInt[resId] = value
    }

    fun clear() {
        mocksInt.clear()
        mocksString.clear()
    }

    override fun getString(key: String): String = mocksString.get(key) ?: ""

    /**
     * The default argument is ignored, so a missing key still yields an empty string.
     */
    override fun getString(key: String, defaultString: String): String = mocksString.get(key) ?: ""

    override fun getString(resId: Int): String = mocksInt.get(resId) ?: ""

    override fun getString(resId: Int, vararg formatArgs: Any): String {
        val mock = mocksInt.get(resId)
        // Formats only when text exists and arguments are given, e.g. "%d items" with 3 gives "3
        // items".
        if (mock != null && formatArgs.isNotEmpty()) {
            return mock.format(*formatArgs)
        }
        return mock ?: ""
    }

    /**
     * keyMapping is ignored; the stored text comes back unreplaced.
     */
    override fun getStringReplaced(resId: Int, keyMapping: Map<String, String>): String {
        return mocksInt.get(resId) ?: ""
    }
}

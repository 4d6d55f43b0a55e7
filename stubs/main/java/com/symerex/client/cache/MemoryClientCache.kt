/*
 * Stand-in: the client cache held in memory, for a host where ObjectBox's native library cannot load
 * (no Linux arm64 JVM library is served); the REST connector takes it only there.
 */
package com.symerex.client.cache

import clientcache.ClientCache
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/** A ClientCache held in memory for the life of the process; what it keeps does not age. */
class MemoryClientCache : ClientCache {
    private class Entry(val response: Response, val body: String)

    private val entries = ConcurrentHashMap<String, Entry>()

    override val size: Long
        get() = entries.size.toLong()

    override fun clear() = entries.clear()

    override fun findMatchingResponse(originalResponse: Response): Response? {
        val entry = entries[originalResponse.request.url.toString()] ?: return null
        return originalResponse.newBuilder()
            .code(ObjectboxClientCache.SUCCESS_CODE)
            .message(entry.response.message)
            .headers(entry.response.headers)
            .receivedResponseAtMillis(entry.response.receivedResponseAtMillis)
            .networkResponse(null)
            .body(entry.body.toResponseBody(originalResponse.body?.contentType()))
            .build()
    }

    override fun removeOldEntries() = Unit

    override fun storeResponse(response: Response, body: String) {
        entries[response.request.url.toString()] = Entry(response, body)
    }
}

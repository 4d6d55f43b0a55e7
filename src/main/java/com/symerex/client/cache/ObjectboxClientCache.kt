/*
 * Caches HTTP responses in an ObjectBox store, keyed by the MD5 hex of the request URL, and serves
 * them back as 200 responses while they are within the cache period. Every database access runs on
 * a fixed thread pool: count, clear and lookup block the caller through get, while storing and
 * pruning go through run and return at once. Each entry holds the body, the serialized headers,
 * the message and the receive timestamp, and storing again under the same key replaces the earlier
 * entry.
 */
package com.symerex.client.cache

import android.content.Context
import android.util.Log
import clientcache.ClientCache
import app.client.core.cache.MyObjectBox
import app.client.core.util.ThreadPools
import io.objectbox.Box
import io.objectbox.BoxStore
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.ByteString.Companion.encodeUtf8

class ObjectboxClientCache internal constructor(store: BoxStore, cachePeriodSecs: Int, threadsCount: Int) : ClientCache {

    constructor(context: Context, cachePeriodSecs: Int) : this(MyObjectBox.builder().name(DATABASE_NAME).androidContext(context).build(), cachePeriodSecs, THREADS_COUNT)
    /**
     * Unlike the context constructor, this one uses a single worker thread.
     */
    constructor(directory: File, cachePeriodSecs: Int) : this(MyObjectBox.builder().directory(directory).build(), cachePeriodSecs, 1)

    private val cachePeriodMs: Long
    private val executor: ExecutorService
    private val boxStore: BoxStore
    private val entriesBox: Box<ClientCacheEntry>

    init {
        // For example, 3600 seconds becomes 3,600,000 ms.
        this.cachePeriodMs = TimeUnit.SECONDS.toMillis(cachePeriodSecs.toLong())
        this.executor = ThreadPools.newFixedThreadExecutor(ClientCache::class.java.simpleName, threadsCount)
        this.boxStore = store
        this.entriesBox = boxStore.boxFor(ClientCacheEntry::class.java)
    }

    override val size: Long
        get() = get { entriesBox.count() }

    override fun clear() {
        get({
            Log.d(TAG, "Deleting all entries from client cache")
            entriesBox.removeAll()
        })
    }

    override fun findMatchingResponse(originalResponse: Response): Response? {
        return get {
            val key = computeKey(originalResponse)
            // Freshness is measured from the incoming response's receive time. A response received
            // at 10,000,000 ms with a 3,600,000 ms period matches only entries stamped after
            // 6,400,000.
            val query = entriesBox.query()
                    .equal(ClientCacheEntry_.key, key)
                    .greater(ClientCacheEntry_.timestamp, originalResponse.receivedResponseAtMillis - cachePeriodMs)
                    .build()
            val cachedEntry = query.findFirst()

            val headerBuilder = Headers.Builder()
            if (cachedEntry == null) {
                null
            } else {
                // Headers were saved with Headers.toString(), one "name: value" per line, so empty
                // pieces such as the one after the trailing newline are skipped before add parses
                // each line.
                for (line in cachedEntry.header.split(NEWLINE_REGEX)) {
                    if (line.isNotEmpty()) {
                        headerBuilder.add(line)
                    }
                }

                // Builds on the original response so its request is kept, but forces code 200,
                // drops the network response and takes the timestamp from the cached entry. The
                // content type comes from the original body.
                originalResponse.newBuilder()
                        .code(SUCCESS_CODE)
                        .message(cachedEntry.message)
                        .headers(headerBuilder.build())
                        .receivedResponseAtMillis(cachedEntry.timestamp)
                        .networkResponse(null)
                        .body(cachedEntry.body.toResponseBody(originalResponse.body?.contentType()))
                        .build()
            }
        }
    }

    override fun removeOldEntries() {
        run({
            // Unlike lookups, pruning measures age against the current wall clock.
            val oldestAcceptableMillis = System.currentTimeMillis() - cachePeriodMs
            val query = entriesBox.query()
                    .less(ClientCacheEntry_.timestamp, oldestAcceptableMillis)
                    .build()
            val total = query.remove()
            Log.d(TAG, "Deleting older than " + oldestAcceptableMillis + ". Total removed: " + total)
        })
    }

    override fun storeResponse(response: Response, body: String) {
        run({
            val key = computeKey(response)
            // The lookup and the put share one transaction, so an existing id for the key is
            // reused and that row is overwritten. Id 0 lets ObjectBox assign a new id.
            boxStore.runInTx {
                val id = entriesBox.query()
                        .equal(ClientCacheEntry_.key, key).build()
                        .findIds().firstOrNull()

                entriesBox.put(ClientCacheEntry(
                        id ?: 0L,
                        key,
                        response.receivedResponseAtMillis,
                        body,
                        response.headers.toString(),
                        response.message))
            }
        })
    }

    fun run(runnable: () -> Unit) {
        // Returns immediately, and the Future is discarded, so an exception thrown by the task
        // never reaches the caller.
        executor.submit(Runnable(runnable))
    }

    fun <T> get(callable: () -> T): T {
        // Blocks the calling thread until the pooled task finishes. A failure in the task surfaces
        // as an ExecutionException.
        return executor.submit(Callable(callable)).get()
    }

    private fun computeKey(response: Response): String {
        val keyValue = response.request.url.toString()
        // Hashing yields a fixed 32-character hex key whatever the URL length.
        return keyValue.encodeUtf8().md5().hex()
    }

    companion object {

        const val TAG = "ClientCache"
        const val DATABASE_NAME = "client-cache"
        const val THREADS_COUNT = 2
        const val SUCCESS_CODE = 200
        val NEWLINE_REGEX = "\n".toRegex()
    }
}

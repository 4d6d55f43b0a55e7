/*
 * Builds the ClientCache: ObjectboxClientCache with a cache period for normal use,
 * MemoryClientCache for tests.
 */
package clientcache

import android.content.Context
import com.symerex.client.cache.MemoryClientCache
import com.symerex.client.cache.ObjectboxClientCache

fun create(context: Context, cachePeriodSecs: Int): ClientCache {
    return ObjectboxClientCache(context, cachePeriodSecs)
}

fun createForTest(): ClientCache {
    return MemoryClientCache()
}

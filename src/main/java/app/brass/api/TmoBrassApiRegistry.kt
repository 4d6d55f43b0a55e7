/*
 * Caches one TmoBrassApi Retrofit client per base URL, keyed by the trimmed URL, so repeated calls
 * reuse the client built on the first call.
 */
package app.brass.api

import android.content.Context
import app.tmo.client.createHttpClient
import app.tmo.client.tmoRetrofitApiBuilder
import com.symerex.client.connect.mobile.tmoaccesstoken.TmoBrassApi
import java.util.Collections

object TmoBrassApiRegistry {

    /**
     * Entries are never removed, so each cached client lives as long as the process.
     */
    private val brassInstances: MutableMap<String, TmoBrassApi> = Collections.synchronizedMap(mutableMapOf())

    internal fun getInstance(context: Context, url: String): TmoBrassApi {
        return brassInstances.getOrPut(url.trim()) {
            val httpClient = createHttpClient(context)
            val retrofit = tmoRetrofitApiBuilder(
                baseUrl = url,
                okHttpClient = httpClient
            ).build()

            retrofit.create(TmoBrassApi::class.java)
        }
    }
}

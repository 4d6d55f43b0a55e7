package app.client.common.feature.mobile.cdntoken.store

import app.client.common.feature.mobile.cdntoken.model.CdnToken
import java.util.concurrent.ConcurrentHashMap

/** The CDN tokens fetched so far, by the URL they were fetched for. */
class TokenStore {
    private val tokens = ConcurrentHashMap<String, CdnToken>()

    fun read(url: String): CdnToken? = tokens[url]

    fun write(url: String, token: CdnToken) {
        tokens[url] = token
    }
}

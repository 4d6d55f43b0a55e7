package h.i.a.c.a.datasource

import com.symerex.client.connect.core.ondemand.SearchRequest

/** A guide search whose parameters come whole from an encoded query, such as a tile's. */
class FullSearchRequest : SearchRequest() {
    override fun allowSharedEpisodes(allow: Boolean): FullSearchRequest {
        super.allowSharedEpisodes(allow)
        return this
    }

    /** Adds each name=value of the query, URL-decoded when [decode]. */
    fun query(query: String, decode: Boolean): FullSearchRequest {
        queryParamsMap.putAll(EncodedQueryBuilder().apply { addAllFromEncodedQuery(query, decode) }.queryParamsMap)
        return this
    }

    fun allowDefaults(allow: Boolean): FullSearchRequest {
        setAllowDefaults(allow)
        return this
    }
}

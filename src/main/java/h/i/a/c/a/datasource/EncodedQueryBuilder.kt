package h.i.a.c.a.datasource

import app.util.SearchQueryParams
import java.net.URLDecoder

/** Query parameters taken from an encoded query string, such as a tile's query ("?a=1&b=2"). */
class EncodedQueryBuilder : SearchQueryParams {
    override val queryParamsMap: MutableMap<String, String> = LinkedHashMap()

    /** Whether default parameters may be added to these (a sub-navigation page asks for none). */
    var defaultsAllowed = true
        private set

    fun setAllowDefaults(allow: Boolean) {
        defaultsAllowed = allow
    }

    fun addQueryParam(name: String, value: String) {
        queryParamsMap[name] = value
    }

    /** Adds each name=value of the query (a leading '?' is skipped), URL-decoded when [decode]. */
    fun addAllFromEncodedQuery(query: String, decode: Boolean) {
        query.removePrefix("?").split("&").filter { it.isNotEmpty() }.forEach { pair ->
            val name = pair.substringBefore('=')
            val value = pair.substringAfter('=', "")
            queryParamsMap[if (decode) URLDecoder.decode(name, "UTF-8") else name] = if (decode) URLDecoder.decode(value, "UTF-8") else value
        }
    }
}

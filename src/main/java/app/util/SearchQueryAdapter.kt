package app.util

import h.i.a.c.a.datasource.EncodedQueryBuilder

/** Turns a recommendation query into the parameters of the search that stands in for it. */
class SearchQueryAdapter {
    fun adaptToSearchQueryParams(query: EncodedQueryBuilder): EncodedQueryBuilder =
        EncodedQueryBuilder().also { it.queryParamsMap.putAll(query.queryParamsMap) }
}

package h.i.a.c.a.datasource

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.rest.data.RecommendationsResponse
import rx.Observable

/**
 * Content a recommendation service names for a query; one page, at most the result limit.
 */
abstract class BaseRecommendationDataSource(type: ContentDataSource.Type) : ContentDataSource<EncodedQueryBuilder>(type) {
    private var fetched = false

    /** The recommended items, in the service's order. */
    fun fetchRecommendations(requestData: EncodedQueryBuilder): Observable<ContentData> =
        requestRecommendations(requestData)
            .doOnNext { fetched = true }
            .concatMap { response -> Observable.from(response.hits.take(resultLimit)) }
            .map { hit -> BaseSearchDataSource.toContentData(hit.result) }

    abstract fun requestRecommendations(requestObject: EncodedQueryBuilder): Observable<RecommendationsResponse>

    override fun createRequestData(): EncodedQueryBuilder = EncodedQueryBuilder()

    override fun clear() {
        fetched = false
    }

    override fun hasMoreData(): Boolean = !fetched
}

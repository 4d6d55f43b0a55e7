/*
 * Supplies popularity recommendations: createObservable hands each request to the inherited
 * fetchRecommendations, and requestRecommendations sends the request's query parameter map to the
 * guide API's popularity endpoint.
 */
package h.i.a.c.a.datasource

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.rest.data.RecommendationsResponse
import rx.Observable

/**
 * Data source which retrieves popularity recommendations.
 */
open class RecommendationDataSource(dataSourceType: ContentDataSource.Type = ContentDataSource.Type.POPULARITY_RECOMMENDATION) :
    BaseRecommendationDataSource(dataSourceType) {


    override fun createObservable(requestData: EncodedQueryBuilder): Observable<ContentData> {
        return fetchRecommendations(requestData)
    }

    /**
     * Fetches popularity recommendations for the request's query parameters.
     */
    override fun requestRecommendations(requestObject: EncodedQueryBuilder): Observable<RecommendationsResponse> {
        return AppManager.getModels().guideAPI.getPopularityRecommendations(requestObject.queryParamsMap)
    }

    /**
     * Always reports that no authentication is needed, whatever the request holds.
     */
    override fun requiresAuth(): Boolean {
        return false
    }
}

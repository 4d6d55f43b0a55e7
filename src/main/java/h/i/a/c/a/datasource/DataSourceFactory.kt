package h.i.a.c.a.datasource

import com.symerex.client.connect.core.datasources.ContentDataSource

/** The content source of each kind of list. */
object DataSourceFactory {
    @JvmStatic
    fun createSource(type: ContentDataSource.Type): ContentDataSource<*> = when (type) {
        ContentDataSource.Type.MOVIE -> MovieSearchDataSource()
        ContentDataSource.Type.POPULARITY_RECOMMENDATION -> RecommendationDataSource()
        // recommendations where the enhanced API is on, else (or when they find nothing) the search
        ContentDataSource.Type.POPULARITY_RECOMMENDATION_WITH_FALLBACK -> EnhancedRecommendationDataSource(
            RecommendationDataSource(type), BaseSearchDataSource(ContentDataSource.Type.FULL_SEARCH_QUERY))
        ContentDataSource.Type.FULL_SEARCH_QUERY -> BaseSearchDataSource(type)
        ContentDataSource.Type.SCHEDULED_RECORDINGS -> ScheduledRecordingsDataSource()
    }
}

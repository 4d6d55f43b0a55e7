package h.i.a.c.a.datasource

import com.symerex.client.connect.core.datasources.ContentDataSource
import app.util.FeatureFlags as FeatureConfig

/**
 * Recommendations that when enabled use the enhanced recommendation API
 */
class EnhancedRecommendationDataSource(
    datasource: ContentDataSource<*>,
    fallbackDataSource: ContentDataSource<*>
) : FallbackDataSource(datasource, fallbackDataSource, FeatureConfig.isEnhancedRecommendationApiEnabled())

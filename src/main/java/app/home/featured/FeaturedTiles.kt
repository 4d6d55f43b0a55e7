/*
 * Supplies tiles for the featured home screen by paginating the aggregator model's tile list under
 * a screen name picked from two feature flags.
 */
package app.home.featured

import android.content.Context
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import app.util.FeatureFlags
import app.core.aggregator.model.AggregatorModel

class FeaturedTiles(aggregatorModel: AggregatorModel, context: Context) : AggregatorTileSource(aggregatorModel, context) {

    private val screenName: String
        get() {
            // The out-of-home flag picks the name family and the enhanced-API flag adds the -v2
            // suffix, giving four possible names.
            if (FeatureFlags.isUserOutOfHome()) {
                return if (FeatureFlags.isEnhancedRecommendationApiEnabled()) {
                    "outofhome-featured-screen-v2"
                } else {
                    "outofhome-featured-screen"
                }
            }

            return if (FeatureFlags.isEnhancedRecommendationApiEnabled()) {
                "featured-screen-v2"
            } else {
                "featured-screen"
            }
        }

    override fun fetchTileList(context: Context, aggregatorModel: AggregatorModel): rx.Observable<AggregatorTileListResponse.Tiles> {
        // The getter runs on every fetch, so a flag change applies from the next call.
        return aggregatorModel.paginateTileListV2(screenName)
    }
}

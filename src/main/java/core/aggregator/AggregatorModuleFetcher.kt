/*
 * Fetches aggregator tile modules limited to one provider network, and tags each resulting module
 * with that network.
 */
package core.aggregator

import android.content.Context
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import app.home.featured.AggregatorTileSource
import core.home.module.ContentModule
import core.model.aggregator.AggregatorModel
import core.util.ConfigParamsBuilder
import core.util.FeatureFlags2
import rx.Observable

class AggregatorModuleFetcher(
        aggregatorModel: AggregatorModel,
        context: Context,
        private val networkId: String,
        private val screenConfig: String
) : AggregatorTileSource(aggregatorModel, context) {

    override fun fetchModules(vararg sections: String): Observable<ContentModule> {
        // Each module from the parent fetch is tagged with networkId, and a null module passes
        // through unchanged.
        return super.fetchModules(*sections).map { contentModule ->
            contentModule?.setPreferredNetwork(networkId)
            contentModule
        }
    }

    override fun fetchTileList(context: Context, aggregatorModel: AggregatorModel): Observable<AggregatorTileListResponse.Tiles> {
        // With an empty network id nothing is requested and the stream completes with no tiles.
        return if (networkId.isEmpty()) {
            Observable.empty()
        } else {
            // The network id is added both as a config param and as a query param under the same
            // key.
            val configParams = ConfigParamsBuilder().apply {
                addConfigParam("provider_networks", networkId)
                addQueryParam("provider_networks", networkId)
            }
            aggregatorModel.paginateTileListV2(
                    when {
                        screenConfig.isNotEmpty() -> screenConfig
                        FeatureFlags2.isEnhancedRecommendationApiEnabled -> "featured-network-screen-v2"
                        else -> "featured-network-screen"
                    },
                    configParams)
        }
    }
}

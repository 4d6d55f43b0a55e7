/*
 * Builds the movie listing search: a program-type query in the movies category, narrowed by client
 * config, child protection, DRM rights, preferred regions and subscription, and sorted by year and
 * then availability time, both descending.
 */
package h.i.a.c.a.datasource

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.ondemand.SearchRequest
import core.ModelRegistry
import app.prefs.ChannelPlaybackRules
import app.tv.client.connect.core.util.FilterManager

class MovieSearchDataSource : BaseSearchDataSource(ContentDataSource.Type.MOVIE) {
    override fun createRequestData(): SearchRequest {
        val request = SearchRequest()
        // Upcoming movies are excluded only when this client config flag is true; otherwise the
        // request keeps its default.
        if (ModelRegistry.getClientConfig().getBoolean("hide_upcoming_movies")) {
            request.includeUpcoming(false)
        }

        FilterManager.applyChildProtectionIfNeeded(request)

        request.ofType(SearchRequest.RefType.PROGRAM)
            .allowSharedEpisodes(true)
            .addQuery(
                "category",
                "movies"
            )
            .addQuery("drm_rights", AppManager.getDRMRightsQueryValue())
            .sortBy("year,availability_time", "desc,desc")
            .addPreferredUserRegionsIfRequired()
            .applySubscriptionFilterIfRequired()

        // VOD is added as a second result type after PROGRAM, and only when the account allows
        // VOD.
        if (ChannelPlaybackRules.isVodAllowedForAccount()) {
            request.ofType(SearchRequest.RefType.VOD)
        }
        return request
    }
}

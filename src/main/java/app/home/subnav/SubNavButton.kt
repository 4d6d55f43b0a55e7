/*
 * Derives a sub-navigation child page's screen name, title, grid template and data source from one
 * action button tile. The data source depends on which endpoint name the tile query contains. With
 * popular.json it builds a combined search over a popularity-recommendation-with-fallback source.
 * With details, search or shared endpoints it builds a full search query, and any other query
 * gives null. Both branches use the query from its '?' onward, with placeholders filled and
 * defaults disallowed.
 */
package app.home.subnav

import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.ondemand.SearchRequest
import h.i.a.c.a.datasource.CombinedSearchSource
import h.i.a.c.a.datasource.DataSourceFactory
import h.i.a.c.a.datasource.EncodedQueryBuilder
import h.i.a.c.a.datasource.FullSearchRequest
import app.util.PlaceholderFormatter
import app.util.SearchQueryAdapter
import app.util.SearchQueryParams
import app.model.ActionButtonTile
import core.data.DataSourceContainer

class SubNavButton(private val actionButtonTile: ActionButtonTile) {

    val referrerCategory: ContentInfo.ReferrerCategoryType
        get() {
            return ContentInfo.ReferrerCategoryType.SUB_NAV_CHILD_PAGE
        }

    val screenName: String
        get() {
            // For example, a tile named "Kids" gives "Home/Sub-Navigation Buttons/Kids".
            return String.format("Home/Sub-Navigation Buttons/%s", actionButtonTile.getName())
        }

    val pageTitle: String
        get() {
            return actionButtonTile.getName()
        }

    val resolvedTemplate: String
        get() {
            // Poster is checked first, so a template naming both poster and landscape gets
            // poster_grid, and a template naming neither also falls back to poster_grid.
            return if (actionButtonTile.getTemplate().contains(POSTER, ignoreCase = true)) {
                "poster_grid"
            } else if (actionButtonTile.getTemplate().contains(LANDSCAPE, ignoreCase = true)) {
                "landscape_grid"
            } else {
                "poster_grid"
            }
        }

    val dataSourceContainer: DataSourceContainer?
        get() {
            return if (actionButtonTile.getTileQuery().contains(POPULAR_API)) {
                val queryParams = EncodedQueryBuilder()
                // The query from '?' is loaded into the builder, then defaults are disallowed and
                // placeholders filled before the builder is adapted into search parameters.
                queryParams.addAllFromEncodedQuery(extractQuery(actionButtonTile), true)
                queryParams.setAllowDefaults(false)
                queryParams.resolvePlaceholders()
                val adapter = SearchQueryAdapter().adaptToSearchQueryParams(queryParams)
                // The adapted parameters get the tile's search ref types under ref_types and back
                // the recommendation request, which allows shared episodes.
                adapter.addQueryParam("ref_types", actionButtonTile.getSearchRefTypes())
                val recommendationParams = SearchRequest(adapter).allowSharedEpisodes(true)
                recommendationParams.setAllowDefaults(false)
                recommendationParams.resolvePlaceholders()
                DataSourceContainer(DataSourceFactory.createSource(ContentDataSource.Type.POPULARITY_RECOMMENDATION_WITH_FALLBACK), CombinedSearchSource(queryParams, recommendationParams))
            } else if (actionButtonTile.getTileQuery().contains(DETAILS_API) || actionButtonTile.getTileQuery().contains(SEARCH_API) || actionButtonTile.getTileQuery().contains(SHARED_SEARCH_API)) {
                // Shared episodes are allowed whenever "shared" appears anywhere in the tile
                // query, which includes every shared.json query.
                val searchRequest = FullSearchRequest().allowSharedEpisodes(actionButtonTile.getTileQuery().contains(SHARED_KEYWORD)).query(extractQuery(actionButtonTile), true).allowDefaults(false)

                val resolvedRequest = searchRequest.resolvePlaceholders()
                DataSourceContainer(DataSourceFactory.createSource(ContentDataSource.Type.FULL_SEARCH_QUERY), resolvedRequest)
            } else {
                // Any other endpoint yields no data source, so callers must handle null.
                null
            }
        }

    // Query part of the tile query, starting at '?'
    private fun extractQuery(tile: ActionButtonTile): String {
        val query = tile.getTileQuery()
        // For "/v1/search.json?q=a&n=5" this returns "?q=a&n=5", keeping the leading '?'.
        return query.substring(query.indexOf('?'))
    }

    companion object {
        private const val POSTER = "poster"
        private const val LANDSCAPE = "landscape"
        private const val POPULAR_API = "popular.json"
        private const val DETAILS_API = "details.json"
        private const val SEARCH_API = "search.json"
        private const val SHARED_SEARCH_API = "shared.json"
        private const val SHARED_KEYWORD = "shared"

        // @return input params instance with placeholders resolved
        fun SearchQueryParams.resolvePlaceholders(): SearchQueryParams {
            // The formatter's result is discarded, so filling depends on it changing the map
            // passed in; the receiver itself is returned, which lets calls chain.
            PlaceholderFormatter().formatTemplatesInMap(this.queryParamsMap)
            return this
        }
    }
}

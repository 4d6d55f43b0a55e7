package com.symerex.client.connect.core.ondemand

import app.util.SearchQueryParams
import com.symerex.client.connect.core.AppManager
import com.symerex.client.vending.VendingManager
import core.ModelRegistry

/**
 * A guide search for content: the parameters GuideAPI.search sends, built step by step. It starts
 * from the parameters of [params], if given.
 */
open class SearchRequest(params: SearchQueryParams? = null) : SearchQueryParams {

    enum class RefType(val value: String) {
        PROGRAM("program"),
        VOD("vod")
    }

    override val queryParamsMap: MutableMap<String, String> = LinkedHashMap(params?.queryParamsMap ?: emptyMap())

    fun includeUpcoming(include: Boolean) = addQuery("include_upcoming", include.toString())

    /** Adds a content type to those searched. */
    fun ofType(type: RefType): SearchRequest {
        val types = queryParamsMap[REF_TYPES]?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()
        if (type.value !in types) queryParamsMap[REF_TYPES] = (types + type.value).joinToString(",")
        return this
    }

    open fun allowSharedEpisodes(allow: Boolean) = addQuery("allow_shared_episodes", allow.toString())

    /** Whether default parameters may be added to these (a sub-navigation page asks for none). */
    var defaultsAllowed = true
        private set

    fun setAllowDefaults(allow: Boolean) {
        defaultsAllowed = allow
    }

    fun addQuery(key: String, value: String): SearchRequest {
        queryParamsMap[key] = value
        return this
    }

    fun sortBy(fields: String, directions: String) = addQuery("sort_by", fields).addQuery("sort_direction", directions)

    /** Without regions of its own, the search covers the regions whose line-up the user sees. */
    fun addPreferredUserRegionsIfRequired(): SearchRequest {
        if (!queryParamsMap.containsKey(REGIONS)) {
            addQuery(REGIONS, AppManager.getDependencyProvider().provideEpgDmaManager().getPreferredUserRegions().joinToString(","))
        }
        return this
    }

    /** Where the client config turns the filter on, only content of the offers the user has bought is searched. */
    fun applySubscriptionFilterIfRequired(): SearchRequest {
        if (ModelRegistry.getClientConfig().getBoolean(KEY_SUBSCRIPTION_FILTER)) {
            addQuery("offer_ids", VendingManager.getInstance().purchasedOrInTrialOfferIds.joinToString(","))
        }
        return this
    }

    private companion object {
        const val REF_TYPES = "ref_types"
        const val REGIONS = "regions"
        const val KEY_SUBSCRIPTION_FILTER = "enable_subscription_filter"
    }
}

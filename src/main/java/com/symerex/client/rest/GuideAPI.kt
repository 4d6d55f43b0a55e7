package com.symerex.client.rest

import com.symerex.client.rest.data.Network
import com.symerex.client.rest.data.ProgramResponse
import com.symerex.client.rest.data.RecommendationsResponse
import com.symerex.client.rest.data.SearchHitDetails
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Tag
import rx.Observable
import rx.Single

/**
 * The guide API (channels, programs, search, recommendations, networks) on the guide server. The
 * method names are the keys of the diagnostic codes (DiagnosticCodeInvocationMapper).
 */
interface GuideAPI {

    @GET("guide/networks")
    fun getNetworks(): Single<List<Network>>

    /** One page of search hits; the params name the types, sort and regions. */
    @GET("guide/search")
    fun search(@QueryMap params: Map<String, String>, @Query("offset") offset: Int): Observable<SearchHitDetails.Response>

    /** The channel's programs in [start, start + duration) seconds; queryName only labels the call. */
    @GET("guide/programs")
    fun getPrograms(@Tag queryName: String, @Query("channel_ids") channelIds: String, @Query("start") start: Long, @Query("duration") duration: Long): Observable<ProgramResponse>

    /** The popular content that matches the params, most popular first. */
    @GET("guide/recommendations/popular")
    fun getPopularityRecommendations(@QueryMap params: Map<String, String>): Observable<RecommendationsResponse>

    @GET("guide/programs")
    fun getProgramByIds(@Query("program_ids") programIds: String): Observable<ProgramResponse>
}

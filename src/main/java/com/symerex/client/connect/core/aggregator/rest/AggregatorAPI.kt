/*
 * A Retrofit endpoint that fetches one page of a screen's tiles; the response's next_page gives
 * the page to ask for next.
 */
package com.symerex.client.connect.core.aggregator.rest

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface AggregatorAPI {
    @GET("aggregator/v2/screens/{screen}/tiles")
    fun getTileList(@Path("screen") screen: String, @Query("page") page: Int): Observable<AggregatorTileListResponse.Tiles>
}

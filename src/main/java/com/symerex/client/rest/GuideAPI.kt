package com.symerex.client.rest

import com.symerex.client.rest.data.Network
import retrofit2.http.GET
import rx.Single

/**
 * The guide API (channels, programs, search, recommendations, networks) on the guide server. The
 * method names are the keys of the diagnostic codes (DiagnosticCodeInvocationMapper).
 */
interface GuideAPI {

    @GET("guide/networks")
    fun getNetworks(): Single<List<Network>>
}

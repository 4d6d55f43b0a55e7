/*
 * Declares a Retrofit call that posts a token request as JSON to the v3 user-token path and
 * expects a JSON token response back.
 */
package com.symerex.client.connect.mobile.tmoaccesstoken

import common.platform.app.features.tmo.brass.model.TmoBrassTokenRequest as TokenRequest
import common.platform.app.features.tmo.brass.model.TmoBrassTokenResponse as TokenResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface TmoBrassApi {
	@Headers("Content-Type:application/json", "Accept:application/json")
	@POST("tms/v3/usertoken")
	fun token(@Body request: TokenRequest): Call<TokenResponse>
}

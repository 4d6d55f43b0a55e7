package com.symerex.client.connect.mobile.tmocdntoken

import app.client.common.feature.mobile.cdntoken.model.CdnToken
import app.client.common.feature.mobile.cdntoken.model.CdnTokenRequest
import app.client.common.feature.mobile.cdntoken.model.JwtToken
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The CDN token service: a client-credentials JWT, then CDN tokens for URLs. The paths are relative
 * to the host of the client the retriever is given.
 */
interface MAuthTokensApi {
    @FormUrlEncoded
    @POST("mauth/v1/token")
    fun getJwtToken(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("grant_type") grantType: String
    ): Call<JwtToken>

    @POST("mauth/v1/cdntoken")
    fun getCdnToken(@Header("Authorization") authorization: String, @Body urls: Array<CdnTokenRequest>): Call<Array<CdnToken>>
}

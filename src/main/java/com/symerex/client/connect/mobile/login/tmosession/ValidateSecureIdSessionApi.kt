/*
 * Declares a Retrofit endpoint that POSTs a JSON session-validation request with activity-id and
 * Authorization headers and reads no response body.
 */
package com.symerex.client.connect.mobile.login.tmosession

import com.symerex.client.connect.mobile.login.tmosession.dto.SessionValidateRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface ValidateSecureIdSessionApi {
    /**
     * The relative path resolves against the Retrofit instance's base URL. Call<Void> leaves only
     * the HTTP status to check.
     */
    @POST(value = "validate")
    @Headers(value = ["Content-Type:application/json", "Accept:application/json"])
    fun validateTvisionSession(@Body body: SessionValidateRequest, @Header(value = "activity-id") activityId: String, @Header(value = "Authorization") authorization: String): Call<Void>
}

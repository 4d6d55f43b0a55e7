package com.symerex.platform.identity.rest

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import rx.Completable

/**
 * The identity service's parental PIN of a profile: checking a PIN, setting a new one, and turning
 * the profile's parental control on or off with its PIN. A PIN that does not match is refused
 * with 403. The method names are the keys of the diagnostic codes (DiagnosticCodeInvocationMapper).
 */
interface AuthManagerServiceApi {

    @POST("identity/v1/profiles/{profile_id}/pin/validate")
    fun validateAccountPin(@Header("Authorization") bearer: String, @Path("profile_id") profileId: String, @Body pin: PinRequest): Completable

    @PUT("identity/v1/profiles/{profile_id}/pin")
    fun updateAccountPin(@Header("Authorization") bearer: String, @Path("profile_id") profileId: String, @Body pin: PinRequest): Completable

    /** Switches the profile's parental control to the other state; the PIN must match. */
    @PUT("identity/v1/profiles/{profile_id}/parental_control")
    fun updateParentalControl(@Header("Authorization") bearer: String, @Path("profile_id") profileId: String, @Body pin: PinRequest): Completable

    data class PinRequest(val pin: String)
}

package com.symerex.client.rest

import com.symerex.client.rest.data.device.Device
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Completable

/** The core services: the account's devices. */
interface CoreAPI {
    @POST("core/v5/profiles/{profile_id}/devices")
    fun registerDevice(@Header("Authorization") bearer: String, @Body device: Device, @Path("profile_id") profileId: String): Completable

    @DELETE("core/v5/profiles/{profile_id}/devices")
    fun deregisterDevice(@Header("Authorization") bearer: String, @Path("profile_id") profileId: String?, @Query("native_device_id") nativeDeviceId: String?): Completable
}

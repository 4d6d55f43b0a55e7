/*
 * Retrofit turns each method into one HTTP call against the connector's base URL. Each @Query
 * argument becomes a URL parameter, @Path fills the braces in the path, @Header sends the bearer
 * string as the Authorization header, and @Body is written as JSON by the Gson converter.
 * Completable methods report only success or failure, while Single methods deliver the parsed body
 * once.
 */
package com.symerex.client.rest

import com.google.gson.JsonObject
import com.symerex.client.rest.data.AppUpgrade
import com.symerex.client.rest.data.GeoFence
import com.symerex.client.rest.data.Profile
import com.symerex.client.rest.data.RemoteLoggingConfig
import com.symerex.client.rest.data.Vid
import com.symerex.client.rest.data.device.Device
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Completable
import rx.Single

/**
 * The core API: client config, app upgrades, providers (VIDs), dictionary, remote logging, geo-fencing, the
 * account's profiles and devices.
 * The method names are the keys of the diagnostic codes (DiagnosticCodeInvocationMapper).
 */
interface CoreAPI {

    /**
     * Returns a Completable, so only whether the call succeeds matters and no body is read.
     */
    @GET("core/ping")
    fun ping(): Completable

    @GET("core/config")
    fun getClientConfig(@Query("platform") platform: String): Single<JsonObject>

    @GET("core/upgrade")
    fun checkForAppUpgrade(
        @Query("package") packageName: String,
        @Query("version_code") versionCode: Long,
        @Query("os_version") osVersion: String,
        @Query("model") model: String
    ): Single<AppUpgrade>

    @GET("core/vids")
    fun getVids(@Query("product_group") productGroup: String): Single<List<Vid>>

    @GET("core/dictionary")
    fun getStaticDictionary(@Query("lang") language: String): Single<Map<String, String>>

    @GET("core/logging/config")
    fun getRemoteLoggingConfig(@Query("platform") platform: String): Single<RemoteLoggingConfig>

    /**
     * Both arguments may be null: Retrofit then leaves out the header or the query parameter
     * instead of sending an empty one.
     */
    @GET("core/geofence")
    fun isGeoFenced(@Header("Authorization") bearer: String?, @Query("profile_id") profileId: String?): Single<GeoFence>

    @GET("core/v5/profiles")
    fun getListOfProfiles(@Header("Authorization") bearer: String): Single<List<Profile>>

    /**
     * The profile id fills the path, and the device is sent as the JSON body.
     */
    @POST("core/v5/profiles/{profile_id}/devices")
    fun registerDevice(@Header("Authorization") bearer: String, @Body device: Device, @Path("profile_id") profileId: String): Completable

    /**
     * Retrofit drops a null native_device_id from the URL, but a null profileId makes the call
     * fail, because a path value must not be null.
     */
    @DELETE("core/v5/profiles/{profile_id}/devices")
    fun deregisterDevice(@Header("Authorization") bearer: String, @Path("profile_id") profileId: String?, @Query("native_device_id") nativeDeviceId: String?): Completable
}

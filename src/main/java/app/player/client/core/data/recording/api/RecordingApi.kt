/*
 * These are Retrofit endpoints under the dvr/v1 path. Each returns an RxJava 1 Single that emits
 * the parsed response or an error.
 */
package app.player.client.core.data.recording.api

import com.symerex.client.rest.data.CancelSeriesRecordingResponse
import com.symerex.client.rest.data.CreateSeriesRecording
import com.symerex.client.rest.data.RecordingsResponse
import com.symerex.client.rest.data.SeriesRecordingResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Single

/** The recording (DVR) API: series recordings and each device's recordings. */
interface RecordingApi {

    @POST("dvr/v1/series_recordings")
    fun createSeriesRecordings(@Body seriesRecording: CreateSeriesRecording): Single<SeriesRecordingResponse>

    /**
     * The device_id path segment chooses which device's recordings are listed.
     */
    @GET("dvr/v1/devices/{device_id}/recordings")
    fun fetchIndividualRecordingsByDeviceId(@Path("device_id") deviceId: String): Single<RecordingsResponse>

    /**
     * channel_ids is one query value, so several channel ids have to be joined into one string
     * first, for example by csv(). across_all_channels is sent as true or false.
     */
    @DELETE("dvr/v1/series_recordings/{series_id}")
    fun cancelSeriesRecordings(
        @Path("series_id") seriesId: String,
        @Query("channel_ids") channelIds: String,
        @Query("across_all_channels") isAcrossAllChannels: Boolean
    ): Single<CancelSeriesRecordingResponse>
}

package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.RecordingsResponse
import retrofit2.http.GET
import retrofit2.http.Path
import rx.Single

/** The recording API's data of a series recording: the episodes it has scheduled. */
interface RecordingDataApi {
    @GET("dvr/v1/series_recordings/{series_id}/episodes")
    fun getScheduledEpisodes(@Path("series_id") seriesId: String): Single<RecordingsResponse>
}

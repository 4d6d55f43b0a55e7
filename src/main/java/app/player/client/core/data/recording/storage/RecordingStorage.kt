package app.player.client.core.data.recording.storage

import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SeriesRecordingResponse

/** The user's recordings as last fetched, and the series recordings scheduled since. */
interface RecordingStorage {
    fun updateIndividualRecordings(recordings: List<Recording>)

    fun getIndividualRecordings(): List<Recording>

    fun updateSeriesRecording(seriesId: String, response: SeriesRecordingResponse)

    fun getSeriesRecordings(): Map<String, SeriesRecordingResponse>
}

/*
 * Only seriesId is required. By default a request keeps any episode, creates the series and adds
 * no start or stop buffer. daily, createLo and skipRepeats are private and are read through the
 * getters below.
 */
package app.player.client.core.data.recording

/** What the user asked for when recording a series (RecordingManager.createSeriesRecording). */
data class SeriesRecordingRequest(
    val seriesId: String,
    val startBuffer: Int = 0,
    val stopBuffer: Int = 0,
    val keepAny: Boolean = true,
    val isRecoverable: Boolean = false,
    private val daily: Boolean = false,
    private val createLo: Boolean = false,
    private val skipRepeats: Boolean = false,
    val createSeries: Boolean = true
) {
    fun isDaily() = daily

    fun isCreateLo() = createLo

    fun skipRepeats() = skipRepeats
}

package app.player.client.core.data.recording

/** Series recordings that were created or changed, whose scheduled episodes are to be loaded again. */
data class SeriesRecordingUpdate(val seriesIds: List<String>)

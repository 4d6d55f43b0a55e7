package app.player.client.core.data.recording

import com.symerex.client.rest.data.Recording

/** Loads the episodes that the series recordings have scheduled. */
interface ScheduledEpisodeLoader {
    fun loadScheduledEpisodesForSeriesRecordings(update: SeriesRecordingUpdate)

    fun getScheduledEpisodes(seriesId: String): List<Recording>
}

/*
 * Each series id in an update starts its own request, and the results arrive independently.
 * getScheduledEpisodes returns an empty list until that series' request has succeeded, and keeps
 * the previous list if a reload fails.
 */
package com.symerex.client.connect.core.recording

import app.player.client.core.data.recording.ScheduledEpisodeLoader
import app.player.client.core.data.recording.SeriesRecordingUpdate
import com.symerex.client.rest.data.Recording
import rx.Scheduler
import java.util.concurrent.ConcurrentHashMap

/** Loads, on the scheduler, the scheduled episodes of each updated series and keeps them by series. */
class ScheduledEpisodeLoaderImpl(private val api: RecordingDataApi, private val scheduler: Scheduler) : ScheduledEpisodeLoader {
    private val episodes = ConcurrentHashMap<String, List<Recording>>()

    override fun loadScheduledEpisodesForSeriesRecordings(update: SeriesRecordingUpdate) {
        for (seriesId in update.seriesIds) {
            // A response without recordings stores an empty list; a failure is only logged.
            api.getScheduledEpisodes(seriesId).subscribeOn(scheduler)
                .subscribe({ episodes[seriesId] = it.recording.orEmpty() }, { logDebug("Scheduled episodes of $seriesId not loaded: $it") })
        }
    }

    override fun getScheduledEpisodes(seriesId: String): List<Recording> = episodes[seriesId].orEmpty()
}

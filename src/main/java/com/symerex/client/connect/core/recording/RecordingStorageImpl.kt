/*
 * Reads and writes go through RecordingStorage. An update replaces the in-memory list at once, so
 * a following get sees it before the cache write has run. Series responses are keyed by series id,
 * and the last update for an id wins.
 */
package com.symerex.client.connect.core.recording

import app.player.client.core.data.recording.storage.RecordingStorage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SeriesRecordingResponse
import rx.Completable
import rx.Scheduler
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the individual recordings in memory and, written on the scheduler, in the cache, from
 * which a new process reads them back; the scheduled series recordings are kept in memory.
 */
class RecordingStorageImpl(private val cache: LocalStorage.Cache, private val scheduler: Scheduler) : RecordingStorage {
    private val gson = Gson()
    @Volatile private var individualRecordings: List<Recording> =
        cache.get(INDIVIDUAL_KEY)?.let { gson.fromJson<List<Recording>>(it, object : TypeToken<List<Recording>>() {}.type) } ?: emptyList()
    private val seriesRecordings = ConcurrentHashMap<String, SeriesRecordingResponse>()

    override fun updateIndividualRecordings(recordings: List<Recording>) {
        // A copy, so later changes to the caller's list do not reach what getIndividualRecordings
        // returns.
        individualRecordings = recordings.toList()
        // The caller does not wait for this write.
        Completable.fromAction { cache.put(INDIVIDUAL_KEY, gson.toJson(recordings)) }.subscribeOn(scheduler).subscribe()
    }

    override fun getIndividualRecordings(): List<Recording> = individualRecordings

    override fun updateSeriesRecording(seriesId: String, response: SeriesRecordingResponse) {
        seriesRecordings[seriesId] = response
    }

    /**
     * A snapshot: later updates do not change the map returned.
     */
    override fun getSeriesRecordings(): Map<String, SeriesRecordingResponse> = seriesRecordings.toMap()

    private companion object {
        const val INDIVIDUAL_KEY = "individual_recordings"
    }
}

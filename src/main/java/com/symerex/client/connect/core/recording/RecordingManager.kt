package com.symerex.client.connect.core.recording

import h.i.a.c.a.datasource.ContentDataFactory
import app.player.client.core.data.recording.ScheduledEpisodeLoader
import app.player.client.core.data.recording.SeriesRecordingRequest
import app.player.client.core.data.recording.SeriesRecordingUpdate
import app.player.client.core.data.recording.api.RecordingApi
import app.player.client.core.data.recording.csv
import app.player.client.core.data.recording.storage.RecordingStorage
import app.util.delay.AccessibilityTextUtils
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.CancelSeriesRecordingResponse
import com.symerex.client.rest.data.CreateSeriesRecording
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingsResponse
import com.symerex.client.rest.data.SeriesData
import com.symerex.client.rest.data.SeriesRecordingResponse
import retrofit2.HttpException
import rx.Completable
import rx.Observable
import rx.Single
import rx.functions.Action1
import rx.functions.Func1
import rx.subjects.PublishSubject
import java.util.concurrent.Callable

/**
 * Manager to operate on series and individual recordings.
 */
object RecordingManager {

    private val api: RecordingApi

    private val recordingDevices: MutableList<String> = mutableListOf()

    private val recordingActions = PublishSubject.create<String>()

    /**
     * Emits the action ("update", "delete", ...) of each recording change handled.
     */
    val recordingActionObservable: Observable<String>
        get() = recordingActions.asObservable()

    val recordingStorage: RecordingStorage

    private val scheduledEpisodeLoader: ScheduledEpisodeLoader

    /**
     * User selected recording profile.
     */
    val recordingProfile: RecordingProfile? = null

    /**
     * Runs once, on first access to the object, before any method can use the api or storage.
     */
    init {
        api = TrackedApiProvider.create(RecordingApi::class.java)

        // The storage is built on this cache; it and the episode loader both use the io scheduler.
        val recordingsCache = LocalStorage.forApis().wrap("SeriesRecordingCache", RecordingStorage::class.java, java.lang.String::class.java)

        recordingStorage = RecordingStorageImpl(recordingsCache, AppRxSchedulers.io())

        scheduledEpisodeLoader = ScheduledEpisodeLoaderImpl(TrackedApiProvider.create(RecordingDataApi::class.java), AppRxSchedulers.io())
    }

    /**
     * Builds the recording profile for a series recording request.
     *
     * @param request A Request representation of a series recording.
     *
     * @return The recording profile of the request.
     */
    fun buildSeriesRecordingConfig(request: SeriesRecordingRequest): RecordingProfile {
        // The arguments are positional, so their order must match the RecordingProfile
        // constructor; the eighth is always null here.
        return RecordingProfile(
                request.startBuffer,
                request.stopBuffer,
                request.keepAny,
                request.isRecoverable,
                request.isDaily(),
                request.isCreateLo(),
                request.skipRepeats(),
                null,
                request.createSeries)
    }

    /**
     * Creates a call that sends a create series recording request.
     *
     * @param seriesRecordingRequest The series recording to create.
     *
     * @return A call returning the response for the series recording.
     */
    fun createSeriesRecording(seriesRecordingRequest: SeriesRecordingRequest): Callable<Single<SeriesRecordingResponse>> {
        // Nothing runs until the Callable is invoked, so recordingDevices and recordingProfile are
        // read at call time, not when this method is called.
        return Callable {
            logDebug("Create Series Recording: $seriesRecordingRequest")
            val seriesRecording = CreateSeriesRecording(
                    seriesRecordingRequest.seriesId,
                    recordingDevices,
                    buildSeriesRecordingConfig(seriesRecordingRequest),
                    recordingProfile
            )

            api.createSeriesRecordings(seriesRecording)
        }
    }

    /**
     * Handles the response of a created series recording.
     */
    fun onSeriesRecordingCreated(seriesId: String): Action1<SeriesRecordingResponse> {
        // The "create" action string tells the shared handler which operation produced the
        // response.
        return Action1 { handleSeriesRecordingResponse(it, "create", seriesId) }
    }

    /**
     * Maps a failed series recording creation to a Completable.
     */
    fun createErrorHandler(): Func1<Throwable, Completable> {
        // Only HttpException goes through mapHttpError; any other throwable is passed on
        // unchanged.
        return Func1 { if (it is HttpException) mapHttpError(it) else Completable.error(it) }
    }

    /**
     * Handles the response of an updated series recording.
     */
    fun onSeriesRecordingUpdated(seriesId: String): Action1<SeriesRecordingResponse> {
        // The "update" action string tells the shared handler which operation produced the
        // response.
        return Action1 { handleSeriesRecordingResponse(it, "update", seriesId) }
    }

    /**
     * Maps a failed series recording update to a Completable.
     */
    fun updateErrorHandler(): Func1<Throwable, Completable> {
        return Func1 { if (it is HttpException) mapHttpError(it) else Completable.error(it) }
    }

    /**
     * Loads the scheduled episodes of updated series recordings.
     */
    fun seriesRecordingUpdateHandler(): Action1<SeriesRecordingUpdate> {
        // Every update passed to this handler triggers a new load of scheduled episodes.
        return Action1 { update -> scheduledEpisodeLoader.loadScheduledEpisodesForSeriesRecordings(update) }
    }

    /**
     * Creates a call that fetches the individual recordings of a device.
     */
    fun fetchIndividualRecordings(deviceId: String): Callable<Single<RecordingsResponse>> {
        return Callable { api.fetchIndividualRecordingsByDeviceId(deviceId) }
    }

    /**
     * Stores the fetched individual recordings when there are any.
     */
    fun individualRecordingsHandler(): Action1<RecordingsResponse?> {
        return Action1 { recordingsResponse: RecordingsResponse? ->
            if (recordingsResponse != null && AccessibilityTextUtils.hasFirstItem(recordingsResponse.recording)) {
                recordingStorage.updateIndividualRecordings(recordingsResponse.recording)
            }
        }
    }

    /**
     * Creates a call that cancels a series recording.
     *
     * @param seriesId The ID of the series.
     * @param channelIds A list of channel IDs.
     * @param isAcrossAllChannels A Boolean that determines if the process should be executed for all channels.
     *
     * @return A call returning the cancel response.
     */
    fun cancelSeriesRecording(seriesId: String, channelIds: List<String>, isAcrossAllChannels: Boolean): Callable<Single<CancelSeriesRecordingResponse>> {
        return Callable {
            logDebug("Cancel Series Recording on channels: $channelIds isAcrossAllChannels=$isAcrossAllChannels")
            // All channel IDs are joined by csv() into a single request parameter.
            api.cancelSeriesRecordings(seriesId, channelIds.csv(), isAcrossAllChannels)
        }
    }

    /**
     * Maps a cancel series recording response to a Completable.
     */
    fun cancelResponseHandler(): Func1<CancelSeriesRecordingResponse, Completable> {
        return Func1 { handleCancelResponse(it) }
    }

    /**
     * Method handles the cancellation of a response.
     *
     * @param response A Cancel recording response parameter that supplies the
     *                 value needed to handle the cancel response.
     *
     * @return A Completable object.
     */
    fun handleCancelResponse(response: CancelSeriesRecordingResponse): Completable {
        // Any error in the response fails the whole cancel with RecordingErrorResponse, even if
        // other channels succeeded.
        if (response.hasErrors()) {
            return Completable.error(RecordingErrorResponse())
        }

        return Completable.complete()
    }

    /**
     * Handles a changed individual recording; a missing recording means the first
     * individual recording of the content was deleted.
     */
    fun individualRecordingHandler(contentId: String): Action1<Recording?> {
        return Action1 { recording: Recording? ->
            if (recording != null) {
                handleRecordingAction(recording, "update", false)
            } else {
                // A null recording is treated as a delete, so the deleted recording is looked up
                // by content ID; handleRecordingAction accepts a null result.
                val firstIndividualRecording = RecordingUtils.getFirstIndividualRecording(contentId)
                handleRecordingAction(firstIndividualRecording, "delete", false)
            }
        }
    }

    /**
     * Method that handles recording change actions.
     *
     * @param recording the recording for handling an action.
     * @param action The recording change action.
     * @param isSeries Boolean that determines if a recording is a series.
     */
    fun handleRecordingAction(
            recording: Recording?,
            action: String,
            isSeries: Boolean) {
        logDebug("Action: " + action + (if (isSeries) " series " else "") + " Recording: " + recording)
        recordingActions.onNext(action)
    }

    /**
     * Keeps a created or updated series recording in the storage and logs the action.
     */
    private fun handleSeriesRecordingResponse(response: SeriesRecordingResponse, action: String, seriesId: String) {
        recordingStorage.updateSeriesRecording(seriesId, response)
        handleRecordingAction(null, action, true)
    }

    /**
     * Maps an HTTP error to a Completable.
     *
     * @param error The HTTP error to map.
     *
     * @return A Completable Http error as a response.
     */
    fun mapHttpError(error: HttpException): Completable {
        // Every HTTP failure becomes the same RecordingsError, so the status and body of the
        // exception are not passed to subscribers.
        return Completable.error(RecordingsError())
    }

    /**
     * Converts an individual recording to content data with the data of its series.
     */
    fun fetchEpisodeRecordingsWithSeriesData(): (Recording, Map<String, SeriesData>) -> ContentData {
        // A recording whose series_id has no entry in the map gets null series data.
        return { rec, seriesMap -> ContentDataFactory.fromIndividualRecording(rec, seriesMap[rec.series_id]) }
    }

    /**
     * Collects the series IDs of the recordings that belong to a series.
     */
    fun fetchSeriesForRecordings(recordings: List<Recording>): List<String> {
        val seriesIds = recordings.asSequence()
                .filter { it.series_id.isNotEmpty() }
                .map { it.series_id }
                .toList()
        return seriesIds
    }
}

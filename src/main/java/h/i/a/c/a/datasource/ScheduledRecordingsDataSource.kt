package h.i.a.c.a.datasource

import app.home.featured.contentOf
import app.stream.request.ContentRequest
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.RecordingRequestType
import com.symerex.client.connect.core.recording.RecordingManager
import rx.Observable

/**
 * The scheduled series recordings the recording storage keeps, each as the series the content
 * service names (the series id as its title where the service does not hold it).
 */
class ScheduledRecordingsDataSource : ContentDataSource<RecordingRequestType>(ContentDataSource.Type.SCHEDULED_RECORDINGS) {

    override fun createObservable(requestData: RecordingRequestType?): Observable<ContentData> =
        Observable.from(RecordingManager.recordingStorage.getSeriesRecordings().keys.toList())
            .concatMap { seriesId ->
                ContentRequest.api().getContent(SERIES, seriesId).map { contentOf(it) }
                    .onErrorReturn { ContentData().apply { id = seriesId; refType = SERIES; title = seriesId } }
                    .doOnNext { it.type = ContentData.Type.SERIES }
            }

    override fun createRequestData(): RecordingRequestType = RecordingRequestType.SERIES

    private companion object {
        const val SERIES = "series"
    }
}

/*
 * Pages through the guide search: each createObservable call asks the guide API for one page from
 * the current offset, with the request's parameters plus a "limit" of resultLimit, and emits each
 * hit as toContentData builds it. Offset and total carry over between calls, are advanced by each
 * page and reset by clear, and hasMoreData reads them.
 */
package h.i.a.c.a.datasource

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.rest.data.SearchHitDetails
import rx.Observable

/**
 * Content found by the guide search, page after page from the offset the last page reached.
 */
open class BaseSearchDataSource(type: ContentDataSource.Type) : ContentDataSource<SearchRequest>(type) {
    private var offset = 0
    private var total = -1

    override fun createObservable(requestData: SearchRequest?): Observable<ContentData> {
        // Copies the parameters so that adding "limit" leaves the request unchanged; a null
        // request searches with only the limit.
        val params = HashMap(requestData?.queryParamsMap ?: emptyMap<String, String>())
        params["limit"] = resultLimit.toString()
        return AppManager.getModels().guideAPI.search(params, offset)
            .doOnNext { page ->
                offset += page.hits.size
                // Example: a first page of 20 hits with total 45 leaves offset 20 and total 45, so
                // hasMoreData stays true until offset reaches 45.
                total = page.total
            }
            .concatMap { page -> Observable.from(page.hits) }
            .map { hit -> toContentData(hit.result) }
    }

    override fun createRequestData(): SearchRequest = SearchRequest()

    override fun clear() {
        offset = 0
        total = -1
    }

    /** Until the first page, and while pages remain. */
    override fun hasMoreData(): Boolean = total < 0 || offset < total

    override fun requiresAuth(): Boolean = false

    companion object {
        private val types = mapOf(
            "program" to ContentData.Type.PROGRAM,
            "vod" to ContentData.Type.VOD,
            "series" to ContentData.Type.SERIES,
            "channel" to ContentData.Type.CHANNEL
        )

        /** The content item a search or recommendation hit names. */
        @JvmStatic
        fun toContentData(result: SearchHitDetails.Result): ContentData = ContentData().apply {
            id = result.ref_id ?: ""
            refType = result.ref_type ?: ""
            sharedId = result.shared_id ?: ""
            // Missing values become "", so these fields are never null; the title falls back to
            // the program's title, then the channel's name.
            title = result.title ?: result.program?.title ?: result.channel?.name ?: ""
            type = types[refType]
            contentType = ContentData.ContentType.values().firstOrNull { it.name.equals(result.content_type, ignoreCase = true) }
            programData = result.program
        }
    }
}

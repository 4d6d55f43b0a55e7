package h.i.a.c.a.datasource

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import rx.Observable
import rx.functions.Func0

/**
 * Combined data source which falls back to a secondary data source if the primary source returns no data for the first request
 *
 * if [allowOriginalToBeUsed] is true uses the primary source and fallsback if needed, it is false it will start with the fallback datasource
 *
 * Does not handle request or page caching, just delegate to other datasources for creating requests and clearing the cache
 */
open class FallbackDataSource(
    primaryDatasource: ContentDataSource<*>,
    private val fallbackDataSource: ContentDataSource<*>,
    private val allowOriginalToBeUsed:Boolean
) : ContentDataSource<CombinedSearchSource>(primaryDatasource.type) {
    private val primaryDatasource: ContentDataSource<*> = primaryDatasource
    /**
     * True until the first createObservable after construction or clear(); only that call chooses
     * the source and the request data.
     */
    private var firstRequest: Boolean = true
    private var activeRequestData: Any? = null
    private var activeDataSource: ContentDataSource<*> = if(allowOriginalToBeUsed) {
        primaryDatasource
    } else {
        fallbackDataSource
    }

    override fun clear() {
        // activeDataSource is not reset here because the next first request reassigns it.
        firstRequest = true
        this.primaryDatasource.clear()
        fallbackDataSource.clear()
    }

    override fun createObservable(requestData: CombinedSearchSource?): Observable<ContentData> {
        var originalRequest = requestData?.originalRequest
        if (firstRequest) {
            firstRequest = false

            activeDataSource = if(allowOriginalToBeUsed) {primaryDatasource} else {fallbackDataSource}


            originalRequest = if (allowOriginalToBeUsed) {
                requestData?.originalRequest
            } else {
                requestData?.fallbackRequest
            }
            activeRequestData = originalRequest

            // starting with the primary source: switch to the fallback source if it returns nothing
            if (activeDataSource === primaryDatasource) {
                // The fallback is used only when the primary completes without emitting. Defer
                // delays the switch until then, so afterwards hasMoreData and requiresAuth report
                // the fallback's state.
                return (activeDataSource as ContentDataSource<Any?>).getData(originalRequest).switchIfEmpty(Observable.defer(object:
                    Func0<Observable<ContentData>> {
                    override fun call(): Observable<ContentData> {
                        activeDataSource = fallbackDataSource
                        activeRequestData = requestData?.fallbackRequest
                        return (activeDataSource as ContentDataSource<Any?>).getData(activeRequestData)
                    }

                })

                )

            }
        } 
        // Later calls ignore requestData and reuse the source and request chosen by the first
        // call.
        return (activeDataSource as ContentDataSource<Any?>).getData(activeRequestData)
    }

    override fun hasMoreData(): Boolean {
        return activeDataSource.hasMoreData()
    }

    override fun requiresAuth(): Boolean {
        return activeDataSource.requiresAuth()
    }

    override fun setMaxResults(maxResults: Int) {
        // Set on both sources so the limit still holds after a switch to the fallback.
        primaryDatasource.resultLimit = maxResults
        fallbackDataSource.resultLimit = maxResults
    }

    override fun createRequestData(): CombinedSearchSource {
        // Both requests are built up front because the fallback may be needed after the first call
        // has started.
        return CombinedSearchSource(
            primaryDatasource.createRequestData(),
            fallbackDataSource.createRequestData()
        )
    }

}

/*
 * Wraps the request's content in a one-item Single, read only when Single.defer invokes this
 * callable.
 */
package app.movie.details

import com.symerex.client.connect.core.datasources.ContentData

import app.stream.request.ContentRequest

import java.util.concurrent.Callable

import rx.Single

class ContentCallable(private val request: ContentRequest) : Callable<Single<ContentData>> {
    override fun call(): Single<ContentData> {
        return Single.just<ContentData>(request.content)
    }
}

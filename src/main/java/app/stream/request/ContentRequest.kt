/*
 * Fetches one item by ref type and id from the content service and keeps it, converted by
 * contentOf, in content.
 */
package app.stream.request

import app.home.featured.contentOf
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import rx.Completable

/** Loads one item from the content service; [content] holds it once [load] completes. */
class ContentRequest private constructor(builder: Builder) {
    private val refId = builder.refId
    private val refType = builder.refType

    var content: ContentData? = null
        private set

    /**
     * The conversion runs in doOnNext, so content is set only once the returned Completable is
     * subscribed and a response arrives; a failure leaves content as it was.
     */
    fun load(): Completable = api().getContent(refType, refId).doOnNext { content = contentOf(it) }.toCompletable()

    class Builder(refId: String, refType: String, sharedId: String) : ContentRequestBuilder<Builder>(refId, refType, sharedId) {
        fun build() = ContentRequest(this)
    }

    companion object {
        fun api(): ContentAPI = AppManager.getDependencyProvider().provideRestConnector()
            .getNewService(AppManager.getDependencyProvider().provideContext(), ContentAPI::class.java)
    }
}

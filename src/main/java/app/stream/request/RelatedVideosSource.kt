package app.stream.request

import app.home.featured.contentOf
import com.symerex.client.connect.core.datasources.ContentData
import rx.Observable

/** The items the content service relates to an item. */
class RelatedVideosSource {
    fun getRelatedVideos(content: ContentData): Observable<List<ContentData>> =
        ContentRequest.api().getRelated(content.refType, content.id).map { page -> page.tiles.map { contentOf(it) } }
}

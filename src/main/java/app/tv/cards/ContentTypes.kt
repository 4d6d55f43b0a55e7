/*
 * Reports whether content is a movie; every other content type gives false.
 */
package app.tv.cards

import com.symerex.client.connect.core.datasources.ContentData

fun ContentData.isMovie(): Boolean = ContentData.ContentType.MOVIE == contentType

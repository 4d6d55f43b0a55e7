package core.util

import android.net.Uri

/** A screen title from a deeplink URI: the values its query names (".../search?title=Heat" gives "Heat"). */
class UriTitleFormatter {
    fun createTitleFromUri(uri: Uri): String =
        uri.queryParameterNames.mapNotNull { uri.getQueryParameter(it) }.joinToString(" ")
}

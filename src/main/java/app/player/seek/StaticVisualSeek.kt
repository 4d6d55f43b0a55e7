package app.player.seek

import android.content.Context
import com.symerex.visualseek.MobiVisualSeek
import com.symerex.visualseek.MobiVisualSeekProvider

/** Thumbnails of a recording or on-demand asset: the seek bar covers the asset from its start. */
class StaticVisualSeek(
    context: Context,
    source: MediaSource,
    enId: Pair<String, String>,
    baseUrl: String,
    listener: VisualSeekListener,
    lifeTime: Int,
    lifWidth: Int,
    mediaType: MobiVisualSeekProvider.VS_MEDIA_TYPE,
    streamType: Int
) : MobiVisualSeek(context, source, enId, baseUrl, listener, lifeTime, lifWidth, mediaType, streamType) {

    override val dynamic: Boolean
        get() = false

    override fun windowStartSeconds(intervalSeconds: Int): Long = 0
}

package app.player.seek

import android.content.Context
import com.symerex.visualseek.MobiVisualSeek
import com.symerex.visualseek.MobiVisualSeekProvider
import java.util.concurrent.TimeUnit

/**
 * Thumbnails of a live window: the seek bar covers the lifeTime seconds before the stream's live
 * edge, and once loaded the window moves on with the edge every thumbnail interval (new
 * thumbnails are loaded, those that fell out are dropped, and the listener hears onImagesDownloaded).
 */
class DynamicVisualSeek(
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
        get() = true

    override fun windowStartSeconds(intervalSeconds: Int): Long =
        source.getLiveEdgeMillis() / 1000 / intervalSeconds * intervalSeconds - getLifeTimeMillis() / 1000

    override fun onLoaded(seekInfo: SeekInfo) {
        val interval = seekInfo.intervalSeconds.toLong()
        executor.scheduleWithFixedDelay({ moveWindow(seekInfo.intervalSeconds) }, interval, interval, TimeUnit.SECONDS)
    }

    private fun moveWindow(intervalSeconds: Int) {
        try {
            val start = windowStartSeconds(intervalSeconds)
            download((0 until getLifeTimeMillis() / 1000 step intervalSeconds.toLong()).map { start + it })
            info = SeekInfo(intervalSeconds, start)
            dropBefore(start)
            listener.onImagesDownloaded()
        } catch (e: Exception) {
            listener.onError(e.message ?: e.toString())
        }
    }
}

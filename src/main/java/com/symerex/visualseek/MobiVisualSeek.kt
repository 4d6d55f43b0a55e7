package com.symerex.visualseek

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.player.seek.MediaSource
import app.player.seek.SeekInfo
import app.player.seek.VisualSeekListener
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * The seek-bar thumbnails of one stream (visual seek). The thumbnail server at baseUrl gives the
 * asset's index (`{baseUrl}/{enId}/index.json`: one thumbnail every `interval` seconds) and each
 * thumbnail (`{baseUrl}/{enId}/{second}.png`, lifWidth pixels wide, at most max_bitrate when one is
 * set). The lifeTime seconds of the seek bar are loaded in two passes, every fourth thumbnail first
 * so that the whole bar has pictures early, then the rest; the listener hears of the index, each
 * pass and the end. getThumbnail gives the picture for a seek position.
 */
abstract class MobiVisualSeek(
    protected val context: Context,
    protected val source: MediaSource,
    private val enId: Pair<String, String>,
    private val baseUrl: String,
    protected val listener: VisualSeekListener,
    private val lifeTime: Int,
    private val lifWidth: Int,
    private val mediaType: MobiVisualSeekProvider.VS_MEDIA_TYPE,
    private val streamType: Int
) {
    private val client = OkHttpClient()
    protected val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private val thumbnails = ConcurrentHashMap<Long, Bitmap>()
    private var maxBitrate = FIRST_PASS_BITRATE
    @Volatile private var appliedBitrate = FIRST_PASS_BITRATE
    @Volatile protected var info: SeekInfo? = null

    /** The first second of the seek bar's window on the stream's timeline. */
    protected abstract fun windowStartSeconds(intervalSeconds: Int): Long

    protected abstract val dynamic: Boolean

    /** Runs on the download thread once every thumbnail of the window is loaded. */
    protected open fun onLoaded(seekInfo: SeekInfo) {
    }

    init {
        executor.execute { load() }
    }

    fun getEnId(): String = enId.first

    fun getLifeTimeMillis(): Long = lifeTime * 1000L

    /** The bitrate cap of the thumbnails that are downloaded after applyBitrate; -1 for none. */
    fun setMaxBitrate(bitrate: Int) {
        maxBitrate = bitrate
    }

    fun applyBitrate() {
        appliedBitrate = maxBitrate
    }

    /** The thumbnail for a position of the seek bar (milliseconds from its start), or null while it is not loaded. */
    fun getThumbnail(positionMillis: Long): Bitmap? {
        val index = info ?: return null
        val offset = positionMillis / 1000 / index.intervalSeconds * index.intervalSeconds
        return thumbnails[index.windowStartSeconds + offset]
    }

    /** Stops the downloads and drops the thumbnails. */
    fun unload() {
        executor.shutdownNow()
        thumbnails.clear()
    }

    private fun load() {
        try {
            val index = JSONObject(String(get("$baseUrl/${getEnId()}/index.json?media=${mediaType.name}&stream=$streamType")))
            val interval = index.getInt("interval")
            val seekInfo = SeekInfo(interval, windowStartSeconds(interval))
            info = seekInfo
            val seconds = (0 until lifeTime step interval).map { seekInfo.windowStartSeconds + it }
            listener.onInitialized(seekInfo, seconds.size, dynamic)
            val firstPass = seconds.filterIndexed { i, _ -> i % FIRST_PASS_STEP == 0 }
            download(firstPass)
            listener.onPassDownloaded(thumbnails.size.toFloat() / seconds.size)
            download(seconds - firstPass.toSet())
            listener.onPassDownloaded(1f)
            listener.onImagesDownloaded()
            onLoaded(seekInfo)
        } catch (e: Exception) {
            if (!executor.isShutdown) listener.onError(e.message ?: e.toString())
        }
    }

    /** Downloads the thumbnails of the given seconds that are not loaded yet. */
    protected fun download(seconds: List<Long>) {
        for (second in seconds) {
            if (executor.isShutdown) return
            if (thumbnails.containsKey(second)) continue
            val bitrate = if (appliedBitrate >= 0) "&max_bitrate=$appliedBitrate" else ""
            val bytes = get("$baseUrl/${getEnId()}/$second.png?width=$lifWidth$bitrate")
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { thumbnails[second] = it }
        }
    }

    /** Drops the thumbnails before the given second. */
    protected fun dropBefore(second: Long) {
        thumbnails.keys.removeAll { it < second }
    }

    private fun get(url: String): ByteArray = client.newCall(Request.Builder().url(url).build()).execute().use { response ->
        if (!response.isSuccessful) throw IllegalStateException("visual seek ${response.code} for $url")
        response.body!!.bytes()
    }

    private companion object {
        const val FIRST_PASS_STEP = 4
        /** The first pass takes small thumbnails, so that the whole bar has pictures early. */
        const val FIRST_PASS_BITRATE = 64_000
    }
}

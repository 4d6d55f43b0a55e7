/*
 * Stand-in: the media engine's video view (com.symerex.client.mediaengine), a renderer that can't be
 * had. It takes the stream URL it is given and plays, pauses and seeks as asked; its position moves
 * with the clock while it plays, and it reports completion when the position reaches the stream's
 * duration. It draws a plain placeholder (a dark box) in place of the picture.
 */
package com.symerex.client.mediaengine

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.FrameLayout

class VideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** Told when playback starts, pauses and reaches the end. */
    interface Listener {
        fun onPlaying()
        fun onPaused()
        fun onCompletion()
    }

    var listener: Listener? = null

    var streamUrl: String? = null
        private set

    /** The stream's length in milliseconds. */
    var duration = 0L
        private set

    var isPlaying = false
        private set

    private var position = 0L
    private var playingSince = 0L
    private val handler = Handler(Looper.getMainLooper())
    private val completion = Runnable {
        position = duration
        isPlaying = false
        listener?.onCompletion()
    }

    init {
        setBackgroundColor(PLACEHOLDER_COLOR)
    }

    /** Takes the stream to play, from its start. */
    fun setStream(url: String, durationMillis: Long) {
        release()
        streamUrl = url
        duration = durationMillis
        position = 0
    }

    /** The position in milliseconds. */
    val currentPosition: Long
        get() = if (isPlaying) minOf(duration, position + SystemClock.uptimeMillis() - playingSince) else position

    fun play() {
        if (isPlaying || streamUrl == null) return
        isPlaying = true
        playingSince = SystemClock.uptimeMillis()
        handler.postDelayed(completion, duration - position)
        listener?.onPlaying()
    }

    fun pause() {
        if (!isPlaying) return
        position = currentPosition
        isPlaying = false
        handler.removeCallbacks(completion)
        listener?.onPaused()
    }

    fun seekTo(positionMillis: Long) {
        position = positionMillis.coerceIn(0, duration)
        if (isPlaying) {
            playingSince = SystemClock.uptimeMillis()
            handler.removeCallbacks(completion)
            handler.postDelayed(completion, duration - position)
        }
    }

    /** Stops and lets go of the stream. */
    fun release() {
        handler.removeCallbacks(completion)
        isPlaying = false
        streamUrl = null
        position = 0
    }

    private companion object {
        const val PLACEHOLDER_COLOR = 0xFF202830.toInt()
    }
}

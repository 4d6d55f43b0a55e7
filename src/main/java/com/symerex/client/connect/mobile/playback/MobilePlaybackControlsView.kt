/*
 * Base for the player's control overlays: subclasses inflate and assign the views in initView, and
 * this class keeps them in step with the player and forwards taps to the listener. setPlaying and
 * setProgress are pushed in from outside. The seek bar works in whole seconds and reports a seek
 * only when the drag ends. Rewind and forward taps are grouped into a series whose running total
 * appears beside the arrows and is cleared two seconds after the last tap, while each tap seeks at
 * once from the last known position.
 */
package com.symerex.client.connect.mobile.playback

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.valsaro.TVision.R
import mobile.playback.ui.ArrowsAnimator
import mobile.playback.ui.MobilePlaybackControllersView
import kotlin.math.abs

/**
 * The player's controls: a header with the titles, play/pause, rewind and forward (10 s a tap,
 * with the arrows' animation and the seconds skipped so far), the seek bar, skip, audio options,
 * details and back. What the user asks goes to [playbackControlsListener].
 */
abstract class MobilePlaybackControlsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MobilePlaybackControllersView {

    /** Takes what the user asks of the controls. */
    interface PlaybackControlsListener {
        fun scheduleHideControlTask()
        fun onPlayPause()
        fun onSeekTo(positionMillis: Long)
        fun onSkip()
        fun onAudioOptions()
        fun onDetails()
        fun onBack()
    }

    /**
     * Nullable: every call to it is skipped while no listener is set.
     */
    var playbackControlsListener: PlaybackControlsListener? = null

    protected lateinit var headerTextView1: TextView
    protected lateinit var headerThumb: ImageView
    protected lateinit var headerTextView2: TextView
    protected lateinit var parentalRating: TextView
    protected lateinit var mediaQuality: TextView
    lateinit var playPauseBtn: View
    lateinit var forwardBtn: View
    lateinit var rewindBtn: View
    protected lateinit var seekbarCurrentText: TextView
    lateinit var seekBar: SeekBar
    protected lateinit var seekbarTotalText: TextView
    protected lateinit var seekbarTimeIndicator: TextView
    lateinit var skipBtn: View
    lateinit var audioOptionsBtn: View
    protected lateinit var recordButton: View
    lateinit var backBtn: View
    protected lateinit var playBackHeaderView: View
    protected lateinit var playbackControlsHolder: View
    protected lateinit var seekControlsHolder: View
    lateinit var rewindCounter: TextView
    protected lateinit var rewindSymbol: ViewGroup
    lateinit var forwardCounter: TextView
    protected lateinit var forwardSymbol: ViewGroup
    lateinit var detailsButton: View
    protected var showSkipBtn = true
    protected lateinit var ffAnimator: ArrowsAnimator
    protected lateinit var rwdAnimator: ArrowsAnimator

    /**
     * Last position from setProgress, advanced by each skip so that quick taps add up before the
     * next progress update arrives.
     */
    private var positionMillis = 0L
    /**
     * Signed running total of the current skip series: positive for forward, negative for rewind,
     * and 0 when no series is open.
     */
    private var skippedSeconds = 0
    /**
     * True while the thumb is dragged, so progress updates don't move the bar under the finger.
     */
    private var userSeeking = false
    private val endSkipRun = Runnable {
        skippedSeconds = 0
        forwardCounter.text = ""
        rewindCounter.text = ""
    }

    protected val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
            // Only moves made by the user update the time label, which shows the thumb's position;
            // progress is in seconds, hence the factor 1000.
            if (fromUser) seekbarTimeIndicator.text = time(progress * 1000L)
        }

        override fun onStartTrackingTouch(bar: SeekBar) {
            userSeeking = true
            playbackControlsListener?.scheduleHideControlTask()
        }

        override fun onStopTrackingTouch(bar: SeekBar) {
            userSeeking = false
            seekbarTimeIndicator.text = ""
            playbackControlsListener?.onSeekTo(bar.progress * 1000L)
        }
    }

    abstract fun initView()

    open fun isThumbnailOn() = true

    fun setTitles(title: String?, subtitle: String?) {
        headerTextView1.text = title
        headerTextView2.text = subtitle
        headerThumb.visibility = if (isThumbnailOn()) View.VISIBLE else View.GONE
    }

    fun setPlaying(playing: Boolean) {
        playPauseBtn.isActivated = playing
        (playPauseBtn as? TextView)?.setText(if (playing) R.string.playback_pause else R.string.playback_play)
    }

    fun setProgress(positionMillis: Long, durationMillis: Long) {
        this.positionMillis = positionMillis
        // The bar's max and progress are both in seconds: a duration of 5400000 ms gives a max of
        // 5400.
        seekBar.max = (durationMillis / 1000).toInt()
        if (!userSeeking) seekBar.progress = (positionMillis / 1000).toInt()
        seekbarCurrentText.text = time(positionMillis)
        seekbarTotalText.text = time(durationMillis)
    }

    override fun setSkipBtnVisibility(visible: Boolean) {
        showSkipBtn = visible
        skipBtn.visibility = if (visible) View.VISIBLE else View.GONE
    }

    protected fun togglePlayPause() {
        playbackControlsListener?.onPlayPause()
    }

    protected fun onForward() = skipBy(SKIP_SECONDS)

    protected fun onRewind() = skipBy(-SKIP_SECONDS)

    protected fun onSkip() {
        playbackControlsListener?.onSkip()
    }

    protected fun showAudioOptions() {
        playbackControlsListener?.onAudioOptions()
    }

    protected fun showDetails() {
        playbackControlsListener?.onDetails()
    }

    protected fun onBack() {
        playbackControlsListener?.onBack()
    }

    /**
     * Seeks by [seconds]; the first tap of a series plays the arrows' full animation and later ones
     * blink them, and the counter beside the arrows shows the seconds skipped in the series.
     */
    private fun skipBy(seconds: Int) {
        // A new series starts when none is open or the direction flips. From 0, forward gives
        // +10s, and forward again within two seconds gives +20s; a rewind then gives -10s and
        // clears the forward counter.
        val newSeries = skippedSeconds == 0 || (skippedSeconds > 0) != (seconds > 0)
        skippedSeconds = if (newSeries) seconds else skippedSeconds + seconds
        (if (seconds > 0) ffAnimator else rwdAnimator).animate(newSeries)
        forwardCounter.text = if (skippedSeconds > 0) "+${skippedSeconds}s" else ""
        rewindCounter.text = if (skippedSeconds < 0) "-${abs(skippedSeconds)}s" else ""
        // Each tap restarts the two-second timer that ends the series and blanks both counters.
        removeCallbacks(endSkipRun)
        postDelayed(endSkipRun, SKIP_SERIES_MILLIS)
        // Clamped at zero: rewinding from 4000 ms seeks to 0.
        positionMillis = maxOf(0L, positionMillis + seconds * 1000L)
        playbackControlsListener?.onSeekTo(positionMillis)
    }

    private fun time(millis: Long): String {
        val seconds = millis / 1000
        // Minutes are not split into hours: 125000 ms gives "2:05" and 3725000 ms gives "62:05".
        return "%d:%02d".format(seconds / 60, seconds % 60)
    }

    /**
     * This block comes after the property initializers, so endSkipRun, the seek bar listener and
     * showSkipBtn already exist when initView runs; the skip button then takes the value of
     * showSkipBtn.
     */
    init {
        initView()
        setSkipBtnVisibility(showSkipBtn)
    }

    private companion object {
        const val SKIP_SECONDS = 10
        const val SKIP_SERIES_MILLIS = 2000L
    }
}

/*
 * Drives a full-screen player for one content item. onCreate makes this activity the controls
 * view's listener, creates the player session, registers for its playback-state changes and asks
 * the stream manager for the item's stream. The SessionCallback results then either start playback
 * and a once-a-second progress loop, or show an error that closes the screen. Both the state
 * callback and the progress loop feed show, which turns a PlaybackStateCompat into the controls'
 * play state and position. The handler's pending tasks, the stream session and the player session
 * are released in onDestroy.
 */
package com.symerex.client.connect.mobile.playback

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.dialog.DialogManager
import app.media.client.ui.core.dialog.ErrorDialog
import app.mediasession.ui.InternalSession
import app.mediasession.ui.MediaSessionFactory
import app.movie.details.MovieDetailsActivity
import app.stream.request.ContentRequest
import app.stream.session.SessionCallback
import app.stream.session.StreamSessionManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.media.audio.AudioTrackPresenter
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.valsaro.TVision.R
import core.audio.tracks.AudioTrackOptions
import mobile.playback.ui.PortraitPlaybackControls

/**
 * Full-screen playback of the item its extras name (refid, reftype, sharedid, title): it acquires
 * the item's stream session, then plays the stream in a player session under the full-screen
 * controls, which follow the session's playback state and are hidden a while after the last touch;
 * audio options lists the session's audio tracks.
 * A stream the service refuses shows the error with its diagnostic code, and closes.
 */
class FullScreenPlaybackActivity : AppCompatActivity(), SessionCallback, MobilePlaybackControlsView.PlaybackControlsListener {

    private val streamSessionManager = StreamSessionManager()
    /**
     * Main-thread handler shared by the hide timer, the progress loop and the state callback, so
     * all of them touch views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var sessionHandle: MediaSessionFactory.SessionHandle
    private lateinit var controlsView: FullScreenPlaybackControlsView
    private lateinit var controls: PortraitPlaybackControls
    private val hideControls = Runnable { controlsView.visibility = View.INVISIBLE }
    private val playbackStateCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            state?.let { show(it) }
        }
    }
    /**
     * Reposts itself every PROGRESS_MILLIS, so the position keeps moving between state changes; it
     * starts only after the stream is acquired and stops when onDestroy clears the handler.
     */
    private val progress = object : Runnable {
        override fun run() {
            sessionHandle.session.mediaController.playbackState?.let { show(it) }
            handler.postDelayed(this, PROGRESS_MILLIS)
        }
    }

    private val session: InternalSession get() = sessionHandle.session

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playback)
        val extras = intent.extras ?: Bundle()
        controlsView = findViewById(R.id.playback_controls)
        controlsView.setTitles(extras.getString(EXTRA_TITLE), null)
        controlsView.playbackControlsListener = this
        val video = findViewById<FrameLayout>(R.id.playback_video)
        sessionHandle = MediaSessionFactory.create(this, video, TAG, MediaSessionType.FULL_SCREEN)
        session.mediaController.registerCallback(playbackStateCallback, handler)
        controls = PortraitPlaybackControls(this, controlsView, session.mediaController)
        // True is passed for any orientation other than landscape, so the portrait layout is the
        // default.
        controls.onOrientationChanged(resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE)
        video.setOnClickListener {
            controlsView.visibility = View.VISIBLE
            scheduleHideControlTask()
        }
        // The controls start visible and hide after HIDE_MILLIS unless the video is tapped.
        scheduleHideControlTask()
        streamSessionManager.acquire(ContentRequest.Builder(extras.getString("refid") ?: "",
            extras.getString("reftype") ?: "", extras.getString("sharedid") ?: ""), this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        controls.onOrientationChanged(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE)
    }

    override fun onAllSessionsSuccessfullyAcquired() {
        val stream = streamSessionManager.session ?: return
        // Nothing plays if the manager has no session. The stream's duration is multiplied by
        // 1000, so a duration of 5400 is passed as 5400000.
        session.start(stream.stream_url, stream.duration * 1000)
        handler.post(progress)
    }

    override fun onError(code: Int, message: String?, diagnosticCode: String?) {
        // Dismissing the dialog finishes the activity; a null message falls back to the generic
        // playback error text.
        ErrorDialog.Builder().title(R.string.playback_error_title)
            .message(message ?: getString(R.string.playback_error_message))
            .diagnosticCode(diagnosticCode)
            .onDismissListener { finish() }
            .show(this)
    }

    override fun scheduleHideControlTask() {
        // Removing the pending task first restarts the countdown: taps at 0 s and 3 s hide the
        // controls at 8 s, not at 5 s.
        handler.removeCallbacks(hideControls)
        handler.postDelayed(hideControls, HIDE_MILLIS)
    }

    override fun onPlayPause() {
        if (session.player.isPlaying) session.pause() else session.play()
    }

    override fun onSeekTo(positionMillis: Long) = session.seekTo(positionMillis)

    override fun onSkip() = session.skip()

    override fun onAudioOptions() {
        // With no stream session the list is empty and the selected track is null; otherwise the
        // session's current track, or else the first listed one, is preselected.
        val tracks = streamSessionManager.session?.audio_tracks.orEmpty()
        DialogManager.getInstance().showAudioOptionsDialog(this,
            AudioTrackOptions(tracks, session.audioTrack ?: tracks.firstOrNull()), AudioTrackPresenter(), controls)
    }

    override fun onDetails() {
        startActivity(Intent(this, MovieDetailsActivity::class.java).putExtras(intent.extras ?: Bundle()))
    }

    override fun onBack() = finish()

    private fun show(state: PlaybackStateCompat) {
        val playing = state.state == PlaybackStateCompat.STATE_PLAYING
        controlsView.setPlaying(playing)
        // While playing, the time since the last position update multiplied by the speed is added:
        // position 30000 updated 1500 ms ago at speed 1.0 shows 31500. A paused state shows the
        // stored position, and a missing duration extra gives 0.
        val played = if (playing) ((SystemClock.elapsedRealtime() - state.lastPositionUpdateTime) * state.playbackSpeed).toLong() else 0
        controlsView.setProgress(state.position + played, state.extras?.getLong(InternalSession.EXTRA_DURATION) ?: 0)
    }

    override fun onDestroy() {
        // Pending hide and progress tasks are dropped first so that none reads the session after
        // it is released; the callback is unregistered before the session handle is freed.
        handler.removeCallbacksAndMessages(null)
        streamSessionManager.release()
        session.mediaController.unregisterCallback(playbackStateCallback)
        sessionHandle.releaseSession()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_TITLE = "title"

        /** Plays the item full-screen. */
        @JvmStatic
        fun start(activity: Activity, item: ContentData) {
            activity.startActivity(Intent(activity, FullScreenPlaybackActivity::class.java)
                .putExtra("refid", item.id).putExtra("reftype", item.refType).putExtra("sharedid", item.sharedId)
                .putExtra(EXTRA_TITLE, item.title))
        }
        private const val TAG = "FullScreenPlayback"
        private const val HIDE_MILLIS = 5000L
        private const val PROGRESS_MILLIS = 1000L
    }
}

/*
 * Wraps one VideoView, placed in the given container, and one MediaSessionCompat whose callbacks
 * route play, pause, seek, skip and stop to this object. The player's own events, not the control
 * calls, drive update, which records the state, sets the global playing flag in PlayerManager and
 * publishes a playback state with position, speed and duration. Registered listeners hear when a
 * stream is authorized and when it ends. start plays a stream, and release ends the session for
 * good.
 */
package app.mediasession.ui

import android.app.Activity
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.ViewGroup
import android.widget.FrameLayout
import app.mediasession.log.MediaLog
import app.startup.PlayerManager
import app.stats.MediaStats
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.session.State
import com.symerex.client.mediaengine.VideoView
import java.util.concurrent.CopyOnWriteArrayList
import mobile.playback.ui.AudioOptionsListener

/**
 * One player session: the media engine's view in the given container, driven through a media
 * session whose playback state (with the stream's duration in its extras) follows the player.
 */
class InternalSession(
    activity: Activity,
    videoView: FrameLayout,
    val tag: String,
    val sessionType: MediaSessionType,
    uiActionsCallback: UiActionsCallback?
) {
    /**
     * A session made with a UiActionsCallback and no type is always a full-screen session.
     */
    constructor(activity: Activity, videoView: FrameLayout, tag: String, uiActionsCallback: UiActionsCallback) :
            this(activity, videoView, tag, MediaSessionType.FULL_SCREEN, uiActionsCallback)

    interface Listener {
        fun onPlaybackAuthorized()
        fun onMediaStatsChange(stats: MediaStats, mediaLog: MediaLog)
        fun onEndOfMedia()
        fun onLiveProgramChanging()
        fun onLiveProgramChanged()
    }

    class SessionState {
        var state = State.STOPPED
            /**
             * Only code in this module writes the state, through update.
             */
            internal set
    }

    val sessionState = SessionState()
    val player = VideoView(activity)
    val mediaSession = MediaSessionCompat(activity, tag)
    val mediaController: MediaControllerCompat get() = mediaSession.controller

    /** The audio track the user picked (a language code). */
    var audioTrack: String? = null
        private set
    /**
     * A copy-on-write list lets a listener add or remove listeners while forEach is notifying
     * them.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()

    init {
        // The player fills the whole container.
        videoView.addView(player, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mediaSession.setCallback(object : MediaSessionCompat.Callback() {
            override fun onPlay() = play()
            override fun onPause() = pause()
            override fun onSeekTo(pos: Long) = seekTo(pos)
            override fun onSkipToNext() = skip()
            override fun onStop() = stop()
            override fun onCustomAction(action: String, extras: Bundle?) {
                // Only the audio track action is handled; missing extras set the track to null,
                // and other actions are ignored.
                if (action == AudioOptionsListener.ACTION_SELECT_AUDIO_TRACK) audioTrack = extras?.getString(AudioOptionsListener.EXTRA_AUDIO_TRACK)
            }
        })
        // The session is made active so media controllers and buttons reach its callback.
        mediaSession.isActive = true
        player.listener = object : VideoView.Listener {
            // State changes come from these player events, so play() and pause() change the
            // published state only once the player reports back.
            override fun onPlaying() = update(State.PLAYING)
            override fun onPaused() = update(State.PAUSED)
            override fun onCompletion() {
                update(State.STOPPED)
                listeners.forEach { it.onEndOfMedia() }
            }
        }
    }

    fun addSessionListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeSessionListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** Plays the stream that the stream session authorized. */
    fun start(streamUrl: String, durationMillis: Long) {
        player.setStream(streamUrl, durationMillis)
        // Listeners hear of the authorization before playback is asked to start.
        listeners.forEach { it.onPlaybackAuthorized() }
        play()
    }

    fun play() = player.play()

    fun pause() = player.pause()

    fun seekTo(positionMillis: Long) {
        player.seekTo(positionMillis)
        // Republishes the unchanged state so the new position reaches the playback state.
        update(sessionState.state)
    }

    /** Skips to the end of what plays, which ends it. */
    fun skip() = seekTo(player.duration)

    fun stop() {
        player.pause()
        // The stopped state is set directly here rather than from a player event.
        player.seekTo(0)
        update(State.STOPPED)
    }

    fun release() {
        // The player is released first, then the session is deactivated and released; the object
        // is not used again after this.
        player.release()
        mediaSession.isActive = false
        mediaSession.release()
    }

    private fun update(state: State) {
        sessionState.state = state
        // The global flag is true only while this session is playing.
        PlayerManager.getInstance().setMediaPlaying(state == State.PLAYING)
        val playbackState = when (state) {
            State.PLAYING -> PlaybackStateCompat.STATE_PLAYING
            State.PAUSED -> PlaybackStateCompat.STATE_PAUSED
            State.STOPPED -> PlaybackStateCompat.STATE_STOPPED
        }
        mediaSession.setPlaybackState(PlaybackStateCompat.Builder()
            .setState(playbackState, player.currentPosition, if (state == State.PLAYING) 1f else 0f)
            .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SEEK_TO
                    or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_STOP)
            .setExtras(Bundle().apply { putLong(EXTRA_DURATION, player.duration) })
            .build())
    }

    companion object {
        /** The stream's duration in milliseconds, in the playback state's extras. */
        const val EXTRA_DURATION = "duration"
    }
}

package mobile.playback.ui

import android.content.Context
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat

/**
 * Acts on the playback controls for the audio options: a track picked in the audio options dialog
 * goes to the media session as the custom action [ACTION_SELECT_AUDIO_TRACK].
 */
open class AudioOptionsListener(
    protected val context: Context,
    private val playbackControllersView: MobilePlaybackControllersView,
    private val mediaController: MediaControllerCompat
) {
    var isPortrait = false
        private set

    fun getPlaybackControllersView(): MobilePlaybackControllersView = playbackControllersView

    open fun onOrientationChanged(isPortrait: Boolean) {
        this.isPortrait = isPortrait
    }

    open fun onAudioTrackSelected(track: String) {
        mediaController.transportControls.sendCustomAction(ACTION_SELECT_AUDIO_TRACK,
            Bundle().apply { putString(EXTRA_AUDIO_TRACK, track) })
    }

    companion object {
        const val ACTION_SELECT_AUDIO_TRACK = "select_audio_track"
        const val EXTRA_AUDIO_TRACK = "audio_track"
    }
}

/*
 * Playback controls for portrait layout that keep the inherited audio-option handling and show the
 * skip button only when not portrait.
 */
package mobile.playback.ui

import android.content.Context
import android.support.v4.media.session.MediaControllerCompat

class PortraitPlaybackControls(
    context: Context,
    mobilePlaybackControllersView: MobilePlaybackControllersView,
    mediaController: MediaControllerCompat
) : AudioOptionsListener(context, mobilePlaybackControllersView, mediaController) {

    override fun onOrientationChanged(isPortrait: Boolean) {
        // The base handling runs before the skip button visibility is set.
        super.onOrientationChanged(isPortrait)
        getPlaybackControllersView().setSkipBtnVisibility(!isPortrait)
    }
}

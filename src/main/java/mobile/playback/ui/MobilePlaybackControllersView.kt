package mobile.playback.ui

/** The playback controls as the portrait controls drive them. */
interface MobilePlaybackControllersView {
    fun setSkipBtnVisibility(visible: Boolean)
}

package app.player.seek

/** Hears how the seek-bar thumbnails of a stream load (MobiVisualSeek). */
interface VisualSeekListener {
    fun onError(message: String)

    fun onImagesDownloaded()

    /** The thumbnail index is known: total thumbnails, and whether the window moves with the live edge. */
    fun onInitialized(info: SeekInfo, total: Int, dynamic: Boolean)

    /** A download pass ended; progress is the share of the thumbnails loaded so far (0 to 1). */
    fun onPassDownloaded(progress: Float)
}

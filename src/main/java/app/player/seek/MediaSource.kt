package app.player.seek

/** The stream that the thumbnails belong to, as the player plays it. */
interface MediaSource {
    /** The live edge of the stream, in epoch milliseconds (read for a live window only). */
    fun getLiveEdgeMillis(): Long
}

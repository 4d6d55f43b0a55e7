package app.player.seek

/**
 * The thumbnail index of a stream: one thumbnail every intervalSeconds, the first at
 * windowStartSeconds of the stream's timeline (0 for a recording or on-demand asset, an epoch
 * second for a live window).
 */
data class SeekInfo(val intervalSeconds: Int, val windowStartSeconds: Long)

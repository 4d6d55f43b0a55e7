package core.options

/** Told how a record action of an options overlay ended: whether it changed the item's recordings, and its state. */
interface PlaybackOptionsCallback {
    fun onStatusChanged(changed: Boolean, state: Int)
}

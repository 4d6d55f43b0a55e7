package app.stream.session

/** Told how acquiring the stream sessions of a playback ended. */
interface SessionCallback {
    fun onAllSessionsSuccessfullyAcquired()
    fun onError(code: Int, message: String?, diagnosticCode: String?)
}

package app.stream.session

/**
 * Log tag for stream session handling.
 */
private const val TAG = "StreamSessionManager"

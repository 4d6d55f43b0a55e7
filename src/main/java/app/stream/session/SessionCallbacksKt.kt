package app.stream.session

import com.symerex.client.connect.core.log.AppLogs.log
import app.stream.session.StreamSessionManager.AcquireResult
import app.stream.session.StreamSessionManager.AcquireResult.AcquireError

/**
 * Private constants are file-scoped, so this file keeps its own copy of the tag.
 */
private const val TAG = "StreamSessionManager"

/**
 * Notifies the callback with the results of a session acquisition attempt.
 *
 * @param status The result of a session acquisition attempt
 */
fun SessionCallback.with(status: AcquireResult) {
    if (status.isSuccess) {
        log.v(TAG, "Successfully acquired all sessions, notifying callback")
        onAllSessionsSuccessfullyAcquired()
    } else {
        // A failed result with no error object notifies the callback of nothing.
        status.error?.let { error ->
            log.e(TAG, "Error acquiring all sessions: error code {}, {}", error.code, error.message)
            // Hands off to the error overload, which logs the error again before calling onError.
            this.with(error)
        }
    }
}

/**
 * Notifies the callback with the error information of a session acquisition attempt.
 *
 * @param error The error information of a session acquisition attempt
 */
fun SessionCallback.with(error: AcquireError) {
    log.e(TAG, "Notifying error ${error.code}, ${error.message}")
    onError(error.code, error.message, error.diagnosticCode)
}

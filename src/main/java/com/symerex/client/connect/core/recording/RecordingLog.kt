package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.log.AppLogs

/** Writes a debug line of the recording parts to the app's log. */
internal fun logDebug(message: String) {
    AppLogs.log.d("RecordingManager", message)
}

package com.symerex.client.connect.core.datasources

/** Which recordings a recordings source lists. */
enum class RecordingRequestType {
    SERIES
}

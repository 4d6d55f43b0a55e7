package com.symerex.client.connect.core.recording

/** A series recording that could not be cancelled on every channel. */
class RecordingErrorResponse : Exception("the series recording was not cancelled on every channel")

/** The recording API refused a series recording request. */
class RecordingsError : Exception("the recording request was refused")

package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.Recording

/** Lookups in the user's recordings (RecordingManager.recordingStorage). */
object RecordingUtils {

    /** The first individual recording of the content (a program id), or null. */
    @JvmStatic
    fun getFirstIndividualRecording(contentId: String): Recording? =
        RecordingManager.recordingStorage.getIndividualRecordings().firstOrNull { it.program_id == contentId }
}

/*
 * Finds which channel is playing from the last played content and the current session. A channel
 * returns its own id. A program or recording returns its channel id only in live mode or while the
 * current time lies inside its start and end times.
 */
package app.ui.playback

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import app.prefs.MediaSessionHolder
import app.util.delay.DateTimeUtil
import app.ui.UiActionHandler

private fun isProgramLive(program: ProgramData): Boolean {
    val currentTime = DateTimeUtil.getCurrentTimeSeconds()
    // Both bounds are inclusive: with start 100 and end 200, time 200 counts as live and 201 does
    // not.
    return program.start_time <= currentTime && currentTime <= program.end_time
}

private fun isRecordingLive(recording: Recording): Boolean {
    val currentTime = DateTimeUtil.getCurrentTimeSeconds()
    return recording.start_time <= currentTime && currentTime <= recording.end_time
}

// Returns the channel id of the content last played, or null when it is not a channel or not live.
fun getCurrentPlayingId(uiActionHandler: UiActionHandler): String? {
    val lastPlayedContentItem = uiActionHandler.lastPlayedContentData
    val sessionModel = MediaSessionHolder.getInstance().currentPlaybackSessionModel

    // When nothing was played, the type is null, so no branch matches and the result is null.
    if (lastPlayedContentItem?.type == ContentData.Type.CHANNEL) {
        return lastPlayedContentItem?.id
    } else if (lastPlayedContentItem?.type == ContentData.Type.PROGRAM) {
        val programData = sessionModel?.currentPlayingProgramData

        // Live mode is enough even after the program's end time has passed.
        if (programData != null && (uiActionHandler.inLiveMode() || isProgramLive(programData))) {
            return programData.channel_id
        }
    } else if (lastPlayedContentItem?.type == ContentData.Type.INDIVIDUAL_RECORDING) {
        val recordingItem = sessionModel?.playingRecordingItem

        if (recordingItem != null && (uiActionHandler.inLiveMode() || isRecordingLive(recordingItem))) {
            return recordingItem.channel_id
        }
    }

    return null
}

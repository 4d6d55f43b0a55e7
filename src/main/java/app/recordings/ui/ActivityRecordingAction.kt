/*
 * Adapts the shared record-action handling to an Activity host: at construction it attaches a
 * presenter built from the activity and the record-options callback.
 */
package app.recordings.ui

import android.app.Activity
import app.screens.RecordingScreen
import com.symerex.client.connect.core.datasources.ContentData
import core.options.PlaybackOptionsCallback
import app.tv.client.connect.core.record.RecordOptionsCallback
import core.recordings.RecordingActionHandler

class ActivityRecordingAction(
    private val activity: Activity,
    recordingUIDelegate: RecordOptionsCallback
) : RecordingActionHandler() {
    init {
        attachPresenter(activity, ActivityRecordingPresenter(activity, recordingUIDelegate))
    }

    override fun onRecordAction(data: ContentData?, cb: PlaybackOptionsCallback?) {
        super.onRecordAction(data, cb)
        // This check runs after the base handling, so it reads state as super left it; back
        // navigation only happens on RecordingScreen hosts.
        if (state == 4 && activity is RecordingScreen) {
            activity.onBackPressed()
        }
    }
}

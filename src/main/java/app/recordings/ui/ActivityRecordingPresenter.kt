/*
 * Shows the record options overlay through DialogManager. It passes the activity's content view
 * (android.R.id.content) as the parent, the record callback this presenter was built with, and the
 * playback callback given with each call, which hears about the status change.
 */
package app.recordings.ui

import android.app.Activity
import android.view.ViewGroup
import app.dialog.DialogManager
import com.symerex.client.connect.core.datasources.ContentData
import core.options.PlaybackOptionsCallback
import app.tv.client.connect.core.record.RecordOptionsCallback

/** Shows an item's record options over the activity. */
class ActivityRecordingPresenter(private val activity: Activity, private val recordOptionsCallback: RecordOptionsCallback) {

    fun showRecordOptions(item: ContentData, callback: PlaybackOptionsCallback) {
        DialogManager.getInstance().showRecordOptionOverlay(item, activity,
            activity.findViewById<ViewGroup>(android.R.id.content), recordOptionsCallback, callback)
    }
}

package core.recordings

import android.app.Activity
import app.recordings.ui.ActivityRecordingPresenter
import com.symerex.client.connect.core.datasources.ContentData
import core.options.PlaybackOptionsCallback

/**
 * Runs the record action of a screen through its presenter; [state] is the state of the last action
 * that changed the item's recordings (0 before any).
 */
open class RecordingActionHandler {
    var state = 0
        private set

    private var presenter: ActivityRecordingPresenter? = null

    fun attachPresenter(activity: Activity, presenter: ActivityRecordingPresenter) {
        this.presenter = presenter
    }

    open fun onRecordAction(data: ContentData?, cb: PlaybackOptionsCallback?) {
        val item = data ?: return
        presenter?.showRecordOptions(item, object : PlaybackOptionsCallback {
            override fun onStatusChanged(changed: Boolean, state: Int) {
                if (changed) this@RecordingActionHandler.state = state
                cb?.onStatusChanged(changed, state)
            }
        })
    }
}

package app.options

import android.app.Activity
import android.content.Context
import app.dialog.DialogManager
import app.media.client.ui.core.dialog.ErrorDialog
import app.recordings.manage.SeriesItemBinder
import app.player.client.core.data.recording.SeriesRecordingRequest
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.AppRxSchedulers
import com.symerex.client.connect.core.recording.RecordingManager
import com.valsaro.TVision.R
import core.options.PlaybackOptionsCallback
import app.tv.client.connect.core.record.RecordOptionsCallback
import rx.Single
import rx.android.schedulers.AndroidSchedulers

/**
 * The record options: a tap on an asset schedules the series recording of the item it carries
 * (its shared id) at the recording service, with the screen's modal spinner up meanwhile.
 */
class RecordOptionPresenter(
    private val recordOptionsCallback: RecordOptionsCallback,
    private val playbackOptionsCallback: PlaybackOptionsCallback
) : PlaybackOptionsViews() {

    override fun createItemBinder(): ListItemBinder = SeriesItemBinder()

    override fun optionText(context: Context, item: ContentData): String = context.getString(R.string.record_option, item.title)

    override fun onOptionSelected(item: ContentData, activity: Activity) {
        val seriesId = item.sharedId.ifEmpty { item.id }
        recordOptionsCallback.showModalSpinner()
        Single.defer(RecordingManager.createSeriesRecording(SeriesRecordingRequest(seriesId)))
            .subscribeOn(AppRxSchedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                RecordingManager.onSeriesRecordingCreated(seriesId).call(response)
                recordOptionsCallback.hideModalSpinner()
                playbackOptionsCallback.onStatusChanged(true, STATE_SCHEDULED)
                DialogManager.getInstance().dismissDialogIfShowing()
            }, { error ->
                recordOptionsCallback.hideModalSpinner()
                ErrorDialog.Builder(error).useOkButtonOnly().show(activity)
            })
    }

    companion object {
        /** The state a record action reports once the recording is scheduled. */
        const val STATE_SCHEDULED = 1
    }
}

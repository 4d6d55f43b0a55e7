/*
 * Shows a dialog that fetches playback options off the main thread and reveals them once they are
 * ready. Loading starts from onCreate, and starts again from onStart whenever onStop has cancelled
 * it. The shared subscription field records whether a load is running or finished. A failed load
 * is logged and closes the dialog. A successful load hands the data to the presenter and swaps the
 * spinner for the options container.
 */
package app.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.stream.request.PlaybackOptionsData
import app.client.options.PlaybackOptionsPresenter
import app.options.PlaybackOptionsViews.PlaybackOptionsViewHolder
import app.ui.widgets.LeakSafeDialog
import com.valsaro.TVision.R
import com.symerex.client.connect.core.log.AppLogs
import androidx.annotation.UiThread as d0
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import rx.schedulers.Schedulers

class PlaybackOptionsDialog(
    activity: Activity,
    private val playbackOptionsModel: PlaybackOptionsData,
    finishDetailsOnPlaybackEnded: Boolean
) : LeakSafeDialog(activity) {
    private val presenter: PlaybackOptionsPresenter
    private var viewHolder: PlaybackOptionsViewHolder? = null
    private var subscription: Subscription? = null
    /**
     * Runs the model's load on the io scheduler and delivers the result on the main thread, so
     * both callbacks can touch views; the stored Subscription lets onStop cancel it.
     */
    private fun loadOptions() {
        val task = playbackOptionsModel.loadData()
        subscription = task.toCompletable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Action0 {
                    override fun call() {
                        bindOptions()
                    }
                },
                object : Action1<Throwable?> {
                    override fun call(throwable: Throwable?) {
                        AppLogs.getLog().e(TAG, "Error while loading Playback Options: $throwable")
                        // A failed load leaves nothing to show, so the dialog closes instead of
                        // leaving the spinner up.
                        dismiss()
                    }
                })
    }

    @d0
    private fun bindOptions() {
        // The presenter gets both asset lists and the owner activity that init registered through
        // setOwnerActivity.
        presenter.setupUI(
            playbackOptionsModel.getSubscribedSharedRefAssets(),
            playbackOptionsModel.getUnSubscribedSharedRefAssets(),
            viewHolder,
            ownerActivity
        )
        viewHolder?.let {
            it.mSpinner.visibility = View.GONE
            it.mOptionsContainer.visibility = View.VISIBLE
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.assets_options_overlay)
        viewHolder =
            PlaybackOptionsViewHolder(findViewById<View?>(R.id.playback_options_overlay_layout))
        // This first load sets subscription, so the onStart that follows creation does not start a
        // second one.
        loadOptions()
    }

    override fun onStart() {
        super.onStart()
        viewHolder?.let {
            // Each start resets the dialog to its loading state, and bindOptions reverses this
            // when the data arrives.
            it.mSpinner.visibility = View.VISIBLE
            it.mCloseButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    dismiss()
                }
            })
            it.mOptionsContainer.visibility = View.GONE
        }
        // The field is null here only after onStop has cleared it, so a restarted dialog reloads
        // its options.
        if (subscription == null) {
            loadOptions()
        }
    }

    override fun onStop() {
        subscription?.unsubscribe()
        // Clearing the field is what makes the next onStart load again.
        subscription = null
        super.onStop()
    }

    init {
        presenter = PlaybackOptionsPresenter(finishDetailsOnPlaybackEnded)
        setOwnerActivity(activity)
    }

    companion object {
        val TAG: String = PlaybackOptionsDialog::class.java.simpleName
    }
}

/*
 * Base list for the Manage Recordings section, in which subclasses supply the title and the data
 * request. onViewCreated sets the title, subscribes to the container's data source on the io
 * scheduler, and adds one tile row on the main thread for each item emitted. The subscription
 * lasts from onViewCreated until onDestroyView, which unsubscribes it so that rows are no longer
 * added to a destroyed view.
 */
package app.recordings.manage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.log.AppLogs
import com.valsaro.TVision.R
import core.data.DataSourceContainer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * A list of the Manage Recordings section: its title, then the items of the recordings source the
 * subclass names. [detailType] tells which kind of recording details its items stand for.
 */
open class ManageRecordingsFragment : Fragment() {
    var detailType = 0
    private var subscription: Subscription? = null

    /**
     * With the default null, the fragment shows only its title and loads nothing.
     */
    open fun createRecordingRequest(): DataSourceContainer? = null

    open fun getTitle(): String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_manage_recordings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.manage_recordings_title).text = getTitle()
        val items = view.findViewById<LinearLayout>(R.id.manage_recordings_items)
        // A null request stops here and leaves the list empty.
        val request = createRecordingRequest() ?: return
        // Errors are only logged, and any rows added before the error stay.
        @Suppress("UNCHECKED_CAST")
        subscription = (request.dataSource as ContentDataSource<Any?>).getData(request.requestData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ item ->
                val row = LayoutInflater.from(view.context).inflate(R.layout.home_tile_item, items, false) as TextView
                // Rows are never cleared, so they build up in the order the items are emitted.
                row.text = item.title
                items.addView(row)
            }, { e -> AppLogs.getLog().e(TAG, "recordings failed: {}", e) })
    }

    override fun onDestroyView() {
        subscription?.unsubscribe()
        super.onDestroyView()
    }

    private companion object {
        const val TAG = "ManageRecordingsFragment"
    }
}

/*
 * Loads one series or episode and fills a list with its title followed by the names of related
 * tiles. initData reads the arguments, binds the adapter to the rows list, then chains the details
 * request into the related request on an IO thread. The combined list arrives on the main thread,
 * where rows is replaced and the spinner hidden. onDestroyView cancels the chain.
 */
package com.symerex.client.connect.mobile.details.seriesepisode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.featured.contentOf
import app.stream.request.ContentRequest
import com.valsaro.TVision.R
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The details of a series or an episode a tile opens: its title, then the episodes the content
 * service relates to it. A failed load shows the error dialog with the call's diagnostic code.
 */
class SeriesEpisodeDetailsFragment : BaseDetailsFragment() {
    /**
     * The same list object is handed to RowAdapter, so the screen updates by clearing and
     * refilling this list and then calling notifyDataSetChanged.
     */
    private val rows = ArrayList<String>()
    private var subscription: Subscription? = null

    override fun getScreenName() = "SeriesEpisodeDetails"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_series_episode_details, container, false).also { initViews(it) }

    override fun initData() {
        readBundleData(arguments)
        detailsRecycler.layoutManager = LinearLayoutManager(requireContext())
        detailsRecycler.adapter = RowAdapter(rows)
        val api = ContentRequest.api()
        // A missing ref_type is sent as an empty string. Each details result triggers one related
        // call; a title "Show" with tiles named "E1" and null becomes rows ["Show", "E1", ""].
        subscription = api.getSeriesDetails(requireArguments().getString("ref_type") ?: "", refId)
            .map { contentOf(it) }
            .concatMap { item -> api.getRelated(item.refType, item.id).map { page -> listOf(item.title) + page.tiles.map { it.name ?: "" } } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ titles ->
                rows.clear()
                rows.addAll(titles)
                detailsRecycler.adapter?.notifyDataSetChanged()
                hideSpinner()
            }, { e ->
                hideSpinner()
                showError(e)
            })
    }

    override fun onDestroyView() {
        // Unsubscribing here keeps a late result from touching the recycler after its view is
        // gone.
        subscription?.unsubscribe()
        super.onDestroyView()
    }

    private class RowAdapter(private val rows: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The cast in onBindViewHolder needs the root view of home_tile_item to be a TextView.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_tile_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = rows[position]
        }

        override fun getItemCount() = rows.size
    }
}

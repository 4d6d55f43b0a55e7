package app.ui.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.core.aggregator.model.AggregatorModel
import app.home.featured.FeaturedTiles
import app.ui.base.ModelFragment
import com.symerex.client.connect.core.log.AppLogs
import com.valsaro.TVision.R
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

private const val TAG = "HomeModel"

/**
 * The home screen: the featured tiles the aggregator serves, one row per tile, in its order.
 */
class HomeModel(private val aggregator: AggregatorModel, private val context: Context) : ModelFragment.Model {
    private var subscription: Subscription? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        val tileList = view.requireViewById<LinearLayout>(R.id.home_tiles)
        subscription = FeaturedTiles(aggregator, context).tiles()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ page ->
                page.tiles.forEach { tile ->
                    val row = inflater.inflate(R.layout.home_tile_item, tileList, false) as TextView
                    row.text = tile.name
                    tileList.addView(row)
                }
            }, { e -> AppLogs.getLog().e(TAG, "featured tiles failed: {}", e) })
        return view
    }

    override fun release() {
        subscription?.unsubscribe()
        subscription = null
    }
}

package app.home.featured

import android.content.Context
import app.core.aggregator.model.AggregatorModel
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import rx.Observable

/** A screen's tiles from the aggregator; subclasses name the screen. */
abstract class AggregatorTileSource(private val aggregatorModel: AggregatorModel, private val context: Context) {

    abstract fun fetchTiles(context: Context, aggregatorModel: AggregatorModel): Observable<AggregatorTileListResponse.Tiles>

    fun tiles(): Observable<AggregatorTileListResponse.Tiles> = fetchTiles(context, aggregatorModel)
}

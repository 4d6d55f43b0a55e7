package app.core.aggregator.model

import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import rx.Observable

/** The tiles of the app's screens, as the aggregator service lays them out. */
interface AggregatorModel {
    /** Each page of the screen's tiles, in order. */
    fun paginateTileListV2(screen: String): Observable<AggregatorTileListResponse.Tiles>
}

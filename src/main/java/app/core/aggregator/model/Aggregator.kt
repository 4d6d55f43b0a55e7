package app.core.aggregator.model

import android.content.Context
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import rx.Observable

class Aggregator(private val context: Context, private val api: AggregatorAPI) : AggregatorModel {

    override fun paginateTileListV2(screen: String): Observable<AggregatorTileListResponse.Tiles> = page(screen, 1)

    private fun page(screen: String, number: Int): Observable<AggregatorTileListResponse.Tiles> =
        api.getTileList(screen, number).concatMap { tiles ->
            val next = tiles.next_page
            if (next == null || next <= number) Observable.just(tiles) else Observable.just(tiles).concatWith(page(screen, next))
        }
}

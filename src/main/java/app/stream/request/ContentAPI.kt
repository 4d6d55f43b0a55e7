package app.stream.request

import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.aggregator.rest.Tile
import retrofit2.http.GET
import retrofit2.http.Path
import rx.Observable

/** The content service: one item by its ref type and id, the assets of a shared id, and the items related to an item. */
interface ContentAPI {
    @GET("content/v1/{ref_type}/{ref_id}")
    fun getContent(@Path("ref_type") refType: String, @Path("ref_id") refId: String): Observable<Tile>

    /** The assets (channels, airings, on-demand copies) that carry what a shared id names. */
    @GET("content/v1/shared_ref/{shared_id}/assets")
    fun getSharedRefAssets(@Path("shared_id") sharedId: String): Observable<AggregatorTileListResponse.Tiles>

    /** The same item for the series/episode details (its own diagnostic code: 12). */
    @GET("content/v1/{ref_type}/{ref_id}")
    fun getSeriesDetails(@Path("ref_type") refType: String, @Path("ref_id") refId: String): Observable<Tile>

    @GET("content/v1/{ref_type}/{ref_id}/related")
    fun getRelated(@Path("ref_type") refType: String, @Path("ref_id") refId: String): Observable<AggregatorTileListResponse.Tiles>
}

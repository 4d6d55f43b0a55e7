package app.home.featured

import android.content.Context
import app.core.aggregator.model.AggregatorModel
import app.model.ActionButtonTile
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.aggregator.rest.Tile
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.ProgramData
import core.home.module.ContentModule
import rx.Observable

/**
 * A screen's modules from the aggregator; subclasses name the screen. Each tile of the screen is a
 * module: its name is the module's title, its "template" attribute picks the presenter, and its
 * "screen" attribute names the aggregator screen that holds the module's items (and keys the
 * module).
 */
abstract class AggregatorTileSource(private val aggregatorModel: AggregatorModel, private val context: Context) {

    abstract fun fetchTileList(context: Context, aggregatorModel: AggregatorModel): Observable<AggregatorTileListResponse.Tiles>

    fun tiles(): Observable<AggregatorTileListResponse.Tiles> = fetchTileList(context, aggregatorModel)

    /** The screen's modules in order; with sections given, only the modules of those keys. */
    open fun fetchModules(vararg sections: String): Observable<ContentModule> =
        tiles().concatMapIterable { it.tiles }
            .filter { sections.isEmpty() || attributes(it)["screen"] in sections }
            .concatMap { tile -> module(tile) }

    private fun module(tile: Tile): Observable<ContentModule> {
        val attributes = attributes(tile)
        val screen = attributes["screen"]
        val items = if (screen == null) Observable.just(emptyList())
            else aggregatorModel.paginateTileListV2(screen).concatMapIterable { it.tiles }.map { contentOf(it) }.toList()
        return items.map { ContentModule(screen ?: tile.name, tile.name, attributes["template"], it) }
    }
}

private fun attributes(tile: Tile): Map<String, String> =
    tile.extended_metadata_attributes.orEmpty().associate { it.key to it.value }

/**
 * An item tile as the screens show it: "ref_id", "shared_id" and "image_<type>" attributes; a
 * programme's "start_time" and "end_time" (epoch seconds).
 */
fun contentOf(tile: Tile): ContentData {
    val attributes = attributes(tile)
    return ContentData().apply {
        title = tile.name ?: ""
        refType = tile.ref_type ?: ""
        id = attributes["ref_id"] ?: title
        sharedId = attributes["shared_id"] ?: ""
        type = when (refType) {
            "channel" -> ContentData.Type.CHANNEL
            "program" -> ContentData.Type.PROGRAM
            "vod" -> ContentData.Type.VOD
            "series" -> ContentData.Type.SERIES
            "action_button" -> ContentData.Type.ACTION_BUTTON
            else -> null
        }
        if (type == ContentData.Type.ACTION_BUTTON) {
            actionButtonTile = ActionButtonTile(title, attributes["tile_query"] ?: "", attributes["template"] ?: "",
                attributes["search_ref_types"] ?: "")
        }
        images = attributes.filterKeys { it.startsWith("image_") }.mapKeys { it.key.removePrefix("image_") }
        if (attributes.containsKey("start_time")) {
            programData = ProgramData().apply {
                start_time = attributes["start_time"]?.toLongOrNull() ?: 0L
                end_time = attributes["end_time"]?.toLongOrNull() ?: 0L
            }
        }
    }
}

/*
 * Builds a Tile through chained calls on one shared instance. build returns that instance, and
 * buildAsContent converts it through ContentDataFactory. Both companion factories go through
 * newServiceBuilder, which sets the name, marks the tile as external with the service type, and
 * stores the offer ids joined by MobiUtil.listToCSV.
 */
package app.content.builder

import com.symerex.client.connect.core.aggregator.rest.ExtendedMetadata
import com.symerex.client.connect.core.aggregator.rest.Tile
import com.symerex.client.connect.core.datasources.ContentData
import h.i.a.c.a.datasource.ContentDataFactory
import app.util.MobiUtil

class TileBuilder() {
    private val tile = Tile()

    init {
        // The add calls in withExtendedMetadata and withExternalType need this list to exist
        // before they run.
        tile.extended_metadata_attributes = ArrayList()
    }

    fun withExtendedMetadata(key: String, value: String): TileBuilder {
        tile.extended_metadata_attributes.add(ExtendedMetadata(key, value))
        return this
    }

    fun withExternalType(type: String): TileBuilder {
        tile.ref_type = "external"
        // The type is stored as a "type" entry next to any entries added by withExtendedMetadata.
        tile.extended_metadata_attributes.add(ExtendedMetadata("type", type))
        return this
    }

    fun withName(name: String): TileBuilder {
        tile.name = name
        return this
    }

    fun build(): Tile {
        return tile
    }

    fun buildAsContent(): ContentData {
        return ContentDataFactory.fromTile(tile)
    }

    companion object {

        fun createServiceAsContent(name: String, offerIds: List<String>): ContentData {
            return newServiceBuilder(name, offerIds).buildAsContent()
        }

        fun createServiceTile(name: String, offerIds: List<String>): Tile {
            return newServiceBuilder(name, offerIds).build()
        }

        private fun newServiceBuilder(name: String, offerIds: List<String>): TileBuilder {
            val builder = TileBuilder()

            builder.withName(name)
            builder.withExternalType(Tile.ExternalType.SERVICE.getName())
            val offerIdsCsv = MobiUtil.listToCSV(offerIds)
            builder.withExtendedMetadata("offer_ids", offerIdsCsv)

            return builder
        }
    }

}

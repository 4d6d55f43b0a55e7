package com.symerex.client.connect.core.aggregator.rest

/** The aggregator's answer for a screen, one page of tiles at a time. */
class AggregatorTileListResponse {
    class Tiles {
        var tiles: List<Tile> = emptyList()

        /** The page to ask for next; null on the last page. */
        var next_page: Int? = null
    }
}

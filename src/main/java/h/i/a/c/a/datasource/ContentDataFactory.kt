package h.i.a.c.a.datasource

import app.home.featured.contentOf
import com.symerex.client.connect.core.aggregator.rest.Tile
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SeriesData

/** Builds the tile model (ContentData) of what the APIs send. */
object ContentDataFactory {

    /** An aggregator tile as an item, as the screens read it. */
    @JvmStatic
    fun fromTile(tile: Tile): ContentData = contentOf(tile)

    /** A recording as an item: an episode titled with its series when it has one, a movie otherwise. */
    @JvmStatic
    fun fromIndividualRecording(recording: Recording, series: SeriesData?): ContentData = ContentData().apply {
        id = recording.id
        type = ContentData.Type.INDIVIDUAL_RECORDING
        sharedId = recording.series_id
        title = series?.title ?: recording.title
        contentType = if (recording.series_id.isNotEmpty()) ContentData.ContentType.EPISODE else ContentData.ContentType.MOVIE
        programData = ProgramData().apply {
            id = recording.program_id
            channel_id = recording.channel_id
            title = recording.title
            start_time = recording.start_time
            end_time = recording.end_time
        }
    }
}

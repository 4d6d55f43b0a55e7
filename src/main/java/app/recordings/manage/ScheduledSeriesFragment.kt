/*
 * Supplies the scheduled-series screen of the manage-recordings section. Its initializer fixes the
 * detail type, and the parent calls its overrides to get a scheduled-recordings data source paired
 * with the SERIES request type and a title read from the client dictionary.
 */
package app.recordings.manage

import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.RecordingRequestType
import core.data.DataSourceContainer
import h.i.a.c.a.datasource.DataSourceFactory
import app.core.config.dictionary.ClientDictionary
import app.buildinfo.ResourceIds.Strings

/**
 * Shows scheduled series in the "Manage Recordings" section
 */
class ScheduledSeriesFragment : ManageRecordingsFragment() {

    init {
        // detail type of this screen
        detailType = 2
    }

    override fun createRecordingRequest(): DataSourceContainer {
        // Each call builds a new source through the factory, which is then wrapped together with
        // the SERIES request type.
        val source = DataSourceFactory.createSource(ContentDataSource.Type.SCHEDULED_RECORDINGS)
        return DataSourceContainer(source, RecordingRequestType.SERIES)
    }

    override fun getTitle() = ClientDictionary.getInstance().getString(Strings.manage_recordings_scheduled_series_title)
}

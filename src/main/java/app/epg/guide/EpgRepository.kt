/*
 * Defines the storage contract for program-guide data: channels kept per region, programs kept per
 * batch, and lookups by id, channel or time window. Region channel queries return RxJava
 * Observables under the alias ChannelStream, while the other lookups return their values directly.
 * A TableResetListener is registered through setListener.
 */
package app.epg.guide

import com.symerex.client.rest.data.ChannelData
import com.symerex.client.rest.data.ProgramData
import rx.Observable as ChannelStream

interface EpgRepository {
    fun setListener(listener: TableResetListener)

    interface TableResetListener {
        fun onTableReset()
    }

    fun getChannelsByRegion(region: String): ChannelStream<List<ChannelData>>

    fun getChannelsByRegions(regions: List<String>): ChannelStream<List<ChannelData>>

    fun getBatchRegions(): List<String>

    fun deleteBatchesNotInRegions(regionId: List<String>)

    fun getBatchesById(batchId: String): EpgBatch?

    fun getChannelsByIdAndRegion(channelId: String, region: String?): ChannelData?

    fun getProgramsById(programId: String): ProgramData?

    fun getProgramsByChannelId(channelId: String, timeInSecs: Long, requireCatchupEnabled: Boolean): ProgramData?

    fun getProgramsByChannelIds(channelIds: List<String>, timeInSecs: Long): List<ProgramData>?

    fun getProgramsByBatchId(batchId: String): List<ProgramData>

    /**
     * The result is nested: lists of ProgramSlot for the given channel ids, over the window that
     * begins at startTime and lasts duration.
     */
    fun getProgramsByChannelIdsAndTimeRange(channelIds: List<String>, startTime: Long, duration: Long): List<List<ProgramSlot>>

    fun storeBatches(batches: List<EpgBatch>)

    fun storeChannels(channels: List<ChannelData>, region: String)

    fun storeProgramsForBatch(programs: List<ProgramData>, epgBatch: EpgBatch)

    fun removeChannelData(channels: List<ChannelData>)

    fun removeProgramsNotInRegions(regionTds: List<String>)

    fun removeChannelsNotInRegions(regionTds: List<String>): Int?

    fun deleteAllBatches()

    fun reset()
}

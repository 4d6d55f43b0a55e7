/*
 * Builds a ChannelData through chained calls that each change one shared instance and return the
 * builder. Setters either write plain fields or append extended-metadata entries, each holding its
 * value in a one-element list. build hands back that same instance, while buildChannel and
 * buildContent wrap it in a new Channel, and buildContent then passes that Channel to
 * ContentDataFactory.
 */
package app.content.builder

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.ChannelData
import com.symerex.client.rest.data.ExtendedMetaData
import com.symerex.client.rest.data.MediaData
import h.i.a.c.a.datasource.ContentDataFactory
import app.epg.guide.Channel
import java.util.Arrays

// Without an explicit id, sequential ids "ch_1", "ch_2", ... are assigned
class ChannelBuilder(id: String = "ch_${IdCounter.nextId++}") {
    private val channel: ChannelData = ChannelData()

    init {
        // A default id reads the counter and then increments it, so the first default is "ch_1"
        // and leaves the counter at 2.
        channel.id = id
    }

    /**
     * This only appends, so calling oohRecordingPlaybackDisabled and then
     * oohRecordingPlaybackEnabled leaves two entries with the same key.
     */
    private fun addExtendedMetadata(key: String, value: String) {
        channel.extended_metadata_attribute.add(ExtendedMetaData(key, Arrays.asList(value)))
    }

    fun blackoutEnabled(): ChannelBuilder {
        addExtendedMetadata("em_blackout_supported_bsi", "true")
        return this
    }

    /**
     * Returns the builder's own instance, so chained calls made afterwards still change what the
     * caller holds.
     */
    fun build(): ChannelData {
        return channel
    }

    fun buildChannel(): Channel {
        return Channel(channel)
    }

    fun buildContent(): ContentData {
        return ContentDataFactory.fromChannel(Channel(channel))
    }

    fun fromRegion(region: String): ChannelBuilder {
        channel.region = region
        return this
    }

    /**
     * This and oohPlaybackEnabled write the same field, so whichever is called last decides it.
     */
    fun oohPlaybackDisabled(): ChannelBuilder {
        channel.is_out_of_home_playback_enabled = false
        return this
    }

    fun oohPlaybackEnabled(): ChannelBuilder {
        channel.is_out_of_home_playback_enabled = true
        return this
    }

    fun oohRecordingPlaybackDisabled(): ChannelBuilder {
        addExtendedMetadata("em_out_of_home_ndvr_playback_ssmi", "disabled")
        return this
    }

    fun oohRecordingPlaybackEnabled(): ChannelBuilder {
        addExtendedMetadata("em_out_of_home_ndvr_playback_ssmi", "enabled")
        return this
    }

    fun rsnEnabled(): ChannelBuilder {
        addExtendedMetadata("em_requires_rsn_region_bsi", "true")
        return this
    }

    fun withCallSign(callSign: String): ChannelBuilder {
        addExtendedMetadata("em_call_sign_ssi", callSign)
        return this
    }

    fun withChannelNumber(number: Long): ChannelBuilder {
        channel.channel_number = number
        return this
    }

    fun withMediaId(mediaId: String): ChannelBuilder {
        channel.media_id = mediaId
        return this
    }

    fun withName(name: String): ChannelBuilder {
        channel.name = name
        return this
    }

    fun withRegions(regions: List<String>): ChannelBuilder {
        channel.regions = regions
        return this
    }

    fun withDaiMedia(): ChannelBuilder {
        // Replaces any earlier media list with one fixed entry.
        channel.media = listOf(MediaData("dai", "dai_channel", "123", "", "10"))
        return this
    }
}

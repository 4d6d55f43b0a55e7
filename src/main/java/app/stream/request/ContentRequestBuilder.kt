package app.stream.request

import com.symerex.client.connect.core.datasources.ContentData
import app.config.StreamConfiguration

/**
 * Provides an interface to build streaming requests.
 *
 * @param refId      The content reference id
 * @param refType    The content type
 * @param sharedId   The shared id of this content
 * @param loadShared Whether the shared content should be loaded if possible
 */
open class ContentRequestBuilder<T : ContentRequestBuilder<T>> @JvmOverloads constructor(
        val refId: String,
        val refType: String,
        val sharedId: String = "",
        var loadShared: Boolean = true) {

    /**
     * The content associated with the individual request
     */
    internal var content: ContentData? = null

    /**
     * The preferred network for obtaining the individual request
     */
    internal var preferredNetwork: String? = null

    /**
     * Whether the individual request is allowed for inline playback
     */
    internal var allowInlinePlayback = false

    /**
     * Creates a builder for the given content, without loading shared content.
     *
     * @param content The content to build the request for
     */
    constructor(content: ContentData) : this(content.id, content.refType, content.sharedId, false) {
        // Set after delegation because the primary constructor takes only identifiers; a builder
        // made this way never loads shared content.
        this.content = content
    }

    /**
     * Marks the underlying individual request as inline playable.
     *
     * @return This builder with updated stream information
     */
    fun allowInlinePlayback(): T {
        allowInlinePlayback = true
        // Sound only when each subclass passes itself as T, so chained calls keep the subclass
        // type.
        @Suppress("UNCHECKED_CAST")
        return this as T
    }

    /**
     * Updates stream information with the provided stream configuration.
     *
     * @return This builder with updated stream information
     */
    fun withInlineConfiguration(configuration: StreamConfiguration): T {
        // A null network in the configuration clears any network set earlier.
        withPreferredNetwork(configuration.network)

        // Only ever turns inline playback on; a non-inline configuration leaves an earlier
        // allowance in place.
        if (configuration.isInlinePlayable) {
            allowInlinePlayback()
        }

        @Suppress("UNCHECKED_CAST")
        return this as T
    }

    /**
     * The preferred network name for obtaining the individual request.
     *
     * @param network The preferred network name
     *
     * @return This builder with an updated network
     */
    fun withPreferredNetwork(network: String?): T {
        preferredNetwork = network
        @Suppress("UNCHECKED_CAST")
        return this as T
    }
}

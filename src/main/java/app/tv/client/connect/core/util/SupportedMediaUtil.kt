package app.tv.client.connect.core.util

import android.media.MediaDrm
import java.util.UUID

/**
 * What media the device can play: the streaming formats and the DRM systems.
 */
class SupportedMediaUtil private constructor() {

    /** Whether the device has the Widevine DRM. */
    val isWidevineSupported: Boolean by lazy {
        try {
            MediaDrm.isCryptoSchemeSupported(WIDEVINE_UUID)
        } catch (e: RuntimeException) {
            false
        }
    }

    /** The streaming formats the player handles on every device. */
    val supportedMediaTypes: List<String> = listOf(MEDIA_TYPE_DASH, MEDIA_TYPE_HLS)

    /** The DRM the device can play, for content queries: "widevine", or "none". */
    val drmRightsQueryValue: String
        get() = if (isWidevineSupported) DRM_WIDEVINE else DRM_NONE

    companion object {
        const val MEDIA_TYPE_DASH = "dash"
        const val MEDIA_TYPE_HLS = "hls"
        private const val DRM_WIDEVINE = "widevine"
        private const val DRM_NONE = "none"
        private val WIDEVINE_UUID = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)

        private val instance = SupportedMediaUtil()

        @JvmStatic
        fun getInstance(): SupportedMediaUtil = instance
    }
}

package app.prefs

import core.ModelRegistry

/** What the account may play, as the client config allows it. */
object ChannelPlaybackRules {
    private const val KEY_VOD = "enable_vod"

    /** Whether the account's service includes on-demand (VOD) content. */
    @JvmStatic
    fun isVodAllowedForAccount(): Boolean = ModelRegistry.getClientConfig().getBoolean(KEY_VOD)
}

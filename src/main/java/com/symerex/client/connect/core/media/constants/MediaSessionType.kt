package com.symerex.client.connect.core.media.constants

/** What a player session is for: full-screen playback, or a preview (inline) that analytics does not follow. */
enum class MediaSessionType(val isPreview: Boolean) {
    FULL_SCREEN(false),
    PREVIEW(true)
}

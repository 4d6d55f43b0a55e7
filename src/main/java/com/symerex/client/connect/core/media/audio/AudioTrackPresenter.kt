package com.symerex.client.connect.core.media.audio

import java.util.Locale

/** Names an audio track for the audio options: its language's name, or the code when no language has it. */
open class AudioTrackPresenter {
    open fun getTrackName(track: String): String =
        Locale.forLanguageTag(track).getDisplayLanguage(Locale.getDefault()).ifEmpty { track }
}

package com.symerex.client.connect.core.media.session

/** The state of a player session. */
enum class State {
    STOPPED,
    PLAYING,
    PAUSED
}

package com.symerex.client.connect.core.lifecycle

/**
 * Where the startup sequence that AppLauncher runs stands.
 */
class AppStartupSequence {
    enum class SequenceState {
        NOT_STARTED,
        RUNNING,
        INITIALIZED
    }
}

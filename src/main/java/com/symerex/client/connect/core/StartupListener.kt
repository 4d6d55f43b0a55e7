package com.symerex.client.connect.core

/**
 * An activity that starts the app: CoreActivity runs the startup sequence for it and calls
 * [onStartupCompleted] on the main thread when the sequence has completed.
 */
interface StartupListener {
    fun onStartupCompleted()
}

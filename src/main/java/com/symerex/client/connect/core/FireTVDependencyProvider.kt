package com.symerex.client.connect.core

import android.content.Context

/**
 * Fire TV's own parts, which only a Fire TV build carries (loaded by name in FireTVDependencyUtils).
 */
interface FireTVDependencyProvider {
    /** Tells Fire TV what the app can do. */
    fun broadcastAppCapabilities(context: Context)
}

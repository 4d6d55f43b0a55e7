/*
 * Loads an optional provider implementation by reflection on first use and forwards capability
 * broadcasts to it, doing nothing when that class is absent from the build.
 */
package com.symerex.client.connect.core

import android.content.Context

object FireTVDependencyUtils {

    @JvmStatic
    val fireTVDependencyProvider : FireTVDependencyProvider? by lazy {
        try {
            // Only a missing class yields null; other reflection or cast failures propagate from
            // the lazy initializer.
            Class.forName("com.symerex.client.connect.mobile.FireTVDependencyProviderImpl").newInstance()
            as FireTVDependencyProvider
        }
        catch (e: ClassNotFoundException) {
            // Implementation class is not present in this build
            null
        }
    }

    @JvmStatic
    fun broadcastAppCapabilitiesOnFireTV(context: Context) {
        // Returns without effect when no provider class was found.
        fireTVDependencyProvider?.broadcastAppCapabilities(context)
    }
}

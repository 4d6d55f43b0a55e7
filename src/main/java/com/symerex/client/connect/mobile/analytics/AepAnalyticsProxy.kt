package com.symerex.client.connect.mobile.analytics

/** The analytics side of do-not-sell: whether the user has opted out of sharing analytics data. */
object AepAnalyticsProxy {
    @Volatile
    @JvmStatic
    var optedOutOfSharing: Boolean = false
        private set

    @JvmStatic
    fun setOptOutShare(optOut: Boolean) {
        optedOutOfSharing = optOut
    }
}

package com.symerex.client.connect.mobile.analytics

import app.analytics2.AnalyticsManager

/** The analytics side of do-not-sell: whether the user has opted out of sharing analytics data (AnalyticsManager's flag). */
object AepAnalyticsProxy {
    @JvmStatic
    val optedOutOfSharing: Boolean
        get() = AnalyticsManager.getDoNotSell()

    @JvmStatic
    fun setOptOutShare(optOut: Boolean) = AnalyticsManager.setDoNotSell(optOut)
}

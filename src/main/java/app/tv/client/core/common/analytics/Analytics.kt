package app.tv.client.core.common.analytics

import com.adobe.marketing.mobile.MobileCore

/** Screen-view analytics: each screen that comes into view is tracked as a state under its name. */
object Analytics {
    @JvmStatic
    fun logScreenView(screenName: String) {
        MobileCore.trackState(screenName, emptyMap())
    }
}

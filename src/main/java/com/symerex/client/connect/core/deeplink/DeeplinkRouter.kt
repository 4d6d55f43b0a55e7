package com.symerex.client.connect.core.deeplink

import android.app.Activity
import android.content.Intent
import com.symerex.client.connect.core.navigation.NavigationPages
import com.symerex.client.connect.core.navigation.Navigator

/**
 * Routes a deeplink from a launching intent (its data URI, e.g. "tvision://profile") to the page its
 * host names. Any other deeplink opens home with the URI, whose path picks the home tab.
 */
open class DeeplinkRouter {

    open fun containsDeeplink(activity: Activity, intent: Intent?): Boolean = intent?.data != null

    open fun dispatchDeeplinkForMobile(activity: Activity, intent: Intent) {
        val uri = intent.data ?: return
        val page = NavigationPages.forPath(uri.host) ?: NavigationPages.getHome()
        Navigator.goTo(activity, page, null, -1, Intent(Intent.ACTION_VIEW, uri).putExtra("allow_app_launch", true))
    }
}

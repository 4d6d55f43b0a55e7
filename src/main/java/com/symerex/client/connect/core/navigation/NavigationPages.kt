package com.symerex.client.connect.core.navigation

import android.app.Activity
import app.home.HomeActivity
import com.symerex.client.connect.mobile.profile.ProfileActivity

/**
 * A screen of the app that Navigator can open, and the path a deeplink names it by.
 */
class Page(val path: String, val activityClass: Class<out Activity>)

object NavigationPages {
    private val home = Page("home", HomeActivity::class.java)
    private val profile = Page("profile", ProfileActivity::class.java)

    @JvmStatic
    fun getHome(): Page = home

    @JvmStatic
    fun getProfile(): Page = profile

    /** The page a deeplink path names, or null. */
    @JvmStatic
    fun forPath(path: String?): Page? = listOf(home, profile).firstOrNull { it.path == path }
}

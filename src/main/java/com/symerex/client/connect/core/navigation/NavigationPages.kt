package com.symerex.client.connect.core.navigation

import android.app.Activity
import app.home.HomeActivity
import app.home.subnav.SubNavActivity
import app.movie.details.MovieDetailsActivity
import com.symerex.client.connect.mobile.details.seriesepisode.SeriesEpisodeDetailsActivity
import com.symerex.client.connect.mobile.profile.ProfileActivity
import com.symerex.client.connect.mobile.settings.SettingsActivity

/**
 * A screen of the app that Navigator can open, and the path a deeplink names it by.
 */
class Page(val path: String, val activityClass: Class<out Activity>)

object NavigationPages {
    private val home = Page("home", HomeActivity::class.java)
    private val profile = Page("profile", ProfileActivity::class.java)
    private val legal = Page("legal", SettingsActivity::class.java)
    private val privacyPolicy = Page("privacy_policy", SettingsActivity::class.java)
    private val termsOfService = Page("terms_of_service", SettingsActivity::class.java)
    private val aboutNielsen = Page("about_nielsen", SettingsActivity::class.java)
    private val doNotSell = Page("do_not_sell", SettingsActivity::class.java)
    private val privacyCenter = Page("privacy_center", SettingsActivity::class.java)
    private val accessibilityStatement = Page("accessibility_statement", SettingsActivity::class.java)

    /** The page a home button tile opens: the items its query names. */
    val subNavigationChildPage = Page("sub_navigation", SubNavActivity::class.java)

    /** A movie's details, which a movie tile opens. */
    val movieDetails = Page("movie_details", MovieDetailsActivity::class.java)

    /** A series' or an episode's details, which its tile opens. */
    val seriesEpisodeDetails = Page("series_episode_details", SeriesEpisodeDetailsActivity::class.java)

    @JvmStatic
    fun getHome(): Page = home

    @JvmStatic
    fun getProfile(): Page = profile

    @JvmStatic
    fun getPrivacyPolicy(): Page = privacyPolicy

    @JvmStatic
    fun getTermsOfService(): Page = termsOfService

    @JvmStatic
    fun getAboutNielsenMeasurement(): Page = aboutNielsen

    @JvmStatic
    fun getDoNotSellPersonalInformation(): Page = doNotSell

    @JvmStatic
    fun getPrivacyCenter(): Page = privacyCenter

    @JvmStatic
    fun getAccessibilityStatement(): Page = accessibilityStatement

    /** The page a deeplink path names, or null. */
    @JvmStatic
    fun forPath(path: String?): Page? = listOf(home, profile, legal, privacyPolicy, termsOfService, aboutNielsen,
        doNotSell, privacyCenter, accessibilityStatement).firstOrNull { it.path == path }
}

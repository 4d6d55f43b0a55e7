package com.symerex.client.connect.core.navigation

import android.app.Activity
import android.content.Intent

/**
 * Opens a page's screen from an activity.
 */
object Navigator {

    /** The extra that names the page to the screen that shows several. */
    const val EXTRA_PAGE = "page"

    @JvmStatic
    fun goTo(activity: Activity?, page: Page) {
        goTo(activity ?: return, page, null, -1, Intent())
    }

    /**
     * The intent carries the extras for the page; the flags are added to it. A requestCode of 0 or
     * more starts the page for a result.
     */
    @JvmStatic
    fun goTo(activity: Activity, page: Page, flags: IntArray?, requestCode: Int, intent: Intent) {
        intent.setClass(activity, page.activityClass).putExtra(EXTRA_PAGE, page.path)
        flags?.forEach { intent.addFlags(it) }
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode)
        } else {
            activity.startActivity(intent)
        }
    }
}

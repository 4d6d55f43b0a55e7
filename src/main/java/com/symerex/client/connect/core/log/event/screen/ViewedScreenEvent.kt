package com.symerex.client.connect.core.log.event.screen

/**
 * A screen came into view.
 */
class ViewedScreenEvent(val screenName: String) {
    override fun toString(): String = "ViewedScreenEvent(screenName=$screenName)"
}

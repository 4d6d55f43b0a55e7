package com.symerex.client.rest.data

/**
 * A TV provider's video ID: which provider's service the app uses. Only "live" ones are offered.
 */
data class Vid(@JvmField val id: String, @JvmField val display_name: String? = null, @JvmField val vid_status: String? = null)

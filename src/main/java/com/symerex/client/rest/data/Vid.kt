package com.symerex.client.rest.data

/**
 * A TV provider's video ID: which provider's service the app uses. Only "live" ones are offered.
 */
data class Vid(val id: String, val display_name: String? = null, val status: String? = null)

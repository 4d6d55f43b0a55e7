package com.symerex.client.rest.data

/**
 * The server's answer about the installed app version: whether it must be upgraded before use,
 * whether a newer one is out, and where to get it.
 */
data class AppUpgrade(
    val upgrade_required: Boolean = false,
    val upgrade_available: Boolean = false,
    val store_url: String? = null
)

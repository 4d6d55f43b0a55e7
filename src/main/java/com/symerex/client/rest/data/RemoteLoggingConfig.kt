package com.symerex.client.rest.data

/**
 * Whether the app sends its logs to the server, from which level ("v", "d", "i", "w", "e"), and
 * where.
 */
data class RemoteLoggingConfig(
    val enabled: Boolean = false,
    val level: String? = null,
    val url: String? = null
)

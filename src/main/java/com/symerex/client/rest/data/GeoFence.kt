package com.symerex.client.rest.data

/**
 * Whether the device's current network location is outside the account's allowed area, and the
 * market area (DMA) that location is in, when the server knows it.
 */
data class GeoFence(val geo_fenced: Boolean = false, val dma: String? = null)

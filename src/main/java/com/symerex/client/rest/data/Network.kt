package com.symerex.client.rest.data

/** A TV network (channel brand) of the guide. */
data class Network(val id: String, val name: String? = null)

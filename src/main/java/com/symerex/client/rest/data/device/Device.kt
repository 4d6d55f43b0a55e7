package com.symerex.client.rest.data.device

/** A device registered to an account profile. */
data class Device(val native_device_id: String, val name: String, val type: String)

package com.symerex.client.rest.data.device

/** A device of the account, as it is registered with the core services. */
data class Device(val native_device_id: String, val name: String, val type: String)

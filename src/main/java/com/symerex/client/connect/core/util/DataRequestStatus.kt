package com.symerex.client.connect.core.util

/** How a screen's data request ended. */
enum class DataRequestStatus {
    SUCCESS, DATA_ERROR, NETWORK_ERROR
}

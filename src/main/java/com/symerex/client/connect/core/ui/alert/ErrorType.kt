package com.symerex.client.connect.core.ui.alert

/** What kind of failure an error alert reports. */
enum class ErrorType {
    AUTHENTICATION_ERROR,
    DATA_ERROR
}

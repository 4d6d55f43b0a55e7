package com.symerex.client.connect.core.eas.rest

/** One emergency alert as the EAS service sends it. */
class Alert {
    var id: String? = null
    var message: String? = null
}

package com.symerex.client.crashlytics

import com.symerex.client.connect.core.log.AppLogs

/**
 * Records handled exceptions for crash reporting; this build has no crash-reporting service, so
 * they go to the app log with their stack trace.
 */
object Crashlytics {
    @JvmStatic
    fun logException(throwable: Throwable) {
        AppLogs.getLog().e("Crashlytics", "Handled exception", throwable)
    }
}

package app.tv.client.connect.core.analytics.nielsen

import com.symerex.client.connect.core.log.AppLogs

/**
 * Stands between the app and Nielsen audience measurement, which runs only while the client config
 * turns it on. This build carries no measurement SDK, so nothing is measured.
 */
class NielsenProxy private constructor() {

    @Volatile
    var isEnabled: Boolean = false
        private set

    fun setEnabled(enabled: Boolean) {
        if (isEnabled != enabled) {
            AppLogs.getLog().i(TAG, "Nielsen measurement {}", if (enabled) "on" else "off")
        }
        isEnabled = enabled
    }

    companion object {
        private const val TAG = "NielsenProxy"
        private val instance = NielsenProxy()

        @JvmStatic
        fun getInstance(): NielsenProxy = instance
    }
}

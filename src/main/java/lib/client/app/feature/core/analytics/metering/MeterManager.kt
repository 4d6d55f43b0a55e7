package lib.client.app.feature.core.analytics.metering

/** Audience metering: off while the user has chosen do-not-sell. */
class MeterManager private constructor() {
    @Volatile
    var isMeterDisabled: Boolean = false
        private set

    fun disableMeter(disable: Boolean) {
        isMeterDisabled = disable
    }

    companion object {
        private val instance = MeterManager()

        @JvmStatic
        fun getInstance(): MeterManager = instance
    }
}

package core.parental

/** The view of the parental PIN check (ProximitySensor): its spinner and its error alerts. */
interface SensorHandle {
    fun showIncorrectPinError()

    fun showServerError()

    fun showServerError(throwable: Throwable?)

    fun showSpinner()

    fun hideSpinner()
}

package core.options

/** The screen under the record options: it shows a modal spinner while a recording is scheduled. */
interface RecordOptionsCallback {
    fun showModalSpinner()

    fun hideModalSpinner()
}

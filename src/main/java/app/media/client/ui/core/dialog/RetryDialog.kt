package app.media.client.ui.core.dialog

/** The choices of a dialog that offers to try again. */
object RetryDialog {
    interface Listener {
        fun onCancel()

        fun onRetry()
    }
}

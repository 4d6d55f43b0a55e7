/*
 * Collects the alert's text, buttons and listeners in a Builder, then posts the showing to the
 * main looper. show() looks up the current activity through AppManager when the post runs, while
 * show(activity) uses the given one and also sets the title. In both, the text is the message (a
 * string wins over a resource id) with the diagnostic code on the next line. A local retried flag
 * lets the dismiss listener report onCancel only when the retry button was not the way out.
 */
package app.media.client.ui.core.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import app.ui.widgets.dialog.FilterDialogCallbacks
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.rest.isNetworkOrServerError
import com.valsaro.TVision.R

/**
 * An error alert over the activity in front. With useOkButtonOnly it has one button, which (like
 * dismissing it) reports onCancel; otherwise, given a listener, a second button reports onRetry. Built for a failure,
 * it says the service could not be reached (network or server error) or the data could not be
 * loaded.
 */
class ErrorDialog private constructor(private val builder: Builder) {

    class Builder {
        /**
         * A string resource id, set as the title only by show(activity).
         */
        internal var title: Int? = null
        internal var messageId: Int? = null
        internal var buttonListener: FilterDialogCallbacks.ButtonListener? = null
        internal var dismissListener: DialogInterface.OnDismissListener? = null
        /**
         * Wins over messageId when both are set.
         */
        internal var message: String? = null
        internal var diagnosticCode: String? = null
        internal var okOnly = false
        internal var zoomable = false
        /**
         * Set by the RetryDialog.Listener overload of buttonListener; the FilterDialogCallbacks
         * overload sets buttonListener instead.
         */
        internal var listener: RetryDialog.Listener? = null

        constructor()

        constructor(error: Throwable) {
            // Network or server failures get the possible-network-error text; any other failure
            // gets the data error text.
            message = AppManager.getContext().getString(
                if (error.isNetworkOrServerError()) R.string.login_possible_network_error else R.string.data_error_message)
        }

        constructor(type: ErrorType) {
            // The when covers each ErrorType, so a new type would have to be added here.
            message = AppManager.getContext().getString(when (type) {
                ErrorType.AUTHENTICATION_ERROR -> R.string.login_error_dialog_text
                ErrorType.DATA_ERROR -> R.string.data_error_message
            })
        }

        fun zoomableButton(zoomable: Boolean) = apply { this.zoomable = zoomable }

        fun possibleNetworkError(context: Context) =
            apply { message = context.getString(R.string.login_possible_network_error) }

        fun useOkButtonOnly() = apply { okOnly = true }

        fun diagnosticCode(code: String?) = apply { diagnosticCode = code }

        fun buttonListener(listener: RetryDialog.Listener) = apply { this.listener = listener }

        fun title(title: Int) = apply { this.title = title }

        fun message(message: Int) = apply { messageId = message }

        fun message(message: String) = apply { this.message = message }

        /** Told which button was clicked. */
        fun buttonListener(listener: FilterDialogCallbacks.ButtonListener) = apply { buttonListener = listener }

        /** Told when the alert goes away, whichever way. */
        fun onDismissListener(listener: DialogInterface.OnDismissListener) = apply { dismissListener = listener }

        /** Shows it over the given activity, on the main thread, with its title. */
        fun show(activity: Activity) {
            val dialog = ErrorDialog(this)
            // The dialog keeps a reference to this builder, so builder changes made before the
            // posted block runs still show up.
            Handler(Looper.getMainLooper()).post { dialog.showOn(activity) }
        }

        /** Shows it on the main thread; without an activity in front nothing is shown. */
        fun show() {
            val dialog = ErrorDialog(this)
            Handler(Looper.getMainLooper()).post { dialog.showNow() }
        }
    }

    private fun showNow() {
        // Without a current activity, or with one that is finishing, nothing is shown and no
        // listener is called.
        val activity = AppManager.getCurrentActivity() ?: return
        if (activity.isFinishing) return
        // E.g. message "Could not load" with code "NET-804-503" gives two lines; a missing code
        // adds no line.
        val text = listOfNotNull(builder.message ?: builder.messageId?.let { activity.getString(it) }, builder.diagnosticCode).joinToString("\n")
        // Set only by the retry button, before it dismisses, so that dismissal does not also
        // report onCancel.
        var retried = false
        val dialog = AlertDialog.Builder(activity)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok) { _, which -> builder.buttonListener?.onDialogButtonClicked(which) }
            .setOnDismissListener {
                // The OK button, back or touching outside all end here with retried false, so they
                // report onCancel.
                if (!retried) builder.listener?.onCancel()
                builder.dismissListener?.onDismiss(it)
            }
        // The retry button exists only when a RetryDialog listener is set and the one-button mode
        // is off.
        if (!builder.okOnly && builder.listener != null) {
            dialog.setNegativeButton(R.string.login_retry) { d, which ->
                retried = true
                builder.listener?.onRetry()
                builder.buttonListener?.onDialogButtonClicked(which)
                // Dismissing runs the dismiss listener, which sees retried true and skips
                // onCancel.
                d.dismiss()
            }
        }
        dialog.show()
    }

    private fun showOn(activity: Activity) {
        // A finishing activity gets no alert; the title step below is what this path adds over the
        // current-activity path.
        if (activity.isFinishing) return
        val message = builder.message ?: builder.messageId?.let { activity.getString(it) }
        var retried = false
        val dialog = AlertDialog.Builder(activity)
            .setMessage(listOfNotNull(message, builder.diagnosticCode).joinToString("\n"))
            .setPositiveButton(android.R.string.ok) { _, which -> builder.buttonListener?.onDialogButtonClicked(which) }
            .setOnDismissListener {
                if (!retried) builder.listener?.onCancel()
                builder.dismissListener?.onDismiss(it)
            }
        builder.title?.let { dialog.setTitle(it) }
        if (!builder.okOnly && builder.listener != null) {
            dialog.setNegativeButton(R.string.login_retry) { d, which ->
                retried = true
                builder.listener?.onRetry()
                builder.buttonListener?.onDialogButtonClicked(which)
                d.dismiss()
            }
        }
        dialog.show()
    }
}

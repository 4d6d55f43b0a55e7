package app.media.client.ui.core.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import app.ui.widgets.dialog.FilterDialogCallbacks
import com.symerex.client.connect.core.AppManager
import com.valsaro.TVision.R

/**
 * An error alert over the activity in front (or the one show(Activity) names), with an optional
 * title. With useOkButtonOnly it has one button, which (like dismissing it) reports onCancel;
 * otherwise a second button reports onRetry. A button listener is told which button was clicked,
 * a dismiss listener that the alert went away.
 */
class ErrorDialog private constructor(private val builder: Builder) {

    class Builder {
        internal var title: Int? = null
        internal var message: String? = null
        internal var messageId: Int? = null
        internal var diagnosticCode: String? = null
        internal var okOnly = false
        internal var zoomable = false
        internal var listener: RetryDialog.Listener? = null
        internal var buttonListener: FilterDialogCallbacks.ButtonListener? = null
        internal var dismissListener: DialogInterface.OnDismissListener? = null

        fun title(title: Int) = apply { this.title = title }

        fun message(message: Int) = apply { messageId = message }

        fun zoomableButton(zoomable: Boolean) = apply { this.zoomable = zoomable }

        fun possibleNetworkError(context: Context) =
            apply { message = context.getString(R.string.login_possible_network_error) }

        fun useOkButtonOnly() = apply { okOnly = true }

        fun diagnosticCode(code: String?) = apply { diagnosticCode = code }

        fun buttonListener(listener: RetryDialog.Listener) = apply { this.listener = listener }

        fun buttonListener(listener: FilterDialogCallbacks.ButtonListener) = apply { buttonListener = listener }

        fun onDismissListener(listener: DialogInterface.OnDismissListener) = apply { dismissListener = listener }

        /** Shows it on the main thread; without an activity in front nothing is shown. */
        fun show() {
            val dialog = ErrorDialog(this)
            Handler(Looper.getMainLooper()).post { AppManager.getCurrentActivity()?.let { dialog.showNow(it) } }
        }

        /** Shows it over the given activity, on the main thread. */
        fun show(activity: Activity) {
            val dialog = ErrorDialog(this)
            Handler(Looper.getMainLooper()).post { dialog.showNow(activity) }
        }
    }

    private fun showNow(activity: Activity) {
        if (activity.isFinishing) return
        val message = builder.message ?: builder.messageId?.let { activity.getString(it) }
        val text = listOfNotNull(message, builder.diagnosticCode).joinToString("\n")
        val dialog = AlertDialog.Builder(activity)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok) { _, which -> builder.buttonListener?.onDialogButtonClicked(which) }
            .setOnDismissListener {
                builder.listener?.onCancel()
                builder.dismissListener?.onDismiss(it)
            }
        builder.title?.let { dialog.setTitle(it) }
        if (!builder.okOnly) {
            dialog.setNegativeButton(R.string.login_retry) { d, which ->
                builder.listener?.onRetry()
                builder.buttonListener?.onDialogButtonClicked(which)
                d.dismiss()
            }
        }
        dialog.show()
    }
}

/*
 * A builder gathers the button text, message and dismiss listener, and show() builds the Alert.
 * The dialog itself is built later on the main thread from these values. The activity is looked up
 * when that posted work runs, not when show() is called, so a screen change in between decides
 * where the alert appears.
 */
package app.tv.shared.client.core.ui.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import com.symerex.client.connect.core.AppManager

/** A message alert with one button over the activity in front; without an activity nothing is shown. */
class Alert private constructor(private val builder: Builder) {

    class Builder {
        /**
         * Defaults to the platform OK text when positiveButtonText() is never called.
         */
        internal var positiveButtonText: Int = android.R.string.ok
        internal var message: String? = null
        internal var onDismissListener: DialogInterface.OnDismissListener? = null

        fun positiveButtonText(text: Int) = apply { positiveButtonText = text }

        fun message(message: String) = apply { this.message = message }

        fun onDismissListener(listener: DialogInterface.OnDismissListener) = apply { onDismissListener = listener }

        /** Shows it on the main thread. */
        fun show() {
            val alert = Alert(this)
            // Posting to the main looper lets show() be called from any thread; the dialog is
            // built only when the queued work runs.
            Handler(Looper.getMainLooper()).post { alert.showNow() }
        }
    }

    private fun showNow() {
        // Without a current activity, or with one that is finishing, the alert is dropped
        // silently.
        val activity = AppManager.getCurrentActivity() ?: return
        if (activity.isFinishing) return
        // The positive button has a null listener, so a click only dismisses the dialog, which
        // then reaches onDismissListener.
        AlertDialog.Builder(activity)
            .setMessage(builder.message)
            .setPositiveButton(builder.positiveButtonText, null)
            .setOnDismissListener(builder.onDismissListener)
            .show()
    }
}

package app.tv.client.connect.core.util

import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.symerex.client.connect.core.AppManager

private const val NO_SCREEN_RETRY_MILLIS = 3000L

/**
 * Shows a one-button alert over the activity in front and runs [onDismiss] once the user has closed
 * it. With no activity in front, [onDismiss] runs after a short wait instead.
 */
fun showStartupAlert(message: Int, button: Int, onDismiss: Runnable) {
    val handler = Handler(Looper.getMainLooper())
    handler.post {
        val activity = AppManager.getCurrentActivity()
        if (activity == null || activity.isFinishing) {
            handler.postDelayed(onDismiss, NO_SCREEN_RETRY_MILLIS)
            return@post
        }
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(button, null)
            .setCancelable(false)
            .setOnDismissListener { onDismiss.run() }
            .show()
    }
}

package com.symerex.client.connect.core.ui.alert

import android.app.AlertDialog
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.AppLogs
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Shows an error alert (title, message and the diagnostic code, if not empty) over the activity in
 * front and returns when the user has dismissed it; without an activity it only logs the error.
 */
suspend fun showErrorAlert(message: Int, code: String, type: ErrorType, title: Int) = withContext(Dispatchers.Main) {
    val activity = AppManager.getCurrentActivity()
    if (activity == null || activity.isFinishing) {
        AppLogs.log.e("ErrorAlert", "$type: ${AppManager.getContext().getString(message)} $code")
        return@withContext
    }
    suspendCancellableCoroutine<Unit> { continuation ->
        val text = activity.getString(message) + if (code.isEmpty()) "" else "\n" + code
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { if (continuation.isActive) continuation.resume(Unit) }
            .show()
        continuation.invokeOnCancellation { dialog.dismiss() }
    }
}

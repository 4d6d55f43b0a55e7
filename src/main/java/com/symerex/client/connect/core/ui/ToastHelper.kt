package com.symerex.client.connect.core.ui

import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.symerex.client.connect.core.AppManager
import app.media.client.ui.core.diagnostics.DiagnosticCodeBuilder as Lookup
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.util.DeviceType

/**
 * Helper class to show toasts.
 */
object ToastHelper {
    private const val COUNTDOWN_INTERVAL = 3000L
    private const val TOAST_SHOW_DELAY_MS = 2000L

    /**
     * The handler is bound to the main looper, so posted work runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var lastShownToast: Toast? = null
    private var lastShownMsg: String = ""

    private fun createToast(
        context: Context,
        msg: String,
        lookup: Lookup?,
        duration: Duration
    ): Toast {
        return Toast.makeText(
            context,
            buildMessage(
                msg,
                lookup
            ),
            if (duration == Duration.LONG) {
                Toast.LENGTH_LONG
            } else {
                Toast.LENGTH_SHORT
            }
        )
    }

    private fun obtainToast(
        context: Context,
        msg: String,
        lookup: Lookup?,
        duration: Duration,
        reuseToastInstance: Boolean
    ): Toast {
        // With no earlier toast a fresh one is built, and the block below is skipped because
        // lastShownToast is still null.
        var toast = lastShownToast ?: createToast(
            context,
            msg,
            lookup,
            duration
        )
        // A reused instance keeps the duration it was created with. For the same text, it is
        // reused as is, and on Oreo and later its text is set again. For new text, it is reused
        // only when reuseToastInstance is true, otherwise it is replaced.
        lastShownToast?.run {
            if (isLastShownMessage(
                    buildMessage(msg, lookup)
                )
            ) {
                if (isAndroidOreoOrLater()) {
                    toast.setText(
                        buildMessage(
                            msg,
                            lookup
                        )
                    )
                }
            } else {
                if (reuseToastInstance) {
                    toast.setText(
                        buildMessage(
                            msg,
                            lookup
                        )
                    )
                } else {
                    toast = createToast(
                        context,
                        msg,
                        lookup,
                        duration
                    )
                }
            }
        }
        return toast
    }

    private fun isAndroidOreoOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    private fun isLastShownMessage(msg: String): Boolean {
        return lastShownMsg == msg
    }

    private fun buildMessage(msg: String, lookup: Lookup?): String {
        // A diagnostic code is appended on its own line only when it is non-empty, so "Failed"
        // with code "E12" becomes "Failed\nE12". Comparisons with lastShownMsg use this combined
        // text.
        return lookup?.build()?.takeIf { it.isNotEmpty() }?.let {
            "$msg\n$it"
        } ?: msg
    }

    /**
     * Returns true if last toast is visible, false otherwise.
     */
    @JvmStatic
    @Suppress("unused", "RedundantSuppression")
    fun isToastVisible(): Boolean {
        lastShownToast?.run {
            view?.run {
                // A toast with no view counts as not visible.
                return isShown
            }
        }
        return false
    }

    /**
     * Shows the input message with a toast.
     */
    @JvmOverloads
    @JvmStatic
    fun show(
        context: Context,
        msg: String,
        duration: Duration = Duration.SHORT,
        reuseToastInstance: Boolean = false,
        diagnosticCodeBuilder: Lookup? = null
    ): Toast {
        val toast = obtainToast(
            context,
            msg,
            diagnosticCodeBuilder,
            duration,
            reuseToastInstance
        )
        // The toast is shown and recorded as last shown only while the app is in the foreground
        // and this instance's view is not already on screen; otherwise it is returned unshown.
        if ((AppManager.appLifecycle.state == AppLifecycle.State.FOREGROUND) && toast.view?.isShown != true) {
            val builtMsg = buildMessage(msg, diagnosticCodeBuilder)
            if (!isLastShownMessage(builtMsg)) {
                lastShownMsg = builtMsg
            }
            lastShownToast = toast

            val models = AppManager.models
            if (models.voiceOver.isEnabled && AppManager.deviceType == DeviceType.FIRE_TV) {
                // With voice over on Fire TV, the toast is shown after a delay
                handler.postDelayed(
                    object : Runnable {
                        override fun run() {
                            toast.show()
                        }
                    },
                    TOAST_SHOW_DELAY_MS
                )
            } else {
                toast.show()
            }
        }
        return toast
    }

    fun cancel(): Unit? {
        return lastShownToast?.cancel()
    }

    /**
     * Shows an input message with a toast on the main thread.
     * @param context based context to present the toast on
     * @param msg the message to show to the user
     * @param durationSec the amount of time, in seconds, to show the message for
     */
    fun postToastOnMainThread(context: Context, msg: String, durationSec: Long) {
        handler.post {
            // A Long duration selects the seconds overload, not the Duration one.
            show(context, msg, durationSec)
        }
    }

    /**
     * Shows the input message with a toast for the specified duration in seconds.
     */
    @JvmOverloads
    @JvmStatic
    fun show(
        context: Context,
        msg: String,
        durationSec: Long,
        diagnosticCodeBuilder: Lookup? = null
    ): Toast {
        val toast = show(
            context,
            msg,
            Duration.LONG,
            false,
            diagnosticCodeBuilder
        )
        // For example, durationSec 10 gives a 10000 ms timer that ticks about every 3000 ms and
        // re-shows the toast, so it stays up longer than a single LONG toast.
        object : CountDownTimer(durationSec * 1000, COUNTDOWN_INTERVAL) {
            private var tickToast: Toast? = null

            override fun onTick(millisUntilFinished: Long) {
                if (AppManager.appLifecycle.state == AppLifecycle.State.FOREGROUND) {
                    if (isAndroidOreoOrLater()) {
                        // On Oreo and later a new toast is shown on every tick, replacing the previous one
                        tickToast?.cancel()
                        tickToast = createToast(
                            context,
                            msg,
                            diagnosticCodeBuilder,
                            Duration.LONG
                        ).also { it.show() }
                    } else {
                        toast.show()
                    }
                }
            }

            override fun onFinish() {
                // This cancels the toast from the first show and the last tick toast.
                toast.cancel()
                tickToast?.cancel()
            }
        }.start()
        return toast
    }

    /**
     * Shows the input message with a toast only for debug builds.
     * @param context this context instance.
     * @param msg the message to show.
     */
    @Suppress("UtilityClassWithPublicConstructor")
    @JvmStatic
    fun showInDebug(context: Context, msg: String) {
    }

    /**
     * The duration of the toast
     */
    enum class Duration {
        SHORT,
        LONG
    }
}

package app.media.client.ui.core.view

import app.util.delay.StackTraces
import com.symerex.client.connect.core.log.AppLogs

object ViewUtils {
    /** Logs the error with its stack trace under the tag. */
    @JvmStatic
    fun logError(throwable: Throwable, tag: String, message: String) {
        AppLogs.getLog().e(tag, "$message: ${StackTraces.stackTrace(throwable)}")
    }
}

package com.symerex.client.connect.core.log

import app.log.TmoLog
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's log, reached as `AppLogs.getLog()` or `AppLogs.log`. Each call takes a tag and a message
 * whose `{}` marks are filled with the arguments in order; a Throwable left over after the last
 * filled mark is logged with its stack trace. Output goes through [TmoLog] as "tag: message".
 */
object AppLogs {

    @JvmField
    val log = Logger()

    @JvmStatic
    fun getLog(): Logger = log

    class Logger internal constructor() {

        /** Values reported with every event passed to [handleEvent]. */
        @JvmField
        val eventContext = EventContext()

        fun v(tag: String?, message: String?, vararg args: Any?) = log(tag, message, args) { m, t -> TmoLog.v(m, t) }

        fun d(tag: String?, message: String?, vararg args: Any?) = log(tag, message, args) { m, t -> TmoLog.d(m, t) }

        fun i(tag: String?, message: String?, vararg args: Any?) = log(tag, message, args) { m, t -> TmoLog.i(m, t) }

        fun w(tag: String?, message: String?, vararg args: Any?) = log(tag, message, args) { m, t -> TmoLog.w(m, t) }

        fun e(tag: String?, message: String?, vararg args: Any?) = log(tag, message, args) { m, t -> TmoLog.e(m, t) }

        /** Logs an event (such as a viewed screen) with the current [eventContext]. */
        fun handleEvent(event: Any?) = i("Event", "{} {}", event, eventContext)

        private fun log(tag: String?, message: String?, args: Array<out Any?>, print: (String, Throwable?) -> Unit) {
            val pattern = message.toString()
            val text = StringBuilder().append(tag).append(": ")
            var start = 0
            var used = 0
            while (used < args.size) {
                val mark = pattern.indexOf("{}", start)
                if (mark < 0) break
                text.append(pattern, start, mark).append(args[used++])
                start = mark + 2
            }
            text.append(pattern, start, pattern.length)
            print(text.toString(), if (used < args.size) args.last() as? Throwable else null)
        }
    }

    /** Connection facts that later events carry. */
    class EventContext internal constructor() {

        private val values = ConcurrentHashMap<String, Any>()

        fun ipv6Exception(message: String) {
            values["ipv6Exception"] = message
        }

        fun supportsIpv6Address(supported: Boolean) {
            values["supportsIpv6Address"] = supported
        }

        override fun toString(): String = values.toString()
    }
}

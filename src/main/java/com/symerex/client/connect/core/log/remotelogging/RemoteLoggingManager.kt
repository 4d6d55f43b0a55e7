package com.symerex.client.connect.core.log.remotelogging

import app.log.LogListener
import app.log.TmoLog
import com.symerex.client.rest.data.RemoteLoggingConfig
import java.io.IOException
import java.util.concurrent.Executors
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends the app's log to the server while the server's logging config asks for it: the lines are
 * collected and posted, as plain text, to the config's URL in batches.
 */
object RemoteLoggingManager {

    private const val BATCH_SIZE = 50
    private val TEXT = "text/plain; charset=utf-8".toMediaType()

    private val lines = mutableListOf<String>()
    private val sender = Executors.newSingleThreadExecutor()
    private val client = OkHttpClient()

    @Volatile
    private var url: String? = null

    private val listener = LogListener { message ->
        val batch = synchronized(lines) {
            lines.add(message)
            if (lines.size < BATCH_SIZE) null else lines.toList().also { lines.clear() }
        }
        batch?.let { send(it) }
    }

    val isEnabled: Boolean
        get() = url != null

    /** Starts or stops sending, as [config] says. */
    fun configure(config: RemoteLoggingConfig) {
        val target = config.url
        if (config.enabled && !target.isNullOrEmpty()) {
            url = target
            TmoLog.setTmoLogListener(listener)
        } else {
            url = null
            TmoLog.clearTmoLogListener()
            synchronized(lines) { lines.clear() }
        }
    }

    /** Sends the lines collected so far. */
    fun flush() {
        val batch = synchronized(lines) { lines.toList().also { lines.clear() } }
        if (batch.isNotEmpty()) send(batch)
    }

    private fun send(batch: List<String>) {
        val target = url ?: return
        sender.execute {
            val request = Request.Builder().url(target).post(batch.joinToString("\n").toRequestBody(TEXT)).build()
            try {
                client.newCall(request).execute().close()
            } catch (e: IOException) {
                // The log must not log its own failures: that would feed the listener again.
            }
        }
    }
}

/*
 * Probes whether the secure host can be reached over IPv6 and stores the answer in
 * Ipv6Gate.allowIpv6. executeSuspendingTask sends a plain GET through a client whose DNS returns
 * only IPv6 addresses, so any response sets the flag true and an IOException sets it false.
 * handleIOException sorts each failure for the logs. Only when the network is down does it wait
 * for the network alert to run its callback and ask for another attempt. The final result is
 * logged and reported to the event context.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.sequencer.task.SuspendingCoreTask
import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.crashlytics.Crashlytics
import platform.shared.client.common.base.connectivity.Ipv6Gate
import core.common.HostProvider
import com.symerex.client.connect.core.log.AppLogs
import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class TestIpv6Connectivity(context: Context) : SuspendingCoreTask(context) {

    /**
     * Built anew on every access, so each attempt gets a fresh client; the one-second connect
     * timeout keeps an unusable IPv6 route from stalling the task, and shows up as
     * SocketTimeoutException.
     */
    private val client: OkHttpClient
        get() {
            return OkHttpClient.Builder()
                .dns(Ipv6DnsResolver)
                .connectTimeout(1, TimeUnit.SECONDS)
                .build()
        }

    private val request: Request
        get() {
            return Request.Builder()
                .url(testUrl)
                .get()
                .build()
        }

    private fun reportIpv6Exception(exception: Exception, exceptionMessage: String) {
        AppLogs.getLog().w(TAG, exceptionMessage)
        AppLogs.getLog().eventContext.ipv6Exception("$exceptionMessage - $exception")
    }

    private suspend fun handleIOException(e: IOException): Boolean {
        var retry = false
        AppLogs.getLog().w(TAG, "IO Exception : $e")

        when (e) {
            is UnknownHostException -> reportIpv6Exception(e, "No Ipv6 addresses returned")
            is NoRouteToHostException -> reportIpv6Exception(e, "No route to host")
            is ConnectException -> reportIpv6Exception(e, "Connection refused")
            is PortUnreachableException -> reportIpv6Exception(e, "Port unreachable")
            is SocketTimeoutException -> reportIpv6Exception(e, "Socket timeout")
            else -> {
                if (AppManager.dependencyProvider.provideNetworkManager().isNetworkAvailable) {
                    // unknown issue
                    reportIpv6Exception(e, "Unknown error")
                } else {
                    // network unavailable, show info alert to the user and retry when network
                    // becomes available

                    reportIpv6Exception(e, "Network not available")

                    // Suspends until the alert runs the ContinuationResumer; if the task is
                    // cancelled meanwhile, a CancellationException escapes, which is not an
                    // IOException, so the loop ends without setting the flag.
                    suspendCancellableCoroutine<Unit> {
                        NetworkManager.showNetworkAlert(ContinuationResumer(it))
                    }
                    retry = true
                }
            }
        }

        // Every IOException is recorded, including the offline case that is about to be retried.
        Crashlytics.logException(e)

        return retry
    }

    override suspend fun executeSuspendingTask() {
        var keepTrying: Boolean
        do {
            keepTrying = false
            Ipv6Gate.allowIpv6 = try {
                // The blocking call runs on the IO dispatcher; the response is closed unread, so
                // any HTTP status, even an error code, counts as IPv6 being usable.
                withContext(Dispatchers.IO) { client.newCall(request).execute().close() }
                true
            } catch (e: IOException) {
                // True only for an unclassified IOException while offline; every other failure
                // ends the loop with the flag false.
                keepTrying = handleIOException(e)
                false
            }
        } while (keepTrying)

        AppLogs.getLog().i(TAG, "Ipv6: ${if(Ipv6Gate.allowIpv6) "allowed" else "not allowed"}")
        AppLogs.getLog().eventContext.supportsIpv6Address(Ipv6Gate.allowIpv6)
    }

    override fun isCompleted(): Boolean {
        // always run this
        return false
    }

    companion object {

        private const val TAG = "TestIpv6Connectivity"

        private val testUrl: String
            get() { return "https://${HostProvider.getSecureHost()}" }
    }
}

package com.valsaro.networkhandler

import android.content.Context
import android.net.ConnectivityManager
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * The network handler. Callers hand it their context before they queue a request; it starts
 * IOBroker's worker and runs the requests that NetworkCallable builds.
 */
object NetH {

    private val client = OkHttpClient()

    @Volatile
    private var appContext: Context? = null

    @Volatile
    private var logging = false

    /**
     * As setContext; logging also logs each request and the status it gets.
     */
    fun init(context: Context, logging: Boolean) {
        this.logging = logging
        setContext(context)
    }

    fun setContext(context: Context) {
        appContext = context.applicationContext ?: context
        IOBroker.getInstance()
    }

    fun releaseContext() {
        appContext = null
    }

    /**
     * Runs request on the calling thread. With a context set and no connected network it throws
     * NO_NETWORK instead. A timeout or redirect flag of null keeps the client's own.
     */
    fun execute(request: Request, connectTimeoutMs: Long?, readTimeoutMs: Long?, followRedirects: Boolean?): Response {
        val connectivity = appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivity != null && connectivity.activeNetworkInfo?.isConnected != true) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_NETWORK, ExceptionCode.NO_NETWORK.error_description)
        }
        val builder = client.newBuilder()
        connectTimeoutMs?.let { builder.connectTimeout(it, TimeUnit.MILLISECONDS) }
        readTimeoutMs?.let { builder.readTimeout(it, TimeUnit.MILLISECONDS) }
        followRedirects?.let { builder.followRedirects(it) }
        if (logging) Timber.d("%s %s", request.method, request.url)
        val response = builder.build().newCall(request).execute()
        if (logging) Timber.d("%s %s -> %d", request.method, request.url, response.code)
        return response
    }
}

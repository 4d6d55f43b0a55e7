package com.symerex.client.rest

import android.content.Context
import app.vpn.intercept.OutOfCountryVpnInterceptor
import clientcache.ClientCache
import com.symerex.client.cache.MemoryClientCache
import com.google.gson.Gson
import com.symerex.client.rest.diagcodes.addMobiCallAdapterFactories
import java.io.IOException
import java.net.Inet6Address
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import platform.shared.client.common.base.connectivity.Ipv6Gate
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services of one API server. Calls made through it carry the diagnostic codes
 * of their methods; IPv6 addresses are used only while [Ipv6Gate] allows them. Answers to GET calls
 * are kept in the app's client cache, and a server error is answered from there when it holds one.
 *
 * @param baseUrl the server's base URL, from the app's config
 * @param timeoutSeconds connect and read timeout of each call
 * @param retries how many times a call that fails with an I/O error or a 5xx answer is tried again
 */
open class MobiRestConnector @JvmOverloads constructor(
    private val baseUrl: String,
    private val timeoutSeconds: Long = DEFAULT_TIMEOUT_SECONDS,
    private val retries: Int = 0
) {

    private var httpClient: OkHttpClient? = null

    open fun createHttpClientBuilder(context: Context): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .dns(ipv6GatedDns)
            .addInterceptor(cacheInterceptor(clientCache(context)))
            .addInterceptor(OutOfCountryVpnInterceptor())
        if (retries > 0) {
            builder.addInterceptor(retryInterceptor(retries))
        }
        return builder
    }

    @Synchronized
    fun getHttpClient(context: Context): OkHttpClient =
        httpClient ?: createHttpClientBuilder(context).build().also { httpClient = it }

    fun getRetrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addMobiCallAdapterFactories()
        .addConverterFactory(GsonConverterFactory.create(Gson()))
        .build()

    fun <T> getNewService(context: Context, service: Class<T>): T = getRetrofit(getHttpClient(context)).create(service)

    fun getCoreServices(context: Context): CoreAPI = getNewService(context, CoreAPI::class.java)

    fun getGuideServices(context: Context): GuideAPI = getNewService(context, GuideAPI::class.java)

    companion object {
        const val DEFAULT_TIMEOUT_SECONDS = 30L
        const val CLIENT_CACHE_PERIOD_SECS = 24 * 60 * 60

        private var clientCache: ClientCache? = null

        /**
         * The app's one client cache, in ObjectBox. Where ObjectBox's native library cannot load (it
         * is served for x86_64 Linux only), the cache is held in memory.
         */
        @Synchronized
        private fun clientCache(context: Context): ClientCache = clientCache ?: try {
            clientcache.create(context.applicationContext, CLIENT_CACHE_PERIOD_SECS)
        } catch (e: LinkageError) {
            MemoryClientCache()
        }.also { clientCache = it }

        private fun cacheInterceptor(cache: ClientCache) = Interceptor { chain ->
            val response = chain.proceed(chain.request())
            if (response.isSuccessful && chain.request().method == "GET") {
                cache.storeResponse(response, response.peekBody(Long.MAX_VALUE).string())
                response
            } else if (response.code >= 500) {
                cache.findMatchingResponse(response)?.also { response.close() } ?: response
            } else {
                response
            }
        }

        private val ipv6GatedDns = object : Dns {
            override fun lookup(hostname: String): List<InetAddress> {
                val addresses = Dns.SYSTEM.lookup(hostname)
                return if (Ipv6Gate.allowIpv6) addresses else addresses.filter { it !is Inet6Address }
            }
        }

        private fun retryInterceptor(retries: Int) = Interceptor { chain -> proceedWithRetries(chain, retries) }

        private fun proceedWithRetries(chain: Interceptor.Chain, retriesLeft: Int): Response {
            val response = try {
                chain.proceed(chain.request())
            } catch (e: IOException) {
                if (retriesLeft == 0) throw e
                return proceedWithRetries(chain, retriesLeft - 1)
            }
            if (response.code < 500 || retriesLeft == 0) return response
            response.close()
            return proceedWithRetries(chain, retriesLeft - 1)
        }
    }
}

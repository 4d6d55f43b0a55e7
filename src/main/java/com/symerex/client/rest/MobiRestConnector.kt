package com.symerex.client.rest

import android.content.Context
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Makes the Retrofit services of the app's REST host; the base URL comes from the app's config.
 */
open class MobiRestConnector(private val baseUrl: String) {

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()
    }

    fun <T> getNewService(context: Context, service: Class<T>): T = retrofit.create(service)

    fun getCoreServices(context: Context): CoreAPI = getNewService(context, CoreAPI::class.java)
}

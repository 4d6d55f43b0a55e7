/*
 * Builds Retrofit service instances for the client. The OkHttp client comes from the secure rest
 * connector of the app's dependency provider. The builder is given a base URL, that client, the
 * call adapter factories and a Gson converter, and then creates the requested service interface.
 */
package app.tmo.client

import android.content.Context
import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.diagcodes.addMobiCallAdapterFactories
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal fun createHttpClient(context: Context) =
    AppManager.getDependencyProvider().provideSecureRestConnector().createHttpClientBuilder(context).build()

/**
 * Reified T lets create() get the interface class at the call site. The default argument builds a
 * new client on each call that omits one.
 */
internal inline fun <reified T> tmoRetrofitApi(context: Context, baseUrl: String, okHttpClient: OkHttpClient = createHttpClient(context)): T =
        tmoRetrofitApiBuilder(baseUrl, okHttpClient).build().create(T::class.java)

/**
 * Returns the builder unbuilt, so callers can add more settings before build().
 */
internal fun tmoRetrofitApiBuilder(baseUrl: String, okHttpClient: OkHttpClient): Retrofit.Builder =
    Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addMobiCallAdapterFactories()
        .addConverterFactory(GsonConverterFactory.create(Gson()))

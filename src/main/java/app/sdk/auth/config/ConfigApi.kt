/*
 * The URL, headers and PoP signature are built inside fromCallable, so they are computed at
 * subscription and not when getConfiguration is called. The request is then sent with
 * NetworkCallable, and the response becomes its body text.
 */
package app.sdk.auth.config

import android.content.Context
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.commonssdk.utils.AppLocale
import com.valsaro.commonssdk.utils.DeviceUtils
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import com.valsaro.networkhandler.NetH
import com.valsaro.networkhandler.operations.NetworkCallable
import com.valsaro.popsigning.PopImpl
import io.reactivex.Observable
import okhttp3.Response

/**
 * Fetches the remote feature config of the client id (the same form as the feature-config
 * assets) with a PoP-signed GET to the environment route API_CONFIG. The answer's text is passed
 * on; a failed call gives an error.
 */
object ConfigApi {
    private const val CONFIG_ROUTE = "API_CONFIG"

    fun getConfiguration(context: Context, dat: String): Observable<String> {
        return Observable.fromCallable {
            val runTimeVariables = RunTimeVariables.getInstance()
            val url = EnvironmentSdkImpl.getEnvironmentConfig(runTimeVariables.environment, CONFIG_ROUTE) +
                    "?client_id=" + runTimeVariables.clientId
            val headers = HashMap<String, String>()
            headers["accept-language"] = AppLocale.getValue(runTimeVariables.language)
            headers["x-device-id"] = DeviceUtils.getDeviceIdEncrypted(context)
            // dat is sent as the authorization header exactly as it is given.
            headers["authorization"] = dat
            // signGetWithPop receives the URL and the three headers set above, so those must be
            // set before this line; x-authorization is added only after signing.
            headers["x-authorization"] = PopImpl(runTimeVariables.popTokenTTL).signGetWithPop(url, headers)
            Pair<String, Map<String, String>>(url, headers)
        }.flatMap<Response> { request: Pair<String, Map<String, String>> ->
            NetH.setContext(context)
            val callable = NetworkCallable<Response>()
            callable.name = "Asdk Config"
            val call: Observable<*> = callable.applyHeaders(request.second).applyUrl(request.first)
                .applyRequestMethod("GET").asObservable()
            call.cast(Response::class.java)
        }.map { response: Response ->
            val body = response.body?.string() ?: ""
            // A 401 response, for example, gives "config call failed: 401 " followed by the body,
            // and the Observable emits it as an error.
            if (!response.isSuccessful) throw IllegalStateException("config call failed: ${response.code} $body")
            body
        }
    }
}

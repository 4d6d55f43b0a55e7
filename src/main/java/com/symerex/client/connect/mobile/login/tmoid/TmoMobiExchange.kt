/*
 * Exchanges an operator-issued ID token for a platform Token by posting an external-assertion
 * grant to the IDM auth API. Work runs on the IO dispatcher because the Retrofit call blocks. A
 * non-2xx reply throws HttpException, while a 2xx reply yields its body, which may be null;
 * tokenExchange then shows an error for null.
 */
package com.symerex.client.connect.mobile.login.tmoid

import android.app.Activity
import android.content.Context

import com.symerex.client.connect.core.login.mobiidm.IdmAuthAPI
import com.symerex.client.connect.core.login.mobiidm.TokenRequestPostData
import com.symerex.client.connect.mobile.login.DependencyWrapper
import com.symerex.platform.identity.dto.Token

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.HttpException

suspend fun exchangeTmoAccessTokenForMobiAccessTokenPair(
    activity: Activity,
    idToken: String,
    dependencyWrapper: DependencyWrapper
): Token? = withContext(Dispatchers.IO) {
    // The API client is built anew on each exchange from the app model's retrying secure
    // connector.
    val idmAuthAPI = getMobiAuthApi(activity, dependencyWrapper)
    val postData = TokenRequestPostData().apply {
        grant_type = "ext_assertion"
        ext_assertion = idToken
        ext_assertion_source = "operator"
        scope = "role_verified_identity"
    }

    return@withContext exchangeToken(idmAuthAPI, postData)
}

private fun exchangeToken(api: IdmAuthAPI, data: TokenRequestPostData): Token? {
    // execute() runs synchronously on the calling thread, so this must stay inside the IO context
    // above.
    val response = api.getAuthTokenFromIdmAuth("authentication", data).execute()
    if (!response.isSuccessful) throw HttpException(response)
    return response.body()
}

private fun getMobiAuthApi(context: Context, dependencyWrapper: DependencyWrapper): IdmAuthAPI {
    val restConnector = dependencyWrapper.getAppModel().secureRestConnectorWithRetries
    return restConnector.getRetrofit(restConnector.getHttpClient(context))
            .create(IdmAuthAPI::class.java)
}

internal suspend fun tokenExchange(
    activity: Activity,
    idToken: String,
    dependencyWrapper: DependencyWrapper
): Token? = when (val token = exchangeTmoAccessTokenForMobiAccessTokenPair(
    activity,
    idToken,
    dependencyWrapper
)) {
    // Only a successful reply with an empty body lands here, because HTTP failures propagate as
    // exceptions.
    null -> {
        // Shows the error and still yields no token
        showErrorWithTotalRandomDelay(NoMobiTokenPairCode, dependencyWrapper)
        null
    }
    else -> token
}

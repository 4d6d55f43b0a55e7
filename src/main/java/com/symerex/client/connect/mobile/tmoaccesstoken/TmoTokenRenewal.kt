/*
 * Renews a T-Mobile ID token through the BRASS token API and stores the result.
 * ensureUnexpiredIdToken reads the stored IDM credential and, when it is expired or renewal is
 * forced, calls renewTmoAccessToken. That function builds the API client and client credentials,
 * sends a blocking refresh request, then converts the response into a credential that replaces the
 * one held by the AuthController. HTTP failures surface as exceptions, while an empty or
 * unconvertible response yields null.
 */
package com.symerex.client.connect.mobile.tmoaccesstoken

import android.content.Context
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.data.IdmCredentialInfo
import com.symerex.client.connect.mobile.login.tmoid.idtoken.tmoIdToken
import com.symerex.client.connect.mobile.login.tmoid.idtoken.tmoRefreshToken
import com.symerex.client.connect.mobile.login.tmoid.idtoken.tokenReqResponseSelection
import com.symerex.client.connect.mobile.login.tmoid.idtoken.toIdmCredentialInfo
import com.valsaro.TVision.R
import util.codec.ConfigDecoder
import h.i.a.c.a.debug.FeatureFlags2
import com.symerex.client.connect.core.log.AppLogs
import app.brass.api.TmoBrassApiRegistry
import common.platform.app.features.tmo.brass.model.TmoBrassTokenRequest
import common.platform.app.features.tmo.brass.model.TmoBrassTokenResponse
import app.tmo.client.getTmoAuthRefreshId
import app.tmo.client.getTmoAuthSecret
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import retrofit2.HttpException

private const val TAG = "TmoToken"

/**
 * Adds userinfo to the shared token request selection; computed once, on the first renewal.
 */
private val tokenRenewResponseSelection: String by lazy {
    tokenReqResponseSelection.plus(" userinfo")
}

private suspend fun renewBrassAccessToken(
    api: TmoBrassApi,
    context: Context,
    clientId: String,
    clientSecret: String,
    idmCred: IdmCredentialInfo,
): TmoBrassTokenResponse? {
    val brassTokenRequest = TmoBrassTokenRequest().apply {
        // A redirect URI from the feature flags takes precedence over the string resource.
        redirectUri = FeatureFlags2.current.redirectUri
            ?: context.getString(R.string.tmo_brass_token_redirect_uri)
        refreshToken = idmCred.tmoRefreshToken
        this.clientId = clientId
        this.clientSecret = clientSecret
        responseSelection = tokenRenewResponseSelection
    }

    // execute() blocks the thread, so the call runs on the IO dispatcher.
    val resp = withContext(Dispatchers.IO) {
        AppLogs.log.d(TAG, "renewing tmobile access token")
        api.token(brassTokenRequest).execute() // blocking call
    }

    // Codes 400 to 403 are checked before the generic failure, so a 401 raises
    // InvalidTMOAccessTokenException while a 500 falls through to HttpException.
    when (resp.code()) {
        in 400..403 -> throw InvalidTMOAccessTokenException(resp)
    }

    if (!resp.isSuccessful) {
        throw HttpException(resp)
    }

    // A successful response can still have a null body; the caller treats that as an empty
    // response.
    return resp.body()
}

private fun storeBrassTokenResponse(
    auth: AuthController,
    brassTokenResponse: TmoBrassTokenResponse,
) = run {
    AppLogs.log.d(TAG, "storing BRASS token response with updated ID token")
    // If conversion gives null, the AuthController is left unchanged and null is returned.
    brassTokenResponse.toIdmCredentialInfo()?.also {
        auth.replaceIdmInfo(it)
    }
}

/**
 * Returns the current ID token, renewing it first when it has expired or when
 * [forceRenew] is set. Returns null when there is no IDM credential.
 */
suspend fun ensureUnexpiredIdToken(
    context: Context,
    auth: AuthController,
    obfuCoder: ConfigDecoder,
    brassInstanceFactory: TmoBrassApiRegistry,
    forceRenew: Boolean = false,
): String? {
    return auth.idmCredential?.run {
        if (forceRenew || isExpired) {
            // The request and the storing step finish even if the calling coroutine is cancelled.
            withContext(NonCancellable) {
                renewTmoAccessToken(context, auth, this@run, obfuCoder, brassInstanceFactory)
                    ?.tmoIdToken
            }
        } else {
            // An unexpired credential with no forced renewal returns its stored token without any
            // network call.
            tmoIdToken
        }
    }
}

/**
 * Renews the access token for [idmCred] and stores the resulting credential in [auth].
 */
suspend fun renewTmoAccessToken(
    context: Context,
    auth: AuthController,
    idmCred: IdmCredentialInfo,
    obfuCoder: ConfigDecoder,
    brassInstanceFactory: TmoBrassApiRegistry,
): IdmCredentialInfo? {
    // The base URL override flag, when set, replaces the resource URL.
    val api = brassInstanceFactory.getInstance(
        context,
        FeatureFlags2.current.tokenRenewalApiOverride ?:
            context.getString(R.string.tmo_brass_api_base_url)
    )

    val clientId = getTmoAuthRefreshId(obfuCoder)
    val clientSecret = getTmoAuthSecret(context, obfuCoder)

    val brassTknResp = renewBrassAccessToken(
        api = api,
        context = context,
        clientId = clientId,
        clientSecret = clientSecret,
        idmCred = idmCred,
    )

    if (brassTknResp != null) {
        // The logging below is reached only when the body or its conversion is null.
        storeBrassTokenResponse(auth, brassTknResp)?.let {
            return it
        }
    }

    AppLogs.log.e(TAG, "got back empty response from BRASS!")
    return null
}

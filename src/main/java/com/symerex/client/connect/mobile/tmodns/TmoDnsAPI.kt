/*
 * Reads and writes a user's do-not-sell setting through a remote HTTP API. Each public suspend
 * function first gets an unexpired ID token and stops early if there is none. It then takes the
 * user id from the token's subject, builds a request, creates the Retrofit service clients in the
 * file-level holders if needed, and runs the blocking call on the IO dispatcher. A non-successful
 * HTTP status is thrown as HttpException, while a token decode failure is caught and logged.
 */
package com.symerex.client.connect.mobile.tmodns

import android.content.Context
import com.auth0.android.jwt.DecodeException
import com.auth0.android.jwt.JWT
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.mobile.tmoaccesstoken.ensureUnexpiredIdToken
import com.symerex.client.connect.mobile.tmodns.dto.GetDoNotSellSettingRequest
import com.symerex.client.connect.mobile.tmodns.dto.SetDoNotSellSettingRequest
import com.valsaro.TVision.R
import util.codec.ConfigDecoder
import app.brass.api.TmoBrassApiRegistry as BrassInstanceFactory
import app.tmo.client.createHttpClient
import app.shared.base.core.client.dns.DoNotSellResult
import app.shared.base.core.client.dns.DoNotSellSetting
import app.tmo.client.tmoRetrofitApiBuilder
import h.i.a.c.a.debug.FeatureFlags2
import com.symerex.client.connect.core.log.AppLogs
import app.util.delay.emptyHolderOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.util.UUID

private const val TAG = "TmoDnsApi"

private val getDoNotSellApi =
    emptyHolderOf<GetDoNotSellSettingServiceApi>()

private val setDoNotSellApi =
    emptyHolderOf<SetDoNotSellSettingServiceApi>()

/**
 * Rebuilds only when at least one holder is still empty; initApis then fills just the empty ones,
 * so an existing client is kept.
 */
private fun ensureApisInitialized(context: Context) {
    if (getDoNotSellApi.notInitialized || setDoNotSellApi.notInitialized) {
        initApis(context)
    }
}

private fun initApis(
    context: Context
) {
    // A non-null feature-flag override replaces the URL from string resources, and both services
    // use the same base URL.
    val apiUrl = FeatureFlags2.flags.chubApiOverride ?: context.getString(
        R.string.tmo_chub_api_url
    )
    if (getDoNotSellApi.notInitialized) {
        // Each service gets its own HTTP client from createHttpClient.
        getDoNotSellApi.value = tmoRetrofitApiBuilder(apiUrl, createHttpClient(context))
            .build()
            .create(GetDoNotSellSettingServiceApi::class.java)
    }
    if (setDoNotSellApi.notInitialized) {
        setDoNotSellApi.value = tmoRetrofitApiBuilder(apiUrl, createHttpClient(context))
            .build()
            .create(SetDoNotSellSettingServiceApi::class.java)
    }
}

/**
 * Returns null when no token is available, when the token cannot be decoded as a JWT, or when a
 * successful response has no body. HTTP error statuses propagate as HttpException.
 */
suspend fun callTmoGetDnsApi(
    context: Context,
    auth: AuthController,
    obfuCoder: ConfigDecoder,
    brassInstanceFactory: BrassInstanceFactory,
    localDnsValue: GetDoNotSellSettingRequest.LocalDoNotSellValueEnum
): DoNotSellResult? {
    val idToken = ensureUnexpiredIdToken(context, auth, obfuCoder, brassInstanceFactory)
        ?: return null
    return try {
        val jwt = JWT(idToken)
        val request = GetDoNotSellSettingRequest()
        request.userId = jwt.subject
        request.idType = GetDoNotSellSettingRequest.IdTypeEnum.TMOID
        request.brand = GetDoNotSellSettingRequest.BrandEnum.MAGENTA
        request.doNotSellRulesFlag = GetDoNotSellSettingRequest.DoNotSellRulesFlagEnum.YES
        request.doNotSellType = GetDoNotSellSettingRequest.DoNotSellTypeEnum.GLOBAL
        request.localDoNotSellValue = localDnsValue
        ensureApisInitialized(context)
        // A fresh random activity id is sent with each request, alongside the bearer token.
        val activityId = UUID.randomUUID().toString()
        // execute() blocks the thread, so the call is moved off the caller's dispatcher.
        val response = withContext(Dispatchers.IO) {
            AppLogs.log.d(TAG, "calling get DNS API")
            getDoNotSellApi.value.getDoNotSellSetting(request, "Bearer $idToken", activityId)
                .execute()
        }
        // HttpException is not caught below, so callers must handle non-2xx responses.
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        val responseBody = response.body() ?: return null
        val globalDns = responseBody.globalDoNotSellSetting
        val localDns = responseBody.localDoNotSellSetting
        AppLogs.log.d(TAG, "got globalDns == $globalDns, localDns == $localDns")
        DoNotSellResult(globalDns, localDns)
    } catch (e: DecodeException) {
        AppLogs.log.e(TAG, e.toString())
        null
    }
}

/**
 * Follows the same steps as the read call, but returns nothing. A missing token ends the call
 * silently, and the app's package name is sent as the setting's source.
 */
suspend fun callTmoSetDnsApi(
    context: Context,
    auth: AuthController,
    obfuCoder: ConfigDecoder,
    brassInstanceFactory: BrassInstanceFactory,
    newDnsSetting: DoNotSellSetting
) {
    val idToken = ensureUnexpiredIdToken(context, auth, obfuCoder, brassInstanceFactory)
        ?: return
    try {
        val jwt = JWT(idToken)
        val request = SetDoNotSellSettingRequest()
        request.userId = jwt.subject
        request.idType = SetDoNotSellSettingRequest.IdTypeEnum.TMOID
        request.brand = SetDoNotSellSettingRequest.BrandEnum.MAGENTA
        request.doNotSellType = newDnsSetting.type
        request.doNotSellSetting = newDnsSetting.setting
        request.doNotSellSettingSource = context.packageName
        ensureApisInitialized(context)
        val activityId = UUID.randomUUID().toString()
        val response = withContext(Dispatchers.IO) {
            setDoNotSellApi.value.setDoNotSellSetting(request, "Bearer $idToken", activityId)
                .execute()
        }
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        // Success. No body to return.
    } catch (e: DecodeException) {
        AppLogs.log.e(TAG, e.toString())
    }
}

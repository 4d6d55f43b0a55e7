/*
 * Converts three token responses into IdmCredentialInfo. Each adapter flattens its ID token
 * entries and picks a JWT by user type: the first TMO token wins, otherwise the last Sprint token.
 * If neither is found, the adapter returns null. The chosen JWT becomes the user ID token.
 * buildIdmCredential then stores every entry as JSON metadata and stamps the acquire time.
 */
package com.symerex.client.connect.mobile.login.tmoid.idtoken

import com.auth0.android.jwt.DecodeException
import com.auth0.android.jwt.JWT
import com.google.gson.Gson
import com.symerex.client.auth.data.IdmCredentialInfo
import com.valsaro.commonssdk.models.AccessToken
import com.valsaro.tvisionsdk.activationstatus.models.TMOIDToken
import common.platform.app.features.tmo.brass.model.TmoBrassTokenResponse as Lookup
import app.util.delay.DateTimeUtil
import com.symerex.client.connect.core.log.AppLogs
import java.util.concurrent.TimeUnit

internal fun Lookup.toIdmCredentialInfo(): IdmCredentialInfo? {
    // Merges the entries of every map in idTokens into one list, keeping duplicate keys.
    val flattened = idTokens.flatMapTo(mutableListOf()) { it.entries }
    val compatibleJwt = flattened.getTmoOrSprintToken() ?: return null
    val idToken = compatibleJwt.toString() ?: return null
    return buildIdmCredential(
        accessToken = accessToken,
        accessTokenTtl = accessTokenTtl,
        refreshToken = refreshToken,
        userIdToken = idToken,
        allIdTokens = flattened,
    )
}

internal fun AccessToken.toIdmCredentialInfo(): IdmCredentialInfo? {
    val flattened = idTokens.entries
    val compatibleJwt = flattened.getTmoOrSprintToken() ?: return null
    val idToken = compatibleJwt.toString() ?: return null
    return buildIdmCredential(
        accessToken = token,
        accessTokenTtl = tokenTtl.toInt(),
        refreshToken = refreshToken,
        userIdToken = idToken,
        allIdTokens = flattened,
    )
}

internal fun TMOIDToken.toIdmCredentialInfo(
    acquireTimeMs: Long = DateTimeUtil.getCurrentTimeMillis()
): IdmCredentialInfo? {
    val flattened = idTokens.flatMapTo(mutableListOf()) { it.entries }
    val compatibleJwt = flattened.getTmoOrSprintToken() ?: return null
    // The access token comes from the JWT's "AT" claim, so a missing or non-string claim yields
    // null.
    val accessToken = compatibleJwt.claims["AT"]?.asString() ?: return null
    val tokenExpirationMs = compatibleJwt.expiresAt?.time ?: return null
    // TTL is the expiry minus the acquire time, in whole seconds. For example, an expiry of
    // 1,000,000 ms and an acquire time of 400,000 ms give 600. An expiry before acquireTimeMs
    // gives a negative TTL.
    val accessTokenTtl = TimeUnit.MILLISECONDS
        .toSeconds(tokenExpirationMs - acquireTimeMs)
        .toInt()
    return buildIdmCredential(
        accessToken = accessToken,
        accessTokenTtl = accessTokenTtl,
        refreshToken = refreshToken,
        userIdToken = compatibleJwt.toString(),
        allIdTokens = flattened,
    )
}

/** Build IdmCredentialInfo.
 */
private fun buildIdmCredential(
    accessToken: String,
    accessTokenTtl: Int,
    refreshToken: String,
    userIdToken: String,
    allIdTokens: Collection<Map.Entry<String, String>>,
): IdmCredentialInfo {
    // Each entry becomes a one-key map, so the JSON is an array like [{"a":"x"},{"b":"y"}], and
    // duplicate ids survive.
    val idTokensFlat = allIdTokens.map { (id, token) -> mapOf(id to token) }
    return IdmCredentialInfo(
        accessToken = accessToken,
        accessTokenTtl = accessTokenTtl,
        acquireTimeSec = DateTimeUtil.getCurrentTimeSeconds(),
        refreshToken = refreshToken,
        metadata = mapOf("id_tokens" to Gson().toJson(idTokensFlat)),
        userIdToken = userIdToken,
    )
}

/** Only return JWT if it has TMO or Sprint claims */
private fun Collection<Map.Entry<String, String>>.getTmoOrSprintToken(): JWT? {
    // Holds the latest Sprint token seen; a TMO token ends the scan at once.
    var sprintToken: JWT? = null
    // A DecodeException on any entry stops the scan, and any Sprint token found before it is still
    // returned.
    try {
        for ((_, value) in this) {
            AppLogs.log.d(TAG, "processing JWT")
            val jwt = JWT(value)
            when (jwt.userType()) {
                UserType.TMO_USER -> return jwt
                UserType.SPRINT_USER -> sprintToken = jwt
                UserType.UNKNOWN -> Unit
            }
        }
    } catch (e: DecodeException) {
        // Appends the cause only when it differs from the exception itself.
        AppLogs.log.e(TAG, "$e${if (e.cause != e) " cause: ${e.cause}" else ""}")
    }
    return sprintToken
}

private const val TAG = "TokenToIdm"

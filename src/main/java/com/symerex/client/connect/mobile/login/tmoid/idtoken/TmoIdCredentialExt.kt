/*
 * Reads token values out of IdmCredentialInfo and decodes its stored id-token list and id-token
 * JWT. ensureIdTokens uses the list cached in extraData and renews only when that list reads as
 * null. The JWT getters log decode failures and return null.
 */
package com.symerex.client.connect.mobile.login.tmoid.idtoken

import android.content.Context
import com.symerex.client.connect.core.log.AppLogs
import app.brass.api.TmoBrassApiRegistry
import com.auth0.android.jwt.DecodeException
import com.auth0.android.jwt.JWT
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.symerex.client.auth.data.IdmCredentialInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.tmoaccesstoken.renewTmoAccessToken

private const val TAG = "TmoIdCredentialExt"

internal const val EXTRA_DATA_KEY_ID_TOKENS = "id_tokens"

/**
 * This getter and the two below turn null fields into empty strings, so none of them returns null.
 */
internal val IdmCredentialInfo.tmoAccessToken: String
    get() = externalAssertion ?: ""

internal val IdmCredentialInfo.tmoAccessTokenTtl: Int
    get() = expiresInSecs

internal val IdmCredentialInfo.tmoRefreshToken: String
    get() = externalRefreshToken ?: ""

internal val IdmCredentialInfo.tmoIdToken: String
    get() = externalCredential ?: ""

/**
 * The renewed credential's idTokens is read through the getter below, and a null renewal result
 * gives null.
 */
internal suspend fun IdmCredentialInfo.ensureIdTokens(context: Context): Collection<Map<String, String>>? =
    idTokens ?: renewTmoAccessToken(
        context,
        AppManager.getDependencyProvider().provideAuthController(),
        this,
        AppManager.getDependencyProvider().provideObfuCoder(),
        TmoBrassApiRegistry
    )?.idTokens

val IdmCredentialInfo.idTokens: Collection<Map<String, String>>?
    get() = extraData[EXTRA_DATA_KEY_ID_TOKENS]?.let {
        // Malformed JSON gives null, just like a missing entry, so ensureIdTokens also renews in
        // that case.
        try {
            Gson().fromJson<Collection<Map<String, String>>>(
                it,
                object : TypeToken<Collection<Map<String, String>>>() {}.type
            )
        } catch (e: JsonParseException) {
            null
        }
    }

internal val IdmCredentialInfo.tmoIdTokenEntType: String?
    get() = try {
        JWT(tmoIdToken).entType()
    } catch (e: DecodeException) {
        // The cause is added only when it is a different object from the exception itself.
        AppLogs.log.e(TAG, "$e${if (e.cause != e) " cause: ${e.cause}" else ""}")
        null
    }

internal val IdmCredentialInfo.tmoIdTokenUserType: UserType?
    get() = try {
        JWT(tmoIdToken).userType()
    } catch (e: DecodeException) {
        AppLogs.log.e(TAG, "$e${if (e.cause != e) " cause: ${e.cause}" else ""}")
        null
    }

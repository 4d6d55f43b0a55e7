package com.symerex.client.auth

import app.auth.refresh.IdmPlugin
import app.auth.refresh.RefreshResult
import app.auth.refresh.TokenStore
import app.auth.token.util.isAccessTokenUnexpired
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.data.IdmCredentialInfo
import com.symerex.client.connect.core.log.AppLogs
import okhttp3.OkHttpClient

private const val TAG = "AuthController"

/**
 * Keeps the signed-in user's credentials in the token store and refreshes them through the IDM
 * plugin when the access token has expired.
 */
class AuthController(
    private val tokenStore: TokenStore,
    private val idmPlugin: IdmPlugin,
    private val httpClient: OkHttpClient
) {
    companion object {
        @JvmField
        val mobiLog = AppLogs
    }

    /** A stored access token, expired or not. */
    val hasAccessToken: Boolean
        get() = tokenStore.hasAccessToken

    val hasValidAccessToken: Boolean
        get() = tokenStore.readAuthInfo().isAccessTokenUnexpired(tokenStore.readMobiAccessTokenTimestampSecs())

    val idmCredential: IdmCredentialInfo?
        @JvmName("idmCredential") get() = tokenStore.readAuthInfo()?.idmCredentialInfo

    fun getIdmCredential(): IdmCredentialInfo? = idmCredential

    fun getAccessTokenBearer(): String = "Bearer ${tokenStore.accessToken ?: ""}"

    fun saveAuthInfo(authInfo: AuthenticationInfo, timestampSecs: Long): Boolean =
        tokenStore.store(authInfo, timestampSecs)

    /** Keeps the IDM token and its timestamp and swaps in the new operator credential. */
    fun replaceIdmInfo(idmCredentialInfo: IdmCredentialInfo): Boolean {
        val authInfo = tokenStore.readAuthInfo() ?: return false
        return tokenStore.store(authInfo.copy(idmCredentialInfo = idmCredentialInfo), tokenStore.readMobiAccessTokenTimestampSecs())
    }

    /**
     * Gives the stored token while it is unexpired; otherwise asks the IDM plugin for a new one and
     * stores what it gives.
     */
    @Synchronized
    fun refreshAccessToken(): RefreshResult {
        val authInfo = tokenStore.readAuthInfo() ?: return RefreshResult.noToken()
        val timestampSecs = tokenStore.readMobiAccessTokenTimestampSecs()
        if (authInfo.isAccessTokenUnexpired(timestampSecs)) {
            return RefreshResult.refreshedToken(authInfo, timestampSecs)
        }
        mobiLog.log.i(TAG, "access token expired, refreshing")
        val result = idmPlugin.fetchAuthInfo(httpClient, authInfo)
        val newInfo = result.authInfo
        if (result.error == null && newInfo != null && result.timestampSecs != null) {
            tokenStore.store(newInfo, result.timestampSecs)
        }
        return result
    }

    /** Signs out at the IDM and forgets the stored credentials. */
    fun logout() {
        try {
            idmPlugin.logout(httpClient, tokenStore.readAuthInfo())
        } finally {
            tokenStore.clear()
        }
    }
}

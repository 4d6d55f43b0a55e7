/*
 * Logs a user in with a username and password in one step against the IDM authentication service.
 * login passes the credentials to getAuthToken, which builds a password-grant token request with a
 * fixed scope and credential source, runs it and throws AuthenticationException on an error
 * response; login then turns the Token body into AuthenticationInfo. The plugin holds no state
 * between calls, fetchAuthInfo always reports no token, and logout does nothing.
 */
package com.symerex.client.connect.core.login.mobiidm

import app.auth.refresh.RefreshResult
import com.symerex.client.connect.core.log.AppLogs
import com.symerex.client.auth.AuthenticationException
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.rest.MobiRestUtility
import com.symerex.platform.identity.dto.Token
import okhttp3.OkHttpClient
import retrofit2.Response

class SinglePassAuthPlugin : MobiAuthPlugin() {
    companion object {
        private const val TAG = "SinglePassAuthPlugin"

        private const val GRANT_TYPE_PASSWORD = "password"
        private const val OPERATOR_IDAM = "operator_idam"
        private const val ROLE_VERIFIED_IDENTIFY = "role_verified_identity"
    }

    /**
     * Returns the response only when MobiRestUtility does not flag it as an error, so callers get
     * either a response to read or an AuthenticationException that carries the failed response.
     */
    private fun getAuthToken(client: OkHttpClient, username: String, password: String): Response<Token> {
        val request = TokenRequestPostData()
        request.grant_type = GRANT_TYPE_PASSWORD
        request.username = username
        request.password = password
        request.scope = ROLE_VERIFIED_IDENTIFY
        request.ext_credential_source = OPERATOR_IDAM

        val idmAuthService = getIdmAuthService(client)

        AppLogs.log.i(TAG, "getting auth token for userid and password")

        // execute() runs the call on the calling thread and blocks until the server answers.
        val response = idmAuthService.getAuthTokenFromIdmAuth("authentication", request).execute()

        if (MobiRestUtility.isErrorResponse(response)) {
            AppLogs.log.e(TAG, "loginWithUsernamePassword getAccessToken() Reason:" + response.message())
            AppLogs.log.e(TAG, "loginWithUsernamePassword getAccessToken() Body :" + response.errorBody())
            throw AuthenticationException(response)
        } else {
            return response
        }
    }

    /**
     * Both arguments are ignored, so every refresh request made through this plugin gets no token
     * back.
     */
    override fun fetchAuthInfo(httpClient: OkHttpClient, oldAuthInfo: AuthenticationInfo?): RefreshResult = RefreshResult.noToken()

    override fun login(httpClient: OkHttpClient, username: String, password: String): AuthenticationInfo? {
        AppLogs.log.d(TAG, "Single pass login invoked")

        val response = getAuthToken(httpClient, username, password)

        // A successful response with a null body still fails: the elvis branch throws
        // AuthenticationException with that response rather than returning null.
        return response.body()?.let {
            AuthenticationInfo.from(it, null)
        } ?: throw AuthenticationException(response)
    }

    override fun logout(httpClient: OkHttpClient, authenticationInfo: AuthenticationInfo?) = Unit
}

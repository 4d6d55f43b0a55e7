package app.auth.refresh

import com.symerex.client.auth.data.AuthenticationInfo
import okhttp3.OkHttpClient

/**
 * The identity provider's side of sign-in: a fresh token for the stored one, a password sign-in
 * and the sign-out.
 */
interface IdmPlugin {
    fun fetchAuthInfo(httpClient: OkHttpClient, oldAuthInfo: AuthenticationInfo?): RefreshResult

    fun login(httpClient: OkHttpClient, username: String, password: String): AuthenticationInfo?

    fun logout(httpClient: OkHttpClient, authenticationInfo: AuthenticationInfo?)
}

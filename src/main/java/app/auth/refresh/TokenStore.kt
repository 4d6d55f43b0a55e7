/*
 * Declares storage for authentication info with its timestamp and for a billing ID; both store
 * methods report success as a Boolean.
 */
package app.auth.refresh

import com.symerex.client.auth.data.AuthenticationInfo

interface TokenStore {
    val accessToken: String?
    val hasAccessToken: Boolean

    fun readAuthInfo(): AuthenticationInfo?
    fun readBillingId(): String
    fun readMobiAccessTokenTimestampSecs(): Long

    fun store(authInfo: AuthenticationInfo, timestampSecs: Long): Boolean
    fun storeBillingId(billingId: String): Boolean

    fun clear()
}

/*
 * Adds null-tolerant checks on AuthenticationInfo that decide whether the access token is still
 * usable, given the time it was stored in seconds. There is also a field-by-field copy for Token.
 */
package app.auth.token.util

import com.symerex.client.auth.AuthController
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.platform.identity.dto.Token
import app.util.delay.DateTimeUtil

private const val TAG = "AuthenticationInfo"

/**
 * Builds a new Token through its fluent setters, carrying over the five fields set below.
 */
fun Token.copy(): Token {
    val authToken = Token()
        .accessToken(accessToken)
        .expiresIn(expiresIn)
        .refreshToken(refreshToken)
        .scope(scope)
        .tokenType(tokenType)

    return authToken
}

/**
 * For a null receiver, apply is skipped and !isValid() is true, so the !! is never reached.
 * Otherwise the remaining lifetime is logged, e.g. stored at 1000, expiresIn 3600, now 4000 logs
 * 600.
 */
fun AuthenticationInfo?.isAccessTokenExpiredOrInvalid(tokenTimestampSecs: Long) =
    this?.apply {
        AuthController.mobiLog.log.d(
            TAG,
            "access token expires in ${authTokenResponse.expiresIn + tokenTimestampSecs - DateTimeUtil.getCurrentTimeSeconds()} seconds"
        )
    }.let {
        !isValid() || DateTimeUtil.isExpired(tokenTimestampSecs, this!!.authTokenResponse.expiresIn.toLong())
    }

fun AuthenticationInfo?.isAccessTokenUnexpired(tokenTimestampSecs: Long) =
    !isAccessTokenExpiredOrInvalid(tokenTimestampSecs)

/**
 * After the null check smart-casts the receiver, a member isValid on AuthenticationInfo takes
 * precedence over this extension in Kotlin; null yields false.
 */
fun AuthenticationInfo?.isValid() = this != null && isValid()

fun AuthenticationInfo?.isInvalid() = !isValid()

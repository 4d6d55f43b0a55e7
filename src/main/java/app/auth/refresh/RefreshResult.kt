/*
 * Represents the outcome of one token refresh as either an error or authentication info with the
 * timestamp, in seconds, that it was stored with. The constructor is private, so results come only
 * from the companion factories. Every failure factory except unexpectedError stores a specific
 * exception and leaves authInfo and timestampSecs null. The boolean properties classify a result
 * by the runtime type of its error. Callers read hasUnexpiredAndValidToken for a usable token and
 * unrecoverableError to decide, with logging, whether another refresh can help.
 */
package app.auth.refresh

import app.auth.refresh.RefreshErrorClassifier.cannotRecoverWithTokenRefresh
import app.auth.refresh.RefreshErrorClassifier.toErrorWrapper
import app.auth.token.util.isAccessTokenExpiredOrInvalid
import com.symerex.client.auth.AccountSuspendedException
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.AuthModeChangedException
import com.symerex.client.auth.NoTokenToRefresh
import com.symerex.client.auth.ProfileInfoNotAvailable
import com.symerex.client.auth.RefreshTokensExpiredException
import com.symerex.client.auth.data.AuthenticationInfo
import java.io.IOException
import retrofit2.HttpException

/**
 * error is null only for results built by refreshedToken; unexpectedError is the one factory that
 * can pair an error with info and a timestamp.
 */
class RefreshResult private constructor(
    val error: Throwable?,
    val authInfo: AuthenticationInfo?,
    val timestampSecs: Long?
) {
    companion object {

        @JvmStatic
        fun authenticationModeChanged(): RefreshResult {
            return RefreshResult(AuthModeChangedException(), null, null)
        }

        @JvmStatic
        fun ioException(e: IOException): RefreshResult {
            return RefreshResult(e, null, null)
        }

        @JvmStatic
        fun httpException(e: HttpException): RefreshResult {
            return RefreshResult(e, null, null)
        }

        @JvmStatic
        fun refreshTokensExpired(): RefreshResult {
            return RefreshResult(RefreshTokensExpiredException(), null, null)
        }

        @JvmStatic
        fun accountSuspended(httpErrorCode: Int, errorCode: String): RefreshResult {
            return RefreshResult(AccountSuspendedException(httpErrorCode, errorCode), null, null)
        }

        @JvmStatic
        fun profileInfoNotAvailable(): RefreshResult {
            return RefreshResult(ProfileInfoNotAvailable(), null, null)
        }

        @JvmStatic
        fun noToken(): RefreshResult {
            return RefreshResult(NoTokenToRefresh(), null, null)
        }

        /**
         * info and timestampSecs default to null, so a bare call gives the same shape as the other
         * failure factories.
         */
        @JvmStatic
        fun unexpectedError(
            e: Throwable,
            info: AuthenticationInfo? = null,
            timestampSecs: Long? = null
        ): RefreshResult {
            return RefreshResult(e, info, timestampSecs)
        }

        /**
         * Info that fails isValid() is turned into noToken(), so a result with a null error always
         * holds valid info; the downgraded result then reads as noTokenToRefresh and
         * unrecoverable.
         */
        @JvmStatic
        fun refreshedToken(authInfo: AuthenticationInfo, timestampSecs: Long): RefreshResult {
            return if (authInfo.isValid()) {
                RefreshResult(null /* no error, refresh successful */, authInfo, timestampSecs)
            } else {
                noToken()
            }
        }
    }

    /**
     * These checks use `is`, so subclasses of each exception match too, and all of them are false
     * when error is null.
     */
    val accountSuspended
        get() = error is AccountSuspendedException

    val authModeChanged
        get() = error is AuthModeChangedException

    val refreshTokensExpired
        get() = error is RefreshTokensExpiredException

    val noTokenToRefresh
        get() = error is NoTokenToRefresh

    val httpException
        get() = error is HttpException

    val ioException
        get() = error is IOException

    /**
     * All four conditions must hold, and timestampSecs is the reference time for the expiry check;
     * an unexpectedError result carrying valid info and a timestamp can also pass.
     */
    val hasUnexpiredAndValidToken: Boolean
        get() {
            return authInfo != null && authInfo.isValid() &&
                    timestampSecs != null && !authInfo.isAccessTokenExpiredOrInvalid(timestampSecs)
        }

    /**
     * Logs the kind of failure and tells whether it cannot be recovered from by another token refresh.
     */
    val unrecoverableError: Boolean
        get() {
            // Branches are tried in order and the first match wins: expired refresh tokens,
            // suspension, mode change and missing token are final, while IO failures count as
            // retryable.
            return when {
                refreshTokensExpired -> {
                    AuthController.mobiLog.log.e("Auth", "IDAM tokens expired - unrecoverable")
                    true
                }
                accountSuspended -> {
                    AuthController.mobiLog.log.e("Auth", "account has been suspended - unrecoverable")
                    true
                }
                authModeChanged -> {
                    AuthController.mobiLog.log.e("Auth", "Authentication mode (singlepass/twopass) changed - unrecoverable")
                    true
                }
                noTokenToRefresh -> {
                    AuthController.mobiLog.log.e("Auth", "no token available after refresh - unrecoverable")
                    true
                }
                ioException -> {
                    AuthController.mobiLog.log.e("Auth", "io error during token refresh")
                    false
                }
                httpException -> {
                    // The cast cannot fail because this branch runs only when error is an
                    // HttpException; the classifier's verdict on the wrapped error decides the
                    // outcome.
                    val errorWrapper = toErrorWrapper(error as HttpException)
                    // The early return leaves the getter with the same Boolean the when expression
                    // would produce.
                    return if (cannotRecoverWithTokenRefresh(errorWrapper)) {
                        AuthController.mobiLog.log.e("Auth", "http error - cannot recover")
                        true
                    } else {
                        AuthController.mobiLog.log.e("Auth", "unexpected http error")
                        false
                    }
                }
                else -> {
                    // Also reached when error is null, so a successful result logs this message
                    // and yields false.
                    AuthController.mobiLog.log.e("Auth", "unexpected error occurred refreshing token: $this")
                    false
                }
            }
        }

    override fun toString(): String {
        return "RefreshResult(error=$error, authInfo=$authInfo, timestampSecs=$timestampSecs)"
    }


}

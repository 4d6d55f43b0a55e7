/*
 * A sequencer task that checks whether the stored login session is still accepted by a remote
 * session-validate API, and forces logout when it is not. The constructor builds a Retrofit client
 * once and keeps it in a holder shared by every instance. The run first renews the id token
 * through ensureUnexpiredIdToken, then sends the previous and current tokens to the validate
 * endpoint. A rejected access token or a 400–403 status shows the forced logout alert. Other HTTP
 * and IO failures are only logged, so the user stays signed in.
 */
package com.symerex.client.connect.mobile.login.tmosession

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.sequencer.task.SuspendingCoreTask
import com.symerex.client.connect.mobile.login.tmoid.idtoken.tmoIdToken
import com.symerex.client.connect.mobile.login.tmoid.showSuspendingForcedLogoutAlert
import com.symerex.client.connect.mobile.login.tmosession.dto.SessionValidateRequest
import com.symerex.client.connect.mobile.tmoaccesstoken.InvalidTMOAccessTokenException
import com.symerex.client.connect.mobile.tmoaccesstoken.ensureUnexpiredIdToken
import com.valsaro.TVision.R
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.codec.ConfigDecoder
import com.symerex.client.connect.core.log.AppLogs
import h.i.a.c.a.debug.FeatureFlags2 as FeatureFlags
import app.brass.api.TmoBrassApiRegistry as BrassInstanceFactory
import app.tmo.client.createHttpClient
import app.tmo.client.tmoRetrofitApiBuilder
import app.util.delay.emptyHolderOf
import app.util.delay.StackTraces
import retrofit2.HttpException

class CheckLoginSessionTask(context: Context,
                            private val loginController: LoginController,
                            private val obfuCoder: ConfigDecoder,
                            private val brassInstanceFactory: BrassInstanceFactory)
    : SuspendingCoreTask(context) {

    private val auth = loginController.authController

    /**
     * The holder lives in the companion, so only the first instance builds the client. Later
     * instances reuse it even if the feature-flag URL override has since changed.
     */
    init {
        if (!sessionApi.isInitialized) {
            val sessionBaseUrl =
                    FeatureFlags.apiConfiguration.forcedLogoutSessionApiOverride
                    ?: context.getString(R.string.tmo_session_api_base_url)

            val retrofit = tmoRetrofitApiBuilder(sessionBaseUrl, createHttpClient(context))
                    .build()
            sessionApi.value = retrofit.create(ValidateSecureIdSessionApi::class.java)
        }
    }

    override suspend fun executeSuspendingTask() {
        // Without a stored IDM credential there is no session to validate, so the task ends
        // quietly.
        val prevIdmCred = auth.getIdmCredential() ?: return
        try {
            val prevIdToken = prevIdmCred.tmoIdToken
            AppLogs.log.i(TAG, "prev id token present: ${prevIdToken != null}")

            val currentIdToken = try {
                ensureUnexpiredIdToken(context, auth, obfuCoder, brassInstanceFactory, ALWAYS_RENEW)
            } catch (e: InvalidTMOAccessTokenException) {
                AppLogs.log.e(TAG, "invalid tmo access token")
                showSuspendingForcedLogoutAlert(loginController, e.code())
                return
            }
            catch (e: HttpException) {
                // Reading the error body blocks, so it runs on the IO dispatcher. The use call
                // closes the body afterwards.
                val body = withContext(Dispatchers.IO) {
                    e.response()?.errorBody()?.use { errorBody -> errorBody.string() }
                }
                AppLogs.log.e(TAG, "exception calling BRASS: $e\n$body")
                // An HTTP failure during token renewal is logged only; no logout happens.
                return
            }

            AppLogs.log.i(TAG, "current id token present: ${currentIdToken != null}")

            // A null current token maps to -1, which lies outside 400..403, so the user is kept
            // logged in. For example, 401 triggers the alert with code 401, while 404 or 500 keep
            // the session.
            val responseCode = if (null == currentIdToken) -1 else getValidSessionResponseCode(prevIdToken, currentIdToken)
            // A 4xx response from session validate means the session is no longer valid
            if (responseCode in 400..403) {
                AppLogs.log.i(TAG, "session validate did not return ok, logging user out")
                showSuspendingForcedLogoutAlert(loginController, responseCode)
                return
            } else {
                AppLogs.log.i(TAG, "session validate returned ok, keeping user logged in")
            }
        } catch (e: IOException) {
            AppLogs.log.e(TAG, "exception calling BRASS or session validate: $e")
            AppLogs.log.e(TAG, StackTraces.stackTrace(e))
        }
    }

    /**
     * The request runs on the IO dispatcher with a fresh random UUID per call and the current
     * token as a Bearer header. It returns the raw HTTP status whether or not the call succeeded.
     */
    private suspend fun getValidSessionResponseCode(prevIdToken: String?, currentIdToken: String): Int =
        withContext(Dispatchers.IO) {
            AppLogs.log.i(TAG, "calling session validate API")

            val responseCode = sessionApi.value
                    .validateTvisionSession(
                            SessionValidateRequest().previousIdToken(prevIdToken),
                            UUID.randomUUID().toString(),
                            "Bearer $currentIdToken")
                    .execute().code()

            AppLogs.log.i(TAG, "logout API response code: $responseCode")

            responseCode
        }

    /**
     * The result is true when the holder is empty or no credential is stored. Otherwise it is the
     * inverse of the stored credential's isExpired flag.
     */
    override fun isCompleted(): Boolean {
        val sessionValidateEnabled = sessionApi.isInitialized

        return if (!sessionValidateEnabled) {
            AppLogs.log.d(TAG, "Session api disabled")
            true
        } else {
            AppLogs.log.d(TAG, "Session api enabled")
            val prevIdmCred = auth.getIdmCredential()
            when {
                prevIdmCred != null -> (!prevIdmCred.isExpired).also {
                    if (it) AppLogs.log.d(TAG, "IDM access token not expired")
                }
                else -> {
                    AppLogs.log.e(TAG, "No IDM credential stored")
                    true
                }
            }
        }
    }

    companion object {
        const val ALWAYS_RENEW = false
        const val TAG = "CheckSessionTask"
        /**
         * Being internal lets a test place an API in the holder beforehand; init then skips
         * building the client.
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        internal val sessionApi = emptyHolderOf<ValidateSecureIdSessionApi>()
    }
}

/*
 * Decides from a token refresh result whether the user ends up signed in, and runs the login
 * sequence once a token is in hand. handlePostAuthResult picks one of several outcomes: use the
 * current token, keep the stored access token, or ask for credentials through the supplied
 * prompter. Any of these paths can call onHaveToken, which runs the sequence through runBlocking.
 * That sequence is subscribed on the io scheduler and wrapped with error handling that
 * resubscribes on vending update errors, and on network or server errors after a dialog.
 */
package com.symerex.client.connect.core.login

import android.content.Context

import com.symerex.client.auth.AuthController
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.util.runBlocking
import com.symerex.client.connect.core.sequencer.tasks.VendingUpdateException
import com.symerex.client.rest.diagnosticCode
import com.symerex.client.rest.isNetworkOrServerError

import app.auth.refresh.RefreshErrorClassifier
import app.auth.refresh.RefreshResult
import app.util.delay.DateTimeUtil
import app.util.delay.StackTraces
import app.media.client.ui.core.dialog.ErrorDialog
import app.media.client.ui.core.dialog.RetryDialog
import app.media.client.ui.core.diagnostics.DiagnosticCodeBuilder
import app.media.client.ui.core.view.ViewUtils
import com.symerex.client.connect.core.log.AppLogs

import java.util.concurrent.ExecutionException

import retrofit2.HttpException

import rx.Completable
import rx.schedulers.Schedulers

class PostAuthLoginSequenceHandler(
    private val context: Context,
    private val authController: AuthController,
    private val loginSequence: Completable
) {

    companion object {
        const val TAG = "Login"
    }

    /**
     * Each call builds a new chain, and the error handler calls this function again, so every
     * retry resubscribes to loginSequence from its first step.
     */
    private fun createLoginSequenceCompletable(): Completable =
        loginSequence
            .subscribeOn(Schedulers.io())
            .onErrorResumeNext { throwable ->
                AppLogs.getLog().e(TAG, "Error performing login sequence: $throwable")
                AppLogs.getLog().e(TAG, StackTraces.stackTrace(throwable))
                // A VendingUpdateException, thrown directly or as the cause, restarts the sequence
                // at once with no dialog.
                if (throwable is VendingUpdateException || throwable.cause is VendingUpdateException) {
                    //let's retry the login sequence by returning a subscription to the login sequence
                    createLoginSequenceCompletable()
                } else if (throwable.isNetworkOrServerError() || (throwable.cause != null && throwable.cause!!.isNetworkOrServerError())) {
                    // An HTTP error that the classifier says a token refresh cannot fix is passed
                    // on as a failure, without a dialog.
                    if (throwable is HttpException) {
                        val wrapError = RefreshErrorClassifier.toErrorWrapper(throwable)
                        if (RefreshErrorClassifier.cannotRecoverWithTokenRefresh(wrapError)) {
                            return@onErrorResumeNext Completable.error(throwable)
                        }
                    }
                    // The emitter completes only from onCancel, so the retry after andThen waits
                    // until the user dismisses the OK-only dialog.
                    Completable
                        .fromEmitter { emitter ->
                            val code: Int? = throwable.diagnosticCode()?.toInt()
                            // The diagnostic string is built only when the throwable yields a
                            // code; otherwise the dialog gets null.
                            val diagnosticString: String? = code?.let {
                                DiagnosticCodeBuilder("NET")
                                    .withAuxCode(it)
                                    .withError(throwable)
                                    .build()
                            }
                            ErrorDialog.Builder()
                                .zoomableButton(true)
                                .possibleNetworkError(context)
                                .useOkButtonOnly()
                                .diagnosticCode(diagnosticString)
                                .buttonListener(object : RetryDialog.Listener {
                                    override fun onCancel() {
                                        emitter.onCompleted()
                                    }

                                    override fun onRetry() {

                                    }
                                })
                                .show()
                        }
                        .andThen(createLoginSequenceCompletable())
                } else {
                    // Any other error fails the chain; if it reaches onHaveToken as an
                    // ExecutionException, the login counts as failed.
                    Completable.error(throwable)
                }
            }

    /**
     * Returns true only after the sequence finishes and the last logged-in profile is recorded.
     */
    private fun onHaveToken(): Boolean =
        try {
            AppLogs.getLog().d(TAG, "performing login sequence")
            runLoginSequence()
            ProfileManager.setLastLoggedInProfile()
            true
        } catch (e: ExecutionException) {
            ViewUtils.logError(e, TAG, "Login sequence")
            false
        }

    internal fun runLoginSequence() {
        runBlocking(createLoginSequenceCompletable())
    }


    /**
     * The order of the branches matters: a valid token is used first, and an interrupt is
     * rethrown. Next, an unexpired refresh token together with a stored access token counts as
     * signed in, for example when the refresh failed on a network error. Only after that is the
     * prompter tried; with no prompter the result is false.
     */
    fun handlePostAuthResult(refreshResult: RefreshResult,
                             interactiveAuth: (() -> AuthenticationInfo?)?): Boolean {
        var error: Throwable?
        AppLogs.getLog().i(TAG, "PostAuthLoginSequenceHandler.handlePostAuthResult START")
        return try {
            error = refreshResult.error
            when {
                //have unexpired and valid token
                refreshResult.hasUnexpiredAndValidToken -> {
                    AppLogs.getLog().i(TAG, "handlePostAuthResult: have unexpired and valid token")
                    onHaveToken()
                }
                // Rethrowing lets the interrupt reach the caller instead of becoming false; the
                // finally block still logs END.
                error is InterruptedException -> throw (error)
                !refreshResult.refreshTokensExpired && authController.hasAccessToken -> {
                    //there was a network/internal error trying to refresh credentials.
                    //we are going to act like we are logged in until such time as network recovers
                    AppLogs.getLog().i(TAG, "handlePostAuthResult: there was a network/internal error trying to refresh credentials, we are going to act like we are logged in until such time as network recovers")
                    onHaveToken()
                }
                interactiveAuth != null -> {
                    AppLogs.getLog().i(TAG, "handlePostAuthResult: do NOT have unexpired and valid token, calling interactive auth")
                    val authInfo = interactiveAuth()
                    AppLogs.getLog().i(TAG, "handlePostAuthResult: interactive auth returned authinfo: $authInfo")
                    // Credentials are used only if they are non-null, valid and saved with the
                    // current time in seconds; if any check fails, the result is false without
                    // running the sequence.
                    if (authInfo != null && authInfo.isValid &&
                            authController.saveAuthInfo(authInfo, DateTimeUtil.getCurrentTimeSeconds())) {
                        onHaveToken()
                    } else {
                        AppLogs.getLog().e(TAG, "handlePostAuthResult: interactive auth not successful")
                        false
                    }
                }
                else -> {
                    AppLogs.getLog().e(TAG, "handlePostAuthResult: no valid token, and no interactive auth")
                    false
                }
            }
        } finally {
            AppLogs.getLog().i(TAG, "PostAuthLoginSequenceHandler.handlePostAuthResult END")
        }
    }
}

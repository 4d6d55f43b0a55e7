/*
 * Turns login failures into user-facing alerts and handles forced sign-out. tmoAuthErrorHandler
 * sorts a throwable into an alert generator, or none, and passes it to
 * showErrorWithTotalRandomDelay, which shows it through the DependencyWrapper after a random wait
 * capped at MAX_DELAY_SECS_BETWEEN_RETRIES. The forced-logout alert starts sign-out only when
 * dismissed. Its suspending form resumes the caller only from the logout completion callback.
 */
@file:JvmName("ErrorsKt")

package com.symerex.client.connect.mobile.login.tmoid

import android.content.DialogInterface

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.MobiAuthErrorAlertGenerator
import com.symerex.client.connect.mobile.login.DependencyWrapper
import com.valsaro.TVision.R
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.custom.TMOIDErrorSystemClosedUI

import app.auth.refresh.RefreshErrorClassifier
import common.lib.client.core.app.alert.ErrorAlertGenerator
import com.symerex.client.connect.core.log.AppLogs.log
import app.tv.shared.client.core.ui.dialogs.Alert
import app.util.delay.afterCalling

import java.io.IOException

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import retrofit2.HttpException

/**
 * As a top-level property it is initialised when this file's class loads, so AppManager's
 * dependency provider must be ready before any function here is first called.
 */
internal val dictionary = AppManager.getDependencyProvider().provideClientDictionary()

internal suspend fun showErrorWithTotalRandomDelay(errorAlertGenerator: ErrorAlertGenerator,
                                                   dependencyWrapper: DependencyWrapper) =
    afterCalling {
        dependencyWrapper.showError(errorAlertGenerator)
    }.randomDelayUpTo(MAX_DELAY_SECS_BETWEEN_RETRIES).seconds()

internal fun showForceLogoutAlert(loginController: LoginController, errorCode: Int, dismissCallback: () -> Unit = { }) {
    Alert.Builder()
        .positiveButtonText(R.string.ok)
        .message(ForcedLogoutCode(errorCode.toString()).messageWithCode)
        .onDismissListener(DialogInterface.OnDismissListener {
            // dismissCallback runs as logUserOut's completion lambda, not right after the dialog
            // closes, so callers are told only once sign-out reports done.
            loginController.logUserOut { dismissCallback() }
            // a TV user is signed out of the activation-code SDK as well
            if (AppManager.isTVDevice()) logoutTmoTv(AppManager.getContext())
        })
        .show()
}

/**
 * The caller stays suspended until the dialog is dismissed and logUserOut calls back; if that
 * callback never fires, the coroutine never resumes.
 */
internal suspend fun showSuspendingForcedLogoutAlert(loginController: LoginController, errorCode: Int) =
    suspendCoroutine<Unit> { continuation ->
        showForceLogoutAlert(loginController, errorCode) {
            continuation.resume(Unit)
        }
    }


private const val AUTH_TMO = "AUTH-TMO"

/** maximum delay in seconds between retries */
private const val MAX_DELAY_SECS_BETWEEN_RETRIES = 10

/**
 * Maps a login error to an alert and shows it after a random delay.
 * Closed-UI errors from the SDK show no alert; other unexpected errors are rethrown.
 */
internal suspend fun tmoAuthErrorHandler(dependencyWrapper: DependencyWrapper, throwable: Throwable) {
    // A null result means no alert is shown for this error.
    val errorAlertGenerator = when (throwable) {
        is ASDKException -> {
            log.e("TMOLogin", "error from TMOID SDK: $throwable")
            when {
                // Matching either the numeric code or the exception subclass counts as a
                // system-closed UI, which is handled silently.
                ExceptionCode.TMO_ERROR_SYSTEM_CLOSED_UI.error_code == throwable.code ||
                        throwable is TMOIDErrorSystemClosedUI -> null
                // The handler only logs here; any retry of the login is left to the caller.
                ExceptionCode.USER_CLOSED_UI.error_code == throwable.code -> {
                    log.i("TMOLogin", "user cancelled, trying login again")
                    null
                }
                else -> TvisionASDKExceptionCode(throwable)
            }
        }
        is IOException -> {
            log.e("TMOLogin", "IO error getting mobi token pair: $throwable")
            IOErrorCode
        }
        is HttpException -> {
            // The HTTP status and the classified error code both go into the alert, for example
            // status 401 with the server's error code.
            val errorWrapper = RefreshErrorClassifier.toErrorWrapper(throwable)
            log.e("TMOLogin", "could not get mobi token pair: HTTP ${throwable.code()}\n$errorWrapper")
            MobiAuthErrorAlertGenerator(httpCode = throwable.code(), errorCode = errorWrapper.errorCode)
        }
        else -> throw throwable
    }

    if (errorAlertGenerator != null) {
        showErrorWithTotalRandomDelay(errorAlertGenerator, dependencyWrapper)
    }
}

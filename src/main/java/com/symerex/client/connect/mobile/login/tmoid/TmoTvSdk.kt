/*
 * Gets a sign-in credential from the Tvision SDK's agent, and signs out of that SDK.
 * getTmoTokenForTvLoop calls requestAccessToken repeatedly. Each call builds an AgentConfigurator
 * through agentConfigurator, suspends until the agent arrives, then asks it for a single token
 * response. Error responses become TvisionSdkException, which the loop catches and shows before
 * trying again. logoutTmoTv builds the same configurator and runs the agent's logout on an IO
 * thread, only logging the outcome.
 */
package com.symerex.client.connect.mobile.login.tmoid

import android.app.Activity
import android.content.Context
import h.i.a.c.a.debug.FeatureFlags
import app.client.core.device.getDeviceID
import com.symerex.client.connect.core.log.AppLogs
import app.tmo.client.getTmoAuthLoginId
import app.util.delay.emptyHolderOf
import com.symerex.client.auth.data.IdmCredentialInfo
import com.symerex.client.connect.mobile.login.DependencyWrapper
import com.symerex.client.connect.mobile.login.tmoid.idtoken.idTokenRequestParams
import com.symerex.client.connect.mobile.login.tmoid.idtoken.toIdmCredentialInfo
import com.valsaro.TVision.R
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.custom.TMOIDErrorSystemClosedUI
import com.valsaro.tvisionsdk.TMOAgentImpl
import com.valsaro.tvisionsdk.activationcode.models.ActivationCodeErroResponse
import com.valsaro.tvisionsdk.activationcode.models.AgentConfigurator
import com.valsaro.tvisionsdk.activationstatus.models.TMOError
import com.valsaro.tvisionsdk.activationstatus.models.TMOIDToken
import com.valsaro.tvisionsdk.activationstatus.models.TMOIDTokenConfigurator
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Has no attempt limit. It returns only once a response converts to an IdmCredentialInfo.
 * Exceptions other than TvisionSdkException and ASDKException leave the loop and reach the caller.
 */
internal suspend fun getTmoTokenForTvLoop(
    activity: Activity,
    dependencyWrapper: DependencyWrapper
): IdmCredentialInfo {
    // The holder starts uninitialised, and its notInitialized flag is the loop's exit test.
    val idmCredHolder = emptyHolderOf<IdmCredentialInfo>()
    // Keep asking the SDK until a usable credential has been stored
    do {
        try {
            val context: Context = activity.applicationContext
            val tmoIdToken = requestAccessToken(context, dependencyWrapper)
            AppLogs.log.v("TMOLogin","got tmo token")
            val token = tmoIdToken.toIdmCredentialInfo()
            // A null conversion means the SDK answered but gave nothing usable, so an error is
            // shown and the SDK is asked again.
            if (token != null) {
                idmCredHolder.value = token
            } else {
                showErrorWithTotalRandomDelay(NoTmoTokenCode, dependencyWrapper)
            }
        } catch (e: TvisionSdkException) {
            AppLogs.log.e("TMOLogin","got exception $e")
            showErrorWithTotalRandomDelay(TvisionExceptionCode(e), dependencyWrapper)
        } catch (e: ASDKException) {
            AppLogs.log.e("TMOLogin","got ASDKException $e")
            // When the SDK reports that the system closed its UI, the loop retries at once without
            // showing an error.
            if (e !is TMOIDErrorSystemClosedUI) {
                showErrorWithTotalRandomDelay(TvisionASDKExceptionCode(e), dependencyWrapper)
            }
        }
    } while (idmCredHolder.notInitialized)
    return idmCredHolder.value
}


private fun agentConfigurator(context: Context, dependencyWrapper: DependencyWrapper): AgentConfigurator {
    // Any host other than default_config_host is treated as non-production.
    val isProdEnv = dependencyWrapper.host == context.getString(R.string.default_config_host)
    val deviceId = context.getDeviceID()

    return AgentConfigurator().apply {
        clientId = getTmoAuthLoginId(dependencyWrapper.obfuCoder)
        // A non-empty override wins. An empty override is turned into null by takeIf, so the
        // resource string chosen by isProdEnv is used instead.
        environment = FeatureFlags.environmentOverride?.takeIf { it.isNotEmpty() }
                ?: context.getString(if (isProdEnv) R.string.tmoid_tv_config_env
                else R.string.tmoid_tv_non_prod_config_env)
        // A new random UUID is made on every call, so each request and each logout carries its own
        // transaction id.
        transactionId = "TVApp-Android" + UUID.randomUUID()
        this.deviceId = deviceId
    }
}

private suspend fun requestAccessToken(context: Context, dependencyWrapper: DependencyWrapper): TMOIDToken {
    val deviceId = context.getDeviceID()
    val agentConfigurator = agentConfigurator(context, dependencyWrapper)

    // Turns the agent's Rx callbacks into a suspension, resuming with the emitted agent or with
    // its error.
    val tmoAgent: TMOAgentImpl = suspendCoroutine { continuation ->
        AppLogs.log.d("TMOLogin","now calling TMOAgentImpl.getInstance.subscribe() to get agent")
        TMOAgentImpl.getInstance(context, agentConfigurator).subscribe(
            { agent ->
                AppLogs.log.d("TMOLogin","got agent $agent")
                continuation.resume(agent) },
            {
                AppLogs.log.e("TMOLogin","got exception $it")
                continuation.resumeWithException(it)
            })
    }

    // The try starts only after an agent exists, so the finally disconnects only an agent that was
    // obtained.
    try {
        val tokenConfigurator: TMOIDTokenConfigurator = TMOIDTokenConfigurator.getInstance()
            .setDeviceId(deviceId)
            .setFcmId("")
        tokenConfigurator.setHeaderImage(null)

        AppLogs.log.d("TMOLogin","requesting tmoid token")
        return suspendCoroutine { continuation ->
            val parameterMap = idTokenRequestParams()

            // take(1) limits the success callback to the first response, so the continuation is
            // resumed from onNext at most once.
            tmoAgent.getTokenWithTokenConfigurator(parameterMap)
                .take(1)
                .subscribe(
                    { activationStatusResponse ->
                        AppLogs.log.v("TMOLogin","Response::" + activationStatusResponse.result.javaClass.simpleName)

                        // The result is either a token, an activation-code error or, through the
                        // else branch, a TMOError. Both error kinds are rethrown as
                        // TvisionSdkException for the caller's retry loop.
                        when (activationStatusResponse.result) {
                            is TMOIDToken -> {
                                continuation.resume(activationStatusResponse.result as TMOIDToken)
                            }

                            is ActivationCodeErroResponse -> {
                                // The user message becomes the exception message, while the system
                                // message is carried inside a new TMOError.
                                val error = activationStatusResponse.result as ActivationCodeErroResponse
                                val tmoError = TMOError().apply {
                                    this.error = error.systemMessage
                                }
                                val exception = TvisionSdkException(
                                    error.userMessage,
                                    tmoError
                                )
                                continuation.resumeWithException(exception)
                            }

                            else -> { // if is TMOError ...
                                // Both the exception message and the attached TMOError come from
                                // the error field.
                                val tmoError = activationStatusResponse.result as TMOError
                                AppLogs.log.d("TMOLogin","Exception::" + tmoError.error + ", " + tmoError.errorDescription)
                                val exception = TvisionSdkException(
                                    tmoError.error,
                                    tmoError
                                )
                                continuation.resumeWithException(exception)
                            }
                        }

                    },
                    { throwable ->
                        AppLogs.log.d("TMOLogin","Exception::" + throwable)
                        continuation.resumeWithException(throwable)
                    })
        }
    } finally {
        // Runs whether the token request succeeded or threw, so every attempt gives up its agent
        // before the loop asks for a new one.
        tmoAgent.disconnect()
    }
}

/**
 * Signs the TV user out of the activation-code SDK through its agent, as the sign-in reaches it: the
 * SDK's stored token goes and its REM report is sent.
 */
internal fun logoutTmoTv(context: Context, dependencyWrapper: DependencyWrapper = DependencyWrapper()) {
    // Runs without waiting: the function returns before logout finishes, and take(1) means only
    // the first emitted agent is logged out.
    TMOAgentImpl.getInstance(context, agentConfigurator(context, dependencyWrapper))
        .take(1)
        .flatMap { agent -> agent.logout(context) }
        .subscribeOn(Schedulers.io())
        .subscribe({ AppLogs.log.i("TMOLogin", "signed out of the TV SDK") }, { AppLogs.log.e("TMOLogin", "TV SDK logout: $it") })
}

/*
 * Runs a blocking login that keeps retrying until it produces an AuthenticationInfo.
 * promptForCredentialsViaTmoId runs loginJob, which picks the TV or mobile flow from
 * dependencyWrapper.isTVDevice. Each flow gets an IdmCredentialInfo, exchanges its external
 * credential for a Token through tokenExchange and stores both in holders. The flow's loop repeats
 * until the token holder is set, then builds the result from both holders. Errors inside a round
 * go to tmoAuthErrorHandler, and anything that escapes a flow is logged before the whole flow
 * restarts.
 */
package com.symerex.client.connect.mobile.login

import android.app.Activity
import app.util.delay.emptyHolderOf
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.data.IdmCredentialInfo
import com.symerex.client.connect.mobile.login.tmoid.MobileSdkParams
import com.symerex.client.connect.mobile.login.tmoid.getTmoTokenForTvLoop
import com.symerex.client.connect.mobile.login.tmoid.loginMobileLoop
import com.symerex.client.connect.mobile.login.tmoid.runWithLogoutOnError
import com.symerex.client.connect.mobile.login.tmoid.setupMobileAgentLoop
import com.symerex.client.connect.mobile.login.tmoid.tmoAuthErrorHandler
import com.symerex.client.connect.mobile.login.tmoid.tokenExchange
import com.symerex.platform.identity.dto.Token
import com.valsaro.nalactivitysdk.models.NalView
import com.symerex.client.connect.core.log.AppLogs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Any Throwable from block goes to tmoAuthErrorHandler instead of propagating, so the caller's
 * loop simply tries another round unless the handler itself throws.
 */
private suspend fun handleErrors(dependencyWrapper: DependencyWrapper, block: suspend () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        tmoAuthErrorHandler(dependencyWrapper, e)
    }
}

private suspend fun loginJob(
    activity: Activity,
    dependencyWrapper: DependencyWrapper
): AuthenticationInfo {
    return if (dependencyWrapper.isTVDevice) loginJobTv(activity, dependencyWrapper)
    else loginJobMobile(activity, dependencyWrapper)
}

private suspend fun loginJobMobile(
    activity: Activity,
    dependencyWrapper: DependencyWrapper
): AuthenticationInfo {
    // Both holders are set together, and only after a non-null token, so the loop condition checks
    // just the token holder and idmCredHolder is set as well once it passes.
    val mobiTokenPairHolder = emptyHolderOf<Token>()
    val idmCredHolder = emptyHolderOf<IdmCredentialInfo>()
    // Repeat the SDK login until a token pair has been obtained
    do {
        // New params and a new agent are built on every round of the loop.
        val params = MobileSdkParams(obfuCoder = dependencyWrapper.obfuCoder)
        val agent = setupMobileAgentLoop(activity, dependencyWrapper, params)
        agent.runWithLogoutOnError(dependencyWrapper, ::tmoAuthErrorHandler) {
            agent.setNalOverride(NalView(false, true, true, false, true, true, false, true, null))
            agent.isBioEnabled = true
            val idmCredentialInfo = loginMobileLoop(agent, activity, dependencyWrapper, params)
            // With no external credential, the round ends without setting the holders, so the
            // do-while runs another round.
            val externalCred = idmCredentialInfo.externalCredential ?: return@runWithLogoutOnError
            val mobiTokenPair = tokenExchange(activity, externalCred, dependencyWrapper)
            if(mobiTokenPair != null) {
                mobiTokenPairHolder.value = mobiTokenPair
                idmCredHolder.value = idmCredentialInfo
            }
        }
    } while (mobiTokenPairHolder.notInitialized)

    return AuthenticationInfo.from(
        mobiTokenPairHolder.value,
        idmCredHolder.value
    )
}

private suspend fun loginJobTv(
    activity: Activity,
    dependencyWrapper: DependencyWrapper
): AuthenticationInfo {
    val mobiTokenPairHolder = emptyHolderOf<Token>()
    val idmCredentialHolder = emptyHolderOf<IdmCredentialInfo>()
    // Repeat the TV login until a token pair has been obtained
    do {
        handleErrors(dependencyWrapper) {
            val idmCred: IdmCredentialInfo = getTmoTokenForTvLoop(activity, dependencyWrapper)
            // As in the mobile flow, a missing external credential or a null exchange result
            // leaves the holders empty and repeats the loop.
            val externalCred = idmCred.externalCredential ?: return@handleErrors
            val mobiTokenPair = tokenExchange(activity, externalCred, dependencyWrapper)
            if(mobiTokenPair != null) {
                mobiTokenPairHolder.value = mobiTokenPair
                idmCredentialHolder.value = idmCred
            }
        }
    } while (mobiTokenPairHolder.notInitialized)

    return AuthenticationInfo.from(
        mobiTokenPairHolder.value,
        idmCredentialHolder.value
    )
}

internal fun promptForCredentialsViaTmoId(
    activity: Activity,
    dependencyWrapper: DependencyWrapper,
): AuthenticationInfo? {
    // runBlocking blocks the calling thread until a login succeeds, while the work runs on
    // Dispatchers.Main.
    return runBlocking(Dispatchers.Main) {
        var finalCreds: AuthenticationInfo? = null
        // loginJob returns only non-null values, so finalCreds stays null only when it throws. The
        // error is logged and the login starts over, so this never returns null despite its
        // nullable type.
        do {
            try {
                finalCreds = loginJob(activity, dependencyWrapper)
            } catch (e: Throwable) {
                AppLogs.log.e("TMOLogin", e.toString())
            }
        } while (finalCreds == null)

        return@runBlocking finalCreds
    }
}

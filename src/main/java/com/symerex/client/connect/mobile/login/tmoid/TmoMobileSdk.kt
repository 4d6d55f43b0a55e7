package com.symerex.client.connect.mobile.login.tmoid

import android.content.Context
import com.symerex.client.auth.data.IdmCredentialInfo
import com.symerex.client.connect.mobile.login.DependencyWrapper
import com.symerex.client.connect.mobile.login.tmoid.idtoken.toIdmCredentialInfo
import com.valsaro.TVision.R
import com.valsaro.asdk.AsdkAgent
import com.valsaro.asdk.AsdkImpl
import com.valsaro.commonssdk.models.AccessTokenResponse
import com.valsaro.environmentsdk.Environment
import h.i.a.c.a.debug.FeatureFlags
import com.symerex.client.connect.core.log.AppLogs
import app.util.delay.LateInitValue
import app.util.delay.emptyHolderOf
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal const val TMO_LOGIN_TAG = "TMOLogin"


/**
 * Create an instance of the Agent
 * context - app context for instantiating TMO SDK
 *
 * The environment comes from the feature flag override when one is set.
 * Otherwise the default TMO env is used if the config host matches the default host,
 * else the non-prod TMO env.
 */
internal fun connectAgent(
    context: Context,
    dependencyWrapper: DependencyWrapper,
    transId: String,
    idTokenRequestParams: Map<String, String>): AsdkAgent {
    val isDefaultConfig = dependencyWrapper.host == context.getString(R.string.default_config_host)

    // Feature flag override?
    var environment = FeatureFlags.environmentOverride
    // An empty override counts as unset, so the config-host choice applies.
    if(environment.isNullOrEmpty()){
        environment = if(isDefaultConfig) context.getString(R.string.tmoid_config_env)
        else{
            context.getString(R.string.tmoid_non_prod_config_env)
        }
    }

    // valueOf throws IllegalArgumentException unless the string exactly matches an Environment
    // constant name, and that includes an override that is set but misspelled.
    val tmoEnvironment = Environment.valueOf(environment)

    AppLogs.log.i(TMO_LOGIN_TAG, "Setting environment for TMO Agent: ${tmoEnvironment.name}")

    return AsdkImpl.getInstance(
            context,
            tmoEnvironment,
            transId,
            idTokenRequestParams)
}

/**
 *  Requests access tokens until one can be turned into credentials,
 *  showing an error after each failed attempt.
 */
internal suspend fun loginMobileLoop(
    agent: AsdkAgent,
    context: Context,
    dependencyWrapper: DependencyWrapper,
    sdkParams: MobileSdkParams): IdmCredentialInfo {
    val accessTokenSuccessResultHolder: LateInitValue<IdmCredentialInfo> = emptyHolderOf()

    do {
        // Only a response that cannot be converted is retried. Thrown errors leave the loop.
        val result = agent.requestAccessTokenSuspend(context, sdkParams.paramMap)

        AppLogs.log.v(TMO_LOGIN_TAG, "tmo token info returned: ${result.accessToken.toJsonString()}")

        // extract the access token from the response and process
        // if it is no good, we keep looping
        result.accessToken.toIdmCredentialInfo()?.let{
            accessTokenSuccessResultHolder.value = it
        }?: run {
            // Shows the error and waits a random delay before the next request, so failures never
            // retry back to back.
            showErrorWithTotalRandomDelay(NoTmoTokenCode, dependencyWrapper)
        }

    } while(accessTokenSuccessResultHolder.notInitialized)

    return accessTokenSuccessResultHolder.value
}

//--------------------------------------------------------------------------------------------------
//Suspending
internal suspend fun AsdkAgent.requestAccessTokenSuspend(context: Context, authParams: Map<String, String>): AccessTokenResponse {
    // take(1) means the continuation is resumed at most once, even if the source emits more. An
    // error resumes with the exception, which ends loginMobileLoop rather than retrying.
    return suspendCoroutine {cont->
        requestAccessToken(context, authParams)
                .take(1)
                .subscribe({
                    cont.resume(it)
                }, {
                    cont.resumeWithException(it)
                })
    }
}

/**
 * Runs the block.
 *
 * On Error, starts a logout of the TMO SDK, passes the error to the error handler
 * and waits for the logout to finish.
 */
suspend fun AsdkAgent.runWithLogoutOnError(dependencyWrapper: DependencyWrapper,
                                           errorHandler:
                                           suspend (DependencyWrapper, Throwable) -> Unit, block: suspend () -> Unit){
    try{
        block.invoke()
    }catch(error: Throwable) {
        // The logout sequence
        val logoutTask = sdkLogoutAsync()
        try {
            errorHandler(dependencyWrapper, error)
        } finally {
            // Awaited in finally so logout completes even if the handler throws. A logout failure
            // is rethrown from here.
            logoutTask.await()
        }
    }
}

/**
 * Logs a user out of a TMO SDK on the main thread.
 */
internal suspend fun AsdkAgent.sdkLogoutAsync(): Deferred<Unit> = MainScope().async(Dispatchers.Main.immediate){
    AppLogs.log.i(TMO_LOGIN_TAG, "executing logout")
    suspendCoroutine<Unit> { cont ->
        logout(mapOf())
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { cont.resume(Unit) },
                { cont.resumeWithException(it) }
            )
    }
}


//---------------------------------------------------------------------------------------------------
/**
 * Connects an agent using the application context.
 */
internal fun setupAgent(context: Context,
                        dependencyWrapper: DependencyWrapper,
                        sdkParams: MobileSdkParams): AsdkAgent? {
    AppLogs.log.d(TMO_LOGIN_TAG, "connecting tmo agent")

    // The application context outlives any Activity passed in.
    return connectAgent(context.applicationContext, dependencyWrapper, sdkParams.transactionId, sdkParams.paramMap)
}

/**
 * Loop until get back an agent
 */
internal fun setupMobileAgentLoop(context: Context,
                                  dependencyWrapper: DependencyWrapper,
                                  sdkParams: MobileSdkParams): AsdkAgent {
    val setupAgentSuccessResultHolder: LateInitValue<AsdkAgent> = emptyHolderOf()

    do {
        val agent = setupAgent(context, dependencyWrapper, sdkParams)
        agent?.let{
            setupAgentSuccessResultHolder.value = it
        }
    } while(setupAgentSuccessResultHolder.notInitialized)

    AppLogs.log.i(TMO_LOGIN_TAG, "connected TMO SDK Agent")

    // Biometrics are disabled on every agent this returns.
    setupAgentSuccessResultHolder.value.setBioEnabled(false)

    return setupAgentSuccessResultHolder.value
}

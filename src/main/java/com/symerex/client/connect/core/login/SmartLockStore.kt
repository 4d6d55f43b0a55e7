/*
 * Decides how the app reads, saves and deletes a Google Smart Lock sign-in for an activity.
 * getSmartLockStore returns a SmartLockStoreImpl backed by a Play Services credentials client only
 * when the feature flag allows it and Play Services reports SUCCESS. Otherwise it returns one
 * shared reflective proxy whose reads fail and whose writes finish at once, so callers do not need
 * to check availability themselves.
 */
package com.symerex.client.connect.core.login

import android.app.Activity
import h.i.a.c.a.debug.FeatureFlags
import com.symerex.client.connect.core.log.AppLogs
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import rx.Completable
import rx.Single
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import kotlin.jvm.JvmOverloads

private const val TAG = "SmartLockStore"

// Stand-in store used when Smart Lock can't be used: Single calls fail, Completable calls complete, others return null
private val noOpProxy = Proxy.newProxyInstance(
        SmartLockStore::class.java.classLoader,
        arrayOf<Class<*>>(SmartLockStore::class.java),
        object : InvocationHandler {
            // Chooses the result only by the declared return type and ignores the arguments, so
            // retrieveCredential gets the error Single while saveCredential and deleteCredential
            // complete; a null method or any other return type yields null.
            override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? {
                return when (method?.returnType) {
                    Single::class.java -> Single.error<Any>(Exception("No Op. Google Play Services Unavailable"))
                    Completable::class.java -> Completable.complete()
                    else -> null
                }
            }

        }) as SmartLockStore

/**
 * These options ask Play Services to force the save dialog when a credential is saved through this
 * client.
 */
private fun createCredentialsClientOptions(): CredentialsOptions {
    return CredentialsOptions.Builder()
            .forceEnableSaveDialog()
            .build()
}

/**
 * JvmOverloads lets Java callers pass just the activity and take the defaults, while tests or
 * callers can supply their own availability checker, client and credential factory. Default
 * arguments are evaluated before the body runs, so the default client is built even when the proxy
 * is returned.
 */
@JvmOverloads
fun getSmartLockStore(
        activity: Activity,
        apiAvailability: GoogleApiAvailability = GoogleApiAvailability.getInstance(),
        client: CredentialsClient = Credentials.getClient(activity, createCredentialsClientOptions()),
        credentialBuilder: (username: String, password: String) -> Credential = { username, password ->
            Credential.Builder(username).setPassword(password).build()
        }
): SmartLockStore {
    // The flag is compared with != true, so a null result counts as not disabled. Both conditions
    // must hold: a false flag with SERVICE_MISSING still gives the proxy.
    return if (FeatureFlags.isSmartLockDisabled() != true && apiAvailability.isGooglePlayServicesAvailable(activity.applicationContext) == ConnectionResult.SUCCESS) {
        AppLogs.log.d(TAG, "Google play services available")
        SmartLockStoreImpl(activity, client, credentialBuilder)
    } else {
        AppLogs.log.d(TAG, "Google play services NOT available")
        // Every fallback call returns this same proxy instance, created once at file level.
        noOpProxy
    }
}

/**
 * The user's saved sign-in (Google Smart Lock): read it back, save a new one, delete one that no
 * longer works.
 */
interface SmartLockStore {
    fun retrieveCredential(): Single<Credential>

    fun saveCredential(username: String, password: String): Completable

    fun deleteCredential(username: String, password: String): Completable
}

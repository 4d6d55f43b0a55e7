package com.symerex.client.connect.core.login

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.auth.refresh.IdmPlugin
import app.auth.store.SharedPrefsAuthTokenStore
import app.core.config.dictionary.ClientDictionary
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.AppLogs
import com.symerex.client.connect.core.session.SessionManager
import com.symerex.client.vending.VendingManager
import h.i.a.c.a.device.DeviceModel
import java.util.concurrent.CopyOnWriteArraySet
import okhttp3.OkHttpClient
import rx.Completable
import rx.schedulers.Schedulers

/**
 * Shares the "Login" log tag value with PostAuthLoginSequenceHandler.
 */
private const val TAG = "Login"

/**
 * The user's sign-in state. A stored session counts as signed in from the start; [login] refreshes
 * the stored token, or asks for credentials through the prompter, and then runs the login sequence
 * through PostAuthLoginSequenceHandler. Listeners hear of each change on the main thread.
 */
class LoginController(
    val authController: AuthController,
    private val profileManager: ProfileManager,
    private val vendingManager: VendingManager,
    private val deviceManager: DeviceModel,
    private val clientDictionary: ClientDictionary,
    private val userCredentialsPrompter: () -> AuthenticationInfo?
) {
    private val listeners = CopyOnWriteArraySet<LoginListener>()

    @Volatile
    private var status: LoginStatus = if (authController.hasAccessToken) LoginStatus.LoggedIn else LoginStatus.LoggedOut

    /**
     * What runs after each sign-in: the account's profiles are loaded (a failure is logged, and the
     * registration then skips for want of a profile), then the device is registered.
     */
    private val loginSequence: Completable = Completable.defer {
        deviceManager.coreAPI.getListOfProfiles(authController.getAccessTokenBearer())
            .doOnSuccess { profileManager.setProfiles(it) }.toCompletable()
            .onErrorComplete { e -> AppLogs.getLog().e(TAG, "profiles not loaded: {}", e); true }
    }.andThen(Completable.defer {
        if (deviceManager.skipRegistration()) Completable.complete() else deviceManager.register()
    })

    private val postAuthHandler by lazy {
        PostAuthLoginSequenceHandler(AppManager.getContext(), authController, loginSequence)
    }

    val loginStatus: LoginStatus
        @JvmName("loginStatus") get() = status

    fun getLoginStatus(): LoginStatus = status

    fun registerListener(listener: LoginListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: LoginListener) {
        listeners.remove(listener)
    }

    /**
     * Signs in: blocks the calling thread (not the main thread) until the token refresh, any
     * credentials prompt and the login sequence are done. Returns whether the user is signed in.
     */
    fun login(): Boolean {
        val refreshResult = authController.refreshAccessToken()
        AppLogs.getLog().i(TAG, "token refresh: {}", refreshResult)
        val loggedIn = postAuthHandler.handlePostAuthResult(refreshResult, userCredentialsPrompter)
        setStatus(if (loggedIn) LoginStatus.LoggedIn else LoginStatus.LoggedOut)
        return loggedIn
    }

    /** Deregisters the device, signs out and forgets the stored session; then calls back on the main thread. */
    fun logUserOut(callback: () -> Unit) {
        Completable.defer { if (deviceManager.skipDeregistration()) Completable.complete() else deviceManager.deregister() }
            .onErrorComplete()
            .andThen(Completable.fromAction { authController.logout() })
            .subscribeOn(Schedulers.io())
            .subscribe({
                setStatus(LoginStatus.LoggedOut)
                Handler(Looper.getMainLooper()).post { callback() }
            }, { e -> AppLogs.getLog().e(TAG, "logout failed: {}", e) })
    }

    private fun setStatus(newStatus: LoginStatus) {
        if (status == newStatus) return
        status = newStatus
        SessionManager.getInstance().startNewSession()
        Handler(Looper.getMainLooper()).post {
            listeners.forEach { if (newStatus == LoginStatus.LoggedIn) it.onLoggedIn() else it.onLoggedOut() }
        }
    }
}

fun createLoginController(
    authController: AuthController,
    profileManager: ProfileManager,
    vendingManager: VendingManager,
    deviceManager: DeviceModel,
    clientDictionary: ClientDictionary,
    userCredentialsPrompter: () -> AuthenticationInfo?
): LoginController = LoginController(authController, profileManager, vendingManager, deviceManager, clientDictionary, userCredentialsPrompter)

/** The stored session lives in the app's "authtoken" preferences. */
fun createAuthController(appContext: Context, profileManager: ProfileManager, idmPlugin: IdmPlugin): AuthController =
    AuthController(SharedPrefsAuthTokenStore(appContext), idmPlugin, OkHttpClient())

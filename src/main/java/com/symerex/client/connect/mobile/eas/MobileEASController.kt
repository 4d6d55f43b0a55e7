/*
 * Ties emergency alert polling to the app's foreground state and the user's login and profile
 * state. The listener from createLifecycleListener calls start on foreground and stop on
 * background. start registers a login listener and subscribes to profile-selection status, then
 * begins polling at once if no profile selection is needed. A true selection status restarts
 * polling, and false or a logout stops it. easAlertListener and profileSelectionSubscription are
 * shared state, and both are reset to null when polling stops or the listeners are removed.
 */
package com.symerex.client.connect.mobile.eas

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.eas.rest.EAS
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.data.Profile
import app.tv.client.connect.core.lifecycle.LifecycleListener
import app.util.delay.AccessibilityTextUtils
import core.ModelRegistry
import h.i.a.c.b.alert.DefaultAlertHandler
import rx.Subscription
import rx.functions.Action1

/**
 * Controller that listens for Emergency Alert Messages on a periodic basis.
 */
class MobileEASController(private val context: Context) {

    /**
     * Non-null only between start and the next unregister.
     */
    private var profileSelectionSubscription: Subscription? = null
    private var easAlertListener: DefaultAlertHandler? = null

    /**
     * Set when a profile becomes selected and cleared on logout.
     */
    private var activeProfile: Profile? = null

    private val profileManager : ProfileManager by lazy {
        AppManager.getDependencyProvider().provideProfileManager()
    }

    fun createLifecycleListener(): LifecycleListener = object: LifecycleListener {
        override fun onForeground(fromBackground: Boolean, appWillLive: Boolean) {
            start()
        }

        override fun onBackground(appWillDie: Boolean) {
            stop()
        }
    }

    private fun start() {
        // Clearing first means repeated foreground events never leave two login registrations or
        // two live subscriptions.
        unregister()

        val loginController = AppManager.getDependencyProvider().provideLoginController()
        loginController.registerListener(loginListener)

        profileSelectionSubscription = profileManager.profileSelectionStatusObservable.subscribe(profileSelectionStatusAction)

        // When no selection is pending, no status event would start polling, so it starts here.
        if(!profileManager.isProfileSelectionNeeded) {
            startEasListening()
        }
    }

    private val loginListener = object : LoginListener {
        override fun onLoggedOut() {
            stopEasListening()
            activeProfile = null
        }
    }

    private val profileSelectionStatusAction = Action1<Boolean> { isProfileSelected ->
        if(isProfileSelected)  {
            activeProfile = profileManager.activeProfile
            startEasListening()
        } else {
            stopEasListening()
        }
    }

    private fun startEasListening() {
        // Stopping first keeps at most one handler polling; a repeated true status replaces the
        // old one.
        stopEasListening()

        val easRestService = AppManager.getModels().shortPollingApiRestConnector.getNewService(context, EAS::class.java) as EAS
        easAlertListener = DefaultAlertHandler(easRestService, ModelRegistry.getClientConfig(), profileManager)
        val fipsCode = profileManager.getExtendedProperty("fips_code")
        // With an invalid fips code, the handler is created but never started, and it is still
        // stopped and dropped by the next stopEasListening.
        if(AccessibilityTextUtils.isValid(fipsCode) ) {
            easAlertListener?.startListeningForAlerts(fipsCode)
        }
    }

    private fun stop() {
        stopEasListening()
        // Polling stops before the listeners are removed, so no status event can restart it in
        // between.
        unregister()
    }

    private fun stopEasListening() {
        easAlertListener?.stopListeningForAlerts()
        easAlertListener = null
    }

    private fun unregister() {
        val loginController = AppManager.getDependencyProvider().provideLoginController()
        loginController.unregisterListener(loginListener)

        // Null-safe, so unregister can run before any subscription exists, as on the first start.
        profileSelectionSubscription?.unsubscribe()
        profileSelectionSubscription = null
    }
}

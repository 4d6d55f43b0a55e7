package com.symerex.client.connect.mobile

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.Menu
import com.facebook.drawee.backends.pipeline.Fresco
import com.symerex.client.connect.core.ActivityDelegateFragment
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreActivity
import com.symerex.client.connect.core.StartupListener
import com.symerex.client.connect.core.alerts.AlertScreen
import com.symerex.client.connect.core.deeplink.DeeplinkRouter
import com.symerex.client.connect.core.log.AppLogs
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.navigation.NavigationPages
import com.symerex.client.connect.core.navigation.Navigator
import com.symerex.client.connect.core.session.SessionManager
import com.symerex.client.connect.core.ui.widgets.FilterDialogCallbacks
import com.symerex.client.connect.mobile.profile.ProfileActivity
import com.valsaro.TVision.R

/**
 * The *shell* screen shown while startup completes. On TV devices it hosts a delegate fragment; on other devices,
 * once the user is logged in, it routes to the home feed or to a deeplink from the launching intent and finishes.
 */
class MainShellActivity : CoreActivity(), StartupListener, AlertScreen {

    private val loginListener: LoginListener = object : LoginListener {
        override fun onLoggedIn() {
            routeAfterLogin()
        }

        /** A fresh shell in place of this one and what lies above it: its start asks for the sign-in again. */
        override fun onLoggedOut() {
            startActivity(Intent(this@MainShellActivity, MainShellActivity::class.java)
                .putExtra("isUserLoggingOut", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
    }

    companion object {
        /**
         * Kept in the companion so it outlives each shell instance; routeAfterLogin compares
         * against it to detect a session change.
         */
        private var previousSessionId: String = ""
    }

    private val TAG = MainShellActivity::class.java.simpleName
    private val deeplinkHandler = DeeplinkRouter()

    private var activityDelegateFragment: ActivityDelegateFragment? = null

    // Read from the launching intent; when set, this activity is not finished early even if it isn't the task root.
    private var mIsUserLoggingOut = false

    /** Creates the TV delegate fragment by reflection; returns null if that class can't be loaded. */
    private fun createActivityDelegateFragment(): ActivityDelegateFragment? {
        return try {
            // Any failure, including the class not being found or not being an
            // ActivityDelegateFragment, is caught and returns null.
            val fragment: ActivityDelegateFragment? = Class.forName("h.i.a.c.c.e0").newInstance() as ActivityDelegateFragment
            fragment
        } catch (e: Exception) {
            AppLogs.getLog().d(TAG, "Failed to find tv controller class with exception " + e)
            null
        }
    }

    /**
     * Routes to the home feed, or a deeplink, which was originally supplied in the launching intent. Then destroys this shell.
     */
    private fun routeAfterLogin() {
        val sessionManager = SessionManager.getInstance()
        val activeSessionID = sessionManager.currentSessionID

        var startingNewSession = false

        // A session counts as new only when its ID differs from the one seen at the previous
        // routing, in this or an earlier shell.
        if (previousSessionId != activeSessionID) {
            startingNewSession = true
        }
        previousSessionId = activeSessionID

        if (deeplinkHandler.containsDeeplink(this, intent)) {
            // Handle any deeplink instructions
            deeplinkHandler.dispatchDeeplinkForMobile(this, intent)
        } else {
            goToHome(startingNewSession)
        }
        // Finishes in both branches, so the shell never stays behind the home feed or deeplink
        // target.
        finish()
    }

    /** Just a mini-utility for fragment replacement */
    private fun showFragment(fragment: ActivityDelegateFragment) {
        // Commits synchronously and tolerates saved state, so the delegate field is set right
        // after and the swap still works from a posted callback.
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_fragment_container, fragment)
            .commitNowAllowingStateLoss()
        activityDelegateFragment = fragment
    }

    private fun goToHome(startingNewSession: Boolean) {
        Navigator.goTo(
            this,
            NavigationPages.getHome(),
            null,
            -1,
            Intent()
                .putExtra("allow_app_launch", true)
                .putExtra("starting_for_new_session", startingNewSession)
        )
    }

    /**
     * The delegate sees key events first; the activity handles them only when there is no delegate
     * or it returns false.
     */
    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return (activityDelegateFragment != null && activityDelegateFragment!!.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event)
    }

    public override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        return (activityDelegateFragment != null && activityDelegateFragment!!.onKeyLongPress(keyCode, event)) || super.onKeyLongPress(keyCode, event)
    }

    public override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (activityDelegateFragment != null && activityDelegateFragment!!.dispatchKeyEvent(event)) {
            true
        } else super.dispatchKeyEvent(event)
    }

    public override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return (activityDelegateFragment != null && activityDelegateFragment!!.onKeyUp(keyCode, event)) || super.onKeyUp(keyCode, event)
    }

    public override fun onSearchRequested(): Boolean {
        return (activityDelegateFragment != null && activityDelegateFragment!!.onSearchRequested()) || super.onSearchRequested()
    }

    override fun onAlert(alert: FilterDialogCallbacks) {
        val currentFragment = activityDelegateFragment
        // Alerts go to the delegate only while it is attached; otherwise the CoreActivity handles
        // them.
        if (currentFragment?.isAdded == true) {
            if (activityDelegateFragment != null && activityDelegateFragment!!.handleAlert(alert)) {
                return
            }
        }
        // If there is no delegate fragment, or it didn't handle the alert, delegate back to the CoreActivity.
        super.onAlert(alert)
    }

    public override fun onUserInteraction() {
        super.onUserInteraction()
        if (activityDelegateFragment != null) {
            activityDelegateFragment!!.onUserInteraction()
        }
    }

    override fun onBackPressed() {

        // Just don't allow back presses for TV devices.
        if (!AppManager.isTVDevice()) {
            super.onBackPressed()
        }
    }

    public override fun onVisibleBehindCanceled() {
        super.onVisibleBehindCanceled()
        if (activityDelegateFragment != null) {
            activityDelegateFragment!!.onVisibleBehindCanceled()
        }
    }

    override fun logScreenView() {
        // Intentionally empty -- this activity is just a shell.
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (activityDelegateFragment != null) {
            activityDelegateFragment!!.onNewIntent(intent)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)

        // savedInstanceState is intentionally not passed on, so this activity is always rebuilt as a fresh shell.

        mIsUserLoggingOut = intent.getBooleanExtra("isUserLoggingOut", false)

        val isTaskRoot = isTaskRoot
        AppLogs.getLog().d(TAG, "MainShellActivity Startup. isTaskRoot? $isTaskRoot")

        // This may be the "first" activity in the stack, or it may be a new activity. Finish early if it isn't
        // the task root, unless the user is logging out.
        if (!isTaskRoot && !mIsUserLoggingOut) {
            // Returns before the login listener is registered and the layout is set, so this
            // duplicate shell shows nothing.
            finish()
            return
        }

        if (!AppManager.isTVDevice()) {
            // Only non-TV devices route on login; onDestroy unregisters under the same check.
            AppManager.getDependencyProvider().provideLoginController().registerListener(loginListener)
        }

        setContentView(R.layout.activity_main_shell)

        showFragment(MainFragment())
    }

    public override fun onDestroy() {
        super.onDestroy()
        if (!AppManager.isTVDevice()) {
            AppManager.getDependencyProvider().provideLoginController().unregisterListener(loginListener)
        }
    }

    public override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
        // No menus on the launch screen
        return false
    }

    override fun onPause() {
        super.onPause()
        // The flag only protects the launch that carried it, so it is cleared once the activity
        // pauses.
        mIsUserLoggingOut = false // reset for next pause
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        AppLogs.getLog().d(TAG, "MainShellActivity - onRestoreInstanceState")
    }

    // Forward fragment resume events to the delegate
    override fun onResumeFragments() {
        super.onResumeFragments()
        if (activityDelegateFragment != null) {
            activityDelegateFragment!!.onResumeFragments()
        }
    }

    override fun onStartupCompleted() {
        // Posted to the main looper so the fragment transaction and navigation run on the UI
        // thread.
        Handler(mainLooper).post {
            if (AppManager.isTVDevice()) {
                // On TV, a loaded delegate replaces the login routing; if it can't be created, the
                // non-TV login check below runs instead.
                val iafTv : ActivityDelegateFragment?  = createActivityDelegateFragment()
                if (iafTv != null) {
                    showFragment(iafTv)
                    return@post
                }
            }

            // Routing happens here when login already finished before startup, and otherwise later
            // through loginListener.
            if (AppManager.getDependencyProvider().provideLoginController()
                    .getLoginStatus() == LoginStatus.LoggedIn && AppManager.getCurrentActivity() !is ProfileActivity) {
                // If the user is logged in, and no profile activity is open, route to home or a deeplink.
                routeAfterLogin()
            }
        }
    }

    public override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only these trim levels clear Fresco's memory caches; other levels leave them intact.
        if (level == TRIM_MEMORY_RUNNING_MODERATE || level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_RUNNING_CRITICAL ||
            level == TRIM_MEMORY_MODERATE || level == TRIM_MEMORY_COMPLETE
        ) {
            Fresco.getImagePipeline().clearMemoryCaches()
        }
    }
}

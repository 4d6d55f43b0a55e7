package com.symerex.client.connect.core

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.pellafen.OutOfCountryPellaFenBinding
import app.startup.AppLauncher
import app.tv.client.core.common.dialog.alert.AlertManager
import app.vpn.intercept.OutOfCountryVpnInterceptor
import com.symerex.client.connect.core.log.AppLogs
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent
import com.symerex.client.connect.core.ui.widgets.FilterDialogCallbacks
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Base of the app's activities. An activity that is a [StartupListener] gets the startup sequence
 * run for it once it is created (unless it is already finishing). While in front, an activity
 * receives the app's alerts through [onAlert], shows the out-of-country alert when a server refuses
 * the user's location, and logs its screen view.
 */
open class CoreActivity : AppCompatActivity() {

    private var startupSubscription: Subscription? = null
    private var alertSubscriber: Subscriber<FilterDialogCallbacks>? = null
    private var outOfCountrySubscription: Subscription? = null
    private var outOfCountryAlert: View? = null

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (this is StartupListener && !isFinishing && startupSubscription == null) {
            startupSubscription = AppLauncher().launch(this, this)
        }
    }

    override fun onResume() {
        super.onResume()
        logScreenView()
        val subscriber = object : Subscriber<FilterDialogCallbacks>() {
            override fun onNext(alert: FilterDialogCallbacks) = onAlert(alert)

            override fun onError(e: Throwable) {
                AppLogs.getLog().e(javaClass.simpleName, "Alert stream failed: {}", e)
            }

            override fun onCompleted() = Unit
        }
        alertSubscriber = subscriber
        AlertManager.getInstance().subscribe(subscriber)
        outOfCountrySubscription = OutOfCountryVpnInterceptor.outOfCountryVpnDetectionSubscription
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { showOutOfCountryAlert() }
    }

    override fun onPause() {
        outOfCountrySubscription?.unsubscribe()
        outOfCountrySubscription = null
        alertSubscriber?.unsubscribe()
        alertSubscriber = null
        super.onPause()
    }

    override fun onDestroy() {
        startupSubscription?.unsubscribe()
        startupSubscription = null
        super.onDestroy()
    }

    /** Shows the alert over this activity. */
    open fun onAlert(alert: FilterDialogCallbacks) {
        AlertManager.getInstance().showAlertFromUIThread(alert, this)
    }

    /** Covers this screen with the out-of-country alert; its retry button opens the screen again. */
    private fun showOutOfCountryAlert() {
        if (outOfCountryAlert != null) return
        val binding = OutOfCountryPellaFenBinding.inflate(layoutInflater)
        binding.retryButton.setOnClickListener {
            startActivity(intent)
            finish()
        }
        addContentView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        outOfCountryAlert = binding.root
    }

    /** Logs that this screen came into view; called each time the activity resumes. */
    open fun logScreenView() {
        AppLogs.getLog().handleEvent(ViewedScreenEvent(javaClass.simpleName))
    }
}

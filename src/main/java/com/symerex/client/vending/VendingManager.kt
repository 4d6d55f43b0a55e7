/*
 * One process-wide manager sends every purchase and lookup to a single shared delegate. Its flags
 * record the last mode switched to and whether initialize finished. initialize acts on whichever
 * mode is current when it is subscribed, since fromAction runs lazily.
 */
package com.symerex.client.vending

import android.content.Context
import app.vending.billing.PurchaseCallback
import app.vending.billing.SwitchableVendingDelegate
import app.vending.billing.VendingDelegate
import com.symerex.client.auth.AuthController
import com.symerex.client.rest.CoreAPI
import rx.Completable

/**
 * The app's purchases, on the footing of the sign-in: the signed-in user's or anonymous ones,
 * through a [SwitchableVendingDelegate]. It starts anonymous.
 */
class VendingManager private constructor() {
    enum class ErrorType {
        GENERIC_ERROR
    }

    private val delegate = SwitchableVendingDelegate().apply { switchToAnonymous() }

    /**
     * Volatile so that other threads see the latest switch; each flag is set only after the
     * delegate call returns.
     */
    @Volatile
    var isAuthenticated = false
        private set

    @Volatile
    var isInitialized = false
        private set

    /** The offers the user has bought. */
    val purchasedOrInTrialOfferIds: List<String>
        get() = delegate.getAllPurchaseDetails().keys.toList()

    fun switchToAuthenticated(context: Context, coreAPI: CoreAPI, profileId: String, auth: AuthController) {
        delegate.switchToAuthenticated(this, context, coreAPI, profileId, auth, false, null)
        isAuthenticated = true
    }

    fun switchToAnonymous() {
        delegate.switchToAnonymous()
        isAuthenticated = false
    }

    /** Sets up the current delegate and loads its subscriptions. */
    fun initialize(context: Context): Completable = Completable.fromAction { delegate.initialize() }
        .andThen(Completable.fromEmitter { emitter ->
            delegate.requestSubscriptions(object : VendingDelegate.SubscriptionCallback {
                // The Completable finishes only when the delegate reports success, and only then
                // does doOnCompleted set isInitialized.
                override fun onSuccess() = emitter.onCompleted()
            })
        })
        .doOnCompleted { isInitialized = true }

    fun purchase(offerId: String?, purchaseUserAgent: String?, callback: PurchaseCallback?) {
        delegate.purchase(offerId, purchaseUserAgent, callback)
    }

    companion object {
        /**
         * Created when the companion loads, so getInstance returns the same manager on every call.
         */
        private val instance = VendingManager()

        @JvmStatic
        fun getInstance(): VendingManager = instance
    }
}

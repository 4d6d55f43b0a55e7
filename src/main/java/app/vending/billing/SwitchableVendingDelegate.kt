/*
 * Forwards each VendingDelegate call unchanged to one inner delegate that can be replaced at
 * runtime, so callers can keep one reference across sign-in and sign-out. switchToAnonymous
 * installs a fresh StubVendingDelegate; switchToAuthenticated builds an
 * AuthenticatedVendingDelegate from the supplied objects. One of the two switch methods must run
 * before any forwarded call. A switch replaces the old delegate outright and carries nothing over:
 * initialize is not called on the new delegate, and trial offer details set earlier are not passed
 * on.
 */
package app.vending.billing

import android.content.Context
import app.billing.catalog.TrialOfferDetails
import com.symerex.client.auth.AuthController
import com.symerex.client.rest.CoreAPI
import com.symerex.client.vending.VendingManager
import rx.Observable
import rx.functions.Action0

/**
 * A VendingDelegate that proxies to an underlying VendingDelegate.
 *
 * The underlying delegate must be set with [switchToAnonymous] (a stub VendingDelegate whose
 * purchases always fail) or [switchToAuthenticated] (an AuthenticatedVendingDelegate) before use.
 */
class SwitchableVendingDelegate : VendingDelegate {
    /**
     * Declared lateinit, so any forwarded call made before a switch method has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var delegate: VendingDelegate

    /**
     * Every call builds a new stub; the previous delegate is no longer referenced here.
     */
    fun switchToAnonymous() {
        delegate = StubVendingDelegate()
    }

    fun switchToAuthenticated(
        manager: VendingManager,
        context: Context,
        coreAPI: CoreAPI,
        profileId: String,
        auth: AuthController,
        isPrepaid: Boolean,
        doAfterRefresh: Action0?
    ) {
        // The arguments reach the constructor in the order they were received; doAfterRefresh may
        // be null.
        delegate = AuthenticatedVendingDelegate(
            manager,
            context,
            coreAPI,
            profileId,
            auth,
            isPrepaid,
            doAfterRefresh)
    }

    override fun initialize() {
        // Only the delegate current at this moment is initialized; a delegate installed by a later
        // switch is not initialized through this class until this is called again.
        delegate.initialize()
    }

    override fun purchase(
        offerId: String?,
        purchaseUserAgent: String?,
        callback: PurchaseCallback?
    ) {
        delegate.purchase(offerId, purchaseUserAgent, callback)
    }

    override fun purchase(
        offerId: String?,
        mrcDate: String?,
        purchaseUserAgent: String?,
        callback: PurchaseCallback?
    ) {
        delegate.purchase(offerId, mrcDate, purchaseUserAgent, callback)
    }

    override fun cancel(offerId: String?, purchaseUserAgent: String?, callback: PurchaseCallback?) {
        delegate.cancel(offerId, purchaseUserAgent, callback)
    }

    override fun getPurchasedSkuId(skuIds: List<String>): String? {
        return delegate.getPurchasedSkuId(skuIds)
    }

    override fun getPrepaidSkuId(skuIds: List<String>): String? {
        return delegate.getPrepaidSkuId(skuIds)
    }

    /**
     * Typed as the read-only Map, so the stub's HashMap reaches callers only as a Map.
     */
    override fun getAllPurchaseDetails(): Map<String, PurchaseDetails> {
        return delegate.getAllPurchaseDetails()
    }

    override fun setTrialOfferDetails(trialOfferDetails: List<TrialOfferDetails>) {
        delegate.setTrialOfferDetails(trialOfferDetails)
    }

    override fun requestSubscriptions(callback: VendingDelegate.SubscriptionCallback) {
        delegate.requestSubscriptions(callback)
    }

    override fun getPurchaseDetailsObservable(): Observable<Map<String, PurchaseDetails>> {
        // Returns the stream of the delegate current at call time; existing subscribers stay on
        // that stream after a switch and do not follow the new delegate.
        return delegate.getPurchaseDetailsObservable()
    }

    override fun getPurchasedDetails(offerId: String): PurchaseDetails? {
        return delegate.getPurchasedDetails(offerId)
    }
}

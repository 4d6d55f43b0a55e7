/*
 * Holds no state and does no work: each method that answers through a callback or an observable
 * does so synchronously, before it returns. Nothing has to be called first, so the methods can be
 * used in any order.
 */
package app.vending.billing

import app.billing.catalog.TrialOfferDetails
import com.symerex.client.vending.VendingManager
import com.symerex.client.vending.error.VendingException
import rx.Observable

/**
 * VendingDelegate used while not authenticated: purchase and cancel always fail,
 * lookups return nothing and subscription requests succeed immediately.
 */
internal class StubVendingDelegate : VendingDelegate {
    override fun initialize() {
    }

    override fun getPurchasedSkuId(skuIds: List<String>): String? {
        return null
    }

    override fun getPrepaidSkuId(skuIds: List<String>): String? {
        return null
    }

    /**
     * A new empty HashMap is built on every call, so a caller that changes the returned map
     * touches nothing shared.
     */
    override fun getAllPurchaseDetails(): HashMap<String, PurchaseDetails> {
        return HashMap()
    }

    /**
     * The given details are discarded and never read back by any method here.
     */
    override fun setTrialOfferDetails(trialOfferDetails: List<TrialOfferDetails>) {
    }

    override fun purchase(
        offerId: String?,
        purchaseUserAgent: String?,
        callback: PurchaseCallback?
    ) {
        // Failure is reported only through the callback; with a null callback the call returns
        // with no visible effect.
        callback?.onFailure(VendingException(VendingManager.ErrorType.GENERIC_ERROR, ""))
    }

    override fun purchase(
        offerId: String?,
        mrcDate: String?,
        purchaseUserAgent: String?,
        callback: PurchaseCallback?
    ) {
        callback?.onFailure(VendingException(VendingManager.ErrorType.GENERIC_ERROR, ""))
    }

    override fun cancel(
        offerId: String?,
        purchaseUserAgent: String?,
        callback: PurchaseCallback?
    ) {
        callback?.onFailure(VendingException(VendingManager.ErrorType.GENERIC_ERROR, ""))
    }

    override fun requestSubscriptions(callback: VendingDelegate.SubscriptionCallback) {
        // onSuccess runs on the caller's thread before this method returns.
        callback.onSuccess()
    }

    override fun getPurchaseDetailsObservable(): Observable<Map<String, PurchaseDetails>> {
        // Observable.just gives each subscriber this single empty map and then completes, so no
        // later updates ever arrive.
        return Observable.just(HashMap())
    }

    override fun getPurchasedDetails(offerId: String): PurchaseDetails? {
        return null
    }
}

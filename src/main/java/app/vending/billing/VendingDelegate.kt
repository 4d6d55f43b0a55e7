/*
 * Contract for the purchases a delegate holds, keyed by offer id. Purchase and cancel report
 * failures through a PurchaseCallback. The SKU lookups take a list of SKU ids and return one id or
 * null. Purchase details come either as a snapshot map or as an rx Observable that emits such
 * maps.
 */
package app.vending.billing

import app.billing.catalog.TrialOfferDetails
import rx.Observable

/** The purchases of one footing (anonymous or the signed-in user's) that VendingManager works through. */
interface VendingDelegate {
    fun initialize()
    fun purchase(offerId: String?, purchaseUserAgent: String?, callback: PurchaseCallback?)
    fun purchase(offerId: String?, mrcDate: String?, purchaseUserAgent: String?, callback: PurchaseCallback?)
    fun cancel(offerId: String?, purchaseUserAgent: String?, callback: PurchaseCallback?)
    fun getPurchasedSkuId(skuIds: List<String>): String?
    fun getPrepaidSkuId(skuIds: List<String>): String?
    fun getAllPurchaseDetails(): Map<String, PurchaseDetails>
    fun setTrialOfferDetails(trialOfferDetails: List<TrialOfferDetails>)
    fun requestSubscriptions(callback: SubscriptionCallback)
    fun getPurchaseDetailsObservable(): Observable<Map<String, PurchaseDetails>>
    fun getPurchasedDetails(offerId: String): PurchaseDetails?

    interface SubscriptionCallback {
        fun onSuccess()
    }
}

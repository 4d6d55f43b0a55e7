/*
 * Billing stand-in: the signed-in user's purchases, which the operator's billing service holds.
 * Replaces: the signed-in VendingDelegate and the billing service behind it, which are not rebuilt.
 * It answers unpaid: nothing is bought, every purchase and cancel is refused, and a subscription
 * refresh finds none (then runs doAfterRefresh).
 */
package app.vending.billing

import android.content.Context
import app.billing.catalog.TrialOfferDetails
import com.symerex.client.auth.AuthController
import com.symerex.client.rest.CoreAPI
import com.symerex.client.vending.VendingManager
import com.symerex.client.vending.error.VendingException
import rx.Observable
import rx.functions.Action0

class AuthenticatedVendingDelegate(
    private val manager: VendingManager,
    private val context: Context,
    private val coreAPI: CoreAPI,
    private val profileId: String,
    private val auth: AuthController,
    private val isPrepaid: Boolean,
    private val doAfterRefresh: Action0?
) : VendingDelegate {

    override fun initialize() {
    }

    override fun purchase(offerId: String?, purchaseUserAgent: String?, callback: PurchaseCallback?) {
        callback?.onFailure(VendingException(VendingManager.ErrorType.GENERIC_ERROR, "not paid: $offerId"))
    }

    override fun purchase(offerId: String?, mrcDate: String?, purchaseUserAgent: String?, callback: PurchaseCallback?) {
        purchase(offerId, purchaseUserAgent, callback)
    }

    override fun cancel(offerId: String?, purchaseUserAgent: String?, callback: PurchaseCallback?) {
        callback?.onFailure(VendingException(VendingManager.ErrorType.GENERIC_ERROR, "not purchased: $offerId"))
    }

    override fun getPurchasedSkuId(skuIds: List<String>): String? = null

    override fun getPrepaidSkuId(skuIds: List<String>): String? = null

    override fun getAllPurchaseDetails(): Map<String, PurchaseDetails> = emptyMap()

    override fun setTrialOfferDetails(trialOfferDetails: List<TrialOfferDetails>) {
    }

    override fun requestSubscriptions(callback: VendingDelegate.SubscriptionCallback) {
        callback.onSuccess()
        doAfterRefresh?.call()
    }

    override fun getPurchaseDetailsObservable(): Observable<Map<String, PurchaseDetails>> = Observable.just(emptyMap())

    override fun getPurchasedDetails(offerId: String): PurchaseDetails? = null
}

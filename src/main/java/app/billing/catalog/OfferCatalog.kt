/*
 * Declares the offer catalog contract: requestOffers takes raw offers and returns an rx
 * Completable, while the other members query trial offer details and SKU ids.
 */
package app.billing.catalog

import rx.Completable as b
internal interface OfferCatalog {
    fun requestOffers(rawOffers: List<RawOffer>?): b
    fun getOfferDetailsById(id: String?): TrialOfferDetails?
    fun checkOfferDetailsContainsSkuIds(offerDetails: TrialOfferDetails?, skuIds: List<String>?): Boolean
    fun getFreeSkuId(skuIds: List<String>?): String?
    fun getOfferDetails(): Map<String, TrialOfferDetails>
    fun getTrialOffers(): List<TrialOfferDetails>
}

/*
 * Declares a source that supplies the raw offer list as an rx Single.
 */
package app.billing.offers

import app.billing.catalog.RawOffer
import rx.Single as i
interface OffersSource {
    fun getRawOffers(): i<List<RawOffer>>
}

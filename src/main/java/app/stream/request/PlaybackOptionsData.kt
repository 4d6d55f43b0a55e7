package app.stream.request

import app.home.featured.contentOf
import com.symerex.client.connect.core.aggregator.rest.Tile
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.vending.VendingManager
import rx.Observable

/**
 * The assets of an item's shared ref from the content service, split into those the account may
 * play (no offer, or an offer it bought or is trying) and the others.
 */
open class PlaybackOptionsData(private val item: ContentData) {
    private var subscribed: List<ContentData> = emptyList()
    private var unSubscribed: List<ContentData> = emptyList()

    /** Which of the assets the options list; all of them here. */
    protected open fun isOption(asset: ContentData): Boolean = true

    fun loadData(): Observable<List<Tile>> =
        ContentRequest.api().getSharedRefAssets(item.sharedId.ifEmpty { item.id }).map { it.tiles }.doOnNext { tiles ->
            val purchased = VendingManager.getInstance().purchasedOrInTrialOfferIds
            val (covered, others) = tiles.partition { offerOf(it).let { offer -> offer == null || offer in purchased } }
            subscribed = covered.map { contentOf(it) }.filter { isOption(it) }
            unSubscribed = others.map { contentOf(it) }.filter { isOption(it) }
        }

    fun getSubscribedSharedRefAssets(): List<ContentData> = subscribed

    fun getUnSubscribedSharedRefAssets(): List<ContentData> = unSubscribed

    fun isEmpty(): Boolean = subscribed.isEmpty() && unSubscribed.isEmpty()

    private fun offerOf(tile: Tile): String? =
        tile.extended_metadata_attributes.orEmpty().firstOrNull { it.key == "offer_id" }?.value
}

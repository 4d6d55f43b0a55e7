package app.tv.client.core.base.purchase;

import app.tv.client.core.base.content.ContentItem;
import com.symerex.client.vending.VendingManager;

/**
 * Whether the account owns an item: only what the app's purchases (VendingManager, on the footing
 * of the sign-in) hold as bought or in trial.
 */
public final class PurchaseChecker {

    private PurchaseChecker() {
    }

    public static boolean isPurchased(ContentItem item) {
        return item != null && VendingManager.getInstance().getPurchasedOrInTrialOfferIds().contains(item.getOfferId());
    }
}

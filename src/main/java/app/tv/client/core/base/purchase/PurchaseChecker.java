package app.tv.client.core.base.purchase;

import app.tv.client.core.base.content.ContentItem;

/**
 * Whether the account owns an item: only what the server marks as included in the subscription.
 */
public final class PurchaseChecker {

    private PurchaseChecker() {
    }

    public static boolean isPurchased(ContentItem item) {
        return item != null && item.isEntitled();
    }
}

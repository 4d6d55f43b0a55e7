package analytics.event;

import androidx.annotation.NonNull;

import app.analytics.model.CardDetails;

/**
 * Helper class to assist with card specific analytics event values.
 */
public class CardEvent extends CardDetails {
    /**
     * Private, so instances are created only through builder().
     */
    private CardEvent(String cardId, String cardRenderUUID, String variantId, String cardBackground ) {
        setCardId(cardId);
        setCardRenderUuid(cardRenderUUID);
        setVariantId(variantId);
        setCardBackground(cardBackground);
    }

    /**
     * Creates a card event with its card values set.
     *
     * @param cardId         the card's id
     * @param cardRenderUUID the card's render UUID
     * @param variantId      the card's variant id
     * @param cardBackground the card's background
     * @return new {@code CardEvent} instance
     */
    public static CardEvent builder(@NonNull String cardId, @NonNull String cardRenderUUID, @NonNull String variantId, String cardBackground) {
        // Unlike the other arguments, cardBackground is not marked @NonNull and is passed through
        // as given.
        return new CardEvent(cardId, cardRenderUUID, variantId, cardBackground);
    }


}

package app.analytics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Describes the SmartTile / Card element.
 */
public class CardDetails {
    @SerializedName("card_id")
    @Expose
    private String cardId;
    @SerializedName("card_background")
    @Expose
    private String cardBackground;
    @SerializedName("variant_id")
    @Expose
    private String variantId;
    /**
     * A new value is expected on each render, so it should not be reused across renders of the
     * same card.
     */
    @SerializedName("card_render_uuid")
    @Expose
    private String cardRenderUuid;

    /**
     * the URL to the image being rendered in the background for a SmartTile.
     * @return
     *     The cardBackground
     */
    public String getCardBackground() {
        return cardBackground;
    }

    /**
     * the ID assigned to a given Smart Tile / card.
     * @return
     *     The cardId
     */
    public String getCardId() {
        return cardId;
    }

    /**
     * a unique uuid sent with each render of a card / SmartTile
     * @return
     *     The cardRenderUuid
     */
    public String getCardRenderUuid() {
        return cardRenderUuid;
    }

    /**
     * an optional element to describe the variant of a given card element. Used when testing
     * Card (creative) A/B tests.
     * @return
     *     The variantId
     */
    public String getVariantId() {
        // Optional; while null it is left out of the JSON under Gson's default settings.
        return variantId;
    }

    /**
     * the URL to the image being rendered in the background for a SmartTile.
     * @param cardBackground
     *     The cardBackground
     */
    public void setCardBackground(String cardBackground) {
        this.cardBackground = cardBackground;
    }

    /**
     * the ID assigned to a given Smart Tile / card.
     * @param cardId
     *     The cardId
     */
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * a unique uuid sent with each render of a card / SmartTile
     * @param cardRenderUuid
     *     The cardRenderUuid
     */
    public void setCardRenderUuid(String cardRenderUuid) {
        this.cardRenderUuid = cardRenderUuid;
    }

    /**
     * an optional element to describe the variant of a given card element. Used when testing
     * Card (creative) A/B tests.
     * @param variantId
     *     The variantId
     */
    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    /**
     * the URL to the image being rendered in the background for a SmartTile.
     * @param cardBackground
     *     The cardBackground
     */
    public CardDetails withCardBackground(String cardBackground) {
        // Changes this instance and returns it for chaining, like the other with* methods.
        this.cardBackground = cardBackground;
        return this;
    }

    /**
     * the ID assigned to a given Smart Tile / card.
     * @param cardId
     *     The cardId
     */
    public CardDetails withCardId(String cardId) {
        this.cardId = cardId;
        return this;
    }

    /**
     * a unique uuid sent with each render of a card / SmartTile
     * @param cardRenderUuid
     *     The cardRenderUuid
     */
    public CardDetails withCardRenderUuid(String cardRenderUuid) {
        this.cardRenderUuid = cardRenderUuid;
        return this;
    }

    /**
     * an optional element to describe the variant of a given card element. Used when testing
     * Card (creative) A/B tests.
     * @param variantId
     *     The variantId
     */
    public CardDetails withVariantId(String variantId) {
        this.variantId = variantId;
        return this;
    }

}

/*
 * Extends CampaignPageView with one exposed CardDetails under card_identity, settable by the
 * setter or by a with-method that returns this.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.analytics.model.CardDetails;
import app.analytics.model.CampaignPageView;

public class CardReference extends CampaignPageView {

    /**
     * Serialized as a nested JSON object, not as a plain identifier string.
     */
    @Expose
    @SerializedName("card_identity")
    private CardDetails cardIdentity;


    public CardDetails getCardIdentity() {
        return cardIdentity;
    }

    public void setCardIdentity(CardDetails cardIdentity) {
        this.cardIdentity = cardIdentity;
    }

    public CardReference withCardIdentity(CardDetails cardIdentity) {
        this.cardIdentity = cardIdentity;
        return this;
    }

}

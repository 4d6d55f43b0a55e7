/*
 * Pairs a page identity with a card identity as a JSON component without a duration. The two with
 * methods return this, so both identities can be set in a single chain after the object is built.
 */
package app.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.analytics.model.CardDetails;
import app.analytics.model.PageDetails;

import lombok.Getter;
import lombok.Setter;

/**
 * Class to represent linking of a page to a card.
 */
@Getter
@Setter
public class CardPageLink extends ComponentBase {

    @Expose
    @SerializedName("page_identity")
    private PageDetails pageIdentity;

    @Expose
    @SerializedName("card_identity")
    private CardDetails cardIdentity;

    public CardPageLink withCardIdentity(CardDetails cardIdentity) {
        this.cardIdentity = cardIdentity;
        return this;
    }

    public CardPageLink withPageIdentity(PageDetails pageIdentity) {
        this.pageIdentity = pageIdentity;
        return this;
    }
}

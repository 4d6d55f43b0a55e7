/*
 * Extends CampaignPageView with a CardDetails under card_identity and two strings keyed
 * page_destination and url_destination. ControlElement builds on this class, so ControlElement and
 * its subclasses inherit these three keys.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.analytics.model.CardDetails;
import app.analytics.model.CampaignPageView;

public class CardDestination extends CampaignPageView {

    @Expose
    @SerializedName("card_identity")
    private CardDetails cardIdentity;

    /**
     * The two destinations are stored independently; nothing here checks that exactly one of them
     * is set.
     */
    @Expose
    @SerializedName("page_destination")
    private String pageDestination;

    @Expose
    @SerializedName("url_destination")
    private String urlDestination;


    public CardDetails getCardIdentity() {
        return cardIdentity;
    }

    public String getPageDestination() {
        return pageDestination;
    }

    public String getUrlDestination() {
        return urlDestination;
    }

    public void setCardIdentity(CardDetails cardIdentity) {
        this.cardIdentity = cardIdentity;
    }

    public void setPageDestination(String pageDestination) {
        this.pageDestination = pageDestination;
    }

    public void setUrlDestination(String urlDestination) {
        this.urlDestination = urlDestination;
    }

    /**
     * Returns CardDestination, so in a subclass chain call the subclass's own with-methods first.
     * After this call, only CardDestination's methods remain visible without a cast.
     */
    public CardDestination withCardIdentity(CardDetails cardIdentity) {
        this.cardIdentity = cardIdentity;
        return this;
    }

    public CardDestination withPageDestination(String pageDestination) {
        this.pageDestination = pageDestination;
        return this;
    }

    public CardDestination withUrlDestination(String urlDestination) {
        this.urlDestination = urlDestination;
        return this;
    }

}

/*
 * Extends CampaignDetails with the same five exposed fields and JSON keys as BubbleLink. The two
 * classes share no type beyond CampaignDetails, so code that takes one cannot be given the other.
 * Each field gets a getter, a void setter, and a with-method that assigns the value and returns
 * this for chaining.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.analytics.model.CardDetails;
import app.analytics.model.ChatConversation;
import app.analytics.model.CampaignDetails;
import app.analytics.model.NameValuePair;

public class BubbleNavigation extends CampaignDetails {

    /**
     * Serialized as a nested JSON object under bubble_identity, built from ChatConversation's
     * fields.
     */
    @Expose
    @SerializedName("bubble_identity")
    private ChatConversation bubbleIdentity;

    @Expose
    @SerializedName("card_identity")
    private CardDetails cardIdentity;

    @Expose
    @SerializedName("page_destination")
    private String pageDestination;

    @Expose
    @SerializedName("url_destination")
    private String urlDestination;

    /**
     * Null until set. With default Gson settings a null list is omitted rather than written as
     * null, while an empty list is written as [].
     */
    @Expose
    @SerializedName("bubble_data")
    private List<NameValuePair> bubbleData = null;


    public List<NameValuePair> getBubbleData() {
        return bubbleData;
    }

    public ChatConversation getBubbleIdentity() {
        return bubbleIdentity;
    }

    public CardDetails getCardIdentity() {
        return cardIdentity;
    }

    public String getPageDestination() {
        return pageDestination;
    }

    public String getUrlDestination() {
        return urlDestination;
    }

    public void setBubbleData(List<NameValuePair> bubbleData) {
        this.bubbleData = bubbleData;
    }

    public void setBubbleIdentity(ChatConversation bubbleIdentity) {
        this.bubbleIdentity = bubbleIdentity;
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
     * Stores the caller's list itself, not a copy, so later edits to that list change this
     * object's output.
     */
    public BubbleNavigation withBubbleData(List<NameValuePair> bubbleData) {
        this.bubbleData = bubbleData;
        return this;
    }

    public BubbleNavigation withBubbleIdentity(ChatConversation bubbleIdentity) {
        this.bubbleIdentity = bubbleIdentity;
        return this;
    }

    public BubbleNavigation withCardIdentity(CardDetails cardIdentity) {
        this.cardIdentity = cardIdentity;
        return this;
    }

    /**
     * Returns BubbleNavigation rather than a supertype, so further with-calls of this class stay
     * available in the chain.
     */
    public BubbleNavigation withPageDestination(String pageDestination) {
        this.pageDestination = pageDestination;
        return this;
    }

    public BubbleNavigation withUrlDestination(String urlDestination) {
        this.urlDestination = urlDestination;
        return this;
    }

}

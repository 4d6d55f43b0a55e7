/*
 * Extends CampaignDetails with five exposed fields under snake_case keys: a nested
 * ChatConversation and a nested CardDetails, two destination strings, and a NameValuePair list.
 * Each field has a getter, a void setter and a with-method that assigns the value and returns
 * this, so an instance can be built in one chained expression. SerializedName alone fixes the JSON
 * names, and the order of the declarations has no effect on them.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.analytics.model.CardDetails;
import app.analytics.model.ChatConversation;
import app.analytics.model.CampaignDetails;
import app.analytics.model.NameValuePair;

public class BubbleLink extends CampaignDetails {

    /**
     * Serialized as a nested JSON object built from ChatConversation's own fields, not as a
     * string.
     */
    @Expose
    @SerializedName("bubble_identity")
    private ChatConversation bubbleIdentity;

    @Expose
    @SerializedName("card_identity")
    private CardDetails cardIdentity;

    /**
     * The page and url destinations are stored independently; nothing here requires one of them or
     * forbids setting both.
     */
    @Expose
    @SerializedName("page_destination")
    private String pageDestination;

    @Expose
    @SerializedName("url_destination")
    private String urlDestination;

    /**
     * The explicit null matches the default. A list that is never set stays null, and Gson omits
     * null fields unless the builder enables serializeNulls.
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
     * Keeps the caller's list reference, so adding to that list afterwards also changes what this
     * object serializes.
     */
    public BubbleLink withBubbleData(List<NameValuePair> bubbleData) {
        this.bubbleData = bubbleData;
        return this;
    }

    public BubbleLink withBubbleIdentity(ChatConversation bubbleIdentity) {
        this.bubbleIdentity = bubbleIdentity;
        return this;
    }

    public BubbleLink withCardIdentity(CardDetails cardIdentity) {
        this.cardIdentity = cardIdentity;
        return this;
    }

    public BubbleLink withPageDestination(String pageDestination) {
        this.pageDestination = pageDestination;
        return this;
    }

    public BubbleLink withUrlDestination(String urlDestination) {
        this.urlDestination = urlDestination;
        return this;
    }

}

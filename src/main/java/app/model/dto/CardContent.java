/*
 * Extends CampaignDetails with a CardDetails, a ChatConversation and a NameValuePair list, keyed
 * card_identity, bubble_identity and bubble_data. Unlike BubbleLink it has no destination fields.
 * Each field has a getter, a void setter and a with-method that returns this.
 */
package app.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.analytics.model.CardDetails;
import app.analytics.model.ChatConversation;
import app.analytics.model.CampaignDetails;
import app.analytics.model.NameValuePair;

public class CardContent extends CampaignDetails {

    @Expose
    @SerializedName("card_identity")
    private CardDetails cardIdentity;

    @Expose
    @SerializedName("bubble_identity")
    private ChatConversation bubbleIdentity;

    /**
     * Null until set. Default Gson output omits it, while an empty list serializes as [].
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

    public void setBubbleData(List<NameValuePair> bubbleData) {
        this.bubbleData = bubbleData;
    }

    public void setBubbleIdentity(ChatConversation bubbleIdentity) {
        this.bubbleIdentity = bubbleIdentity;
    }

    public void setCardIdentity(CardDetails cardIdentity) {
        this.cardIdentity = cardIdentity;
    }

    /**
     * The list is stored by reference, so the caller must not go on modifying it if this object's
     * output should stay fixed.
     */
    public CardContent withBubbleData(List<NameValuePair> bubbleData) {
        this.bubbleData = bubbleData;
        return this;
    }

    public CardContent withBubbleIdentity(ChatConversation bubbleIdentity) {
        this.bubbleIdentity = bubbleIdentity;
        return this;
    }

    public CardContent withCardIdentity(CardDetails cardIdentity) {
        this.cardIdentity = cardIdentity;
        return this;
    }

}

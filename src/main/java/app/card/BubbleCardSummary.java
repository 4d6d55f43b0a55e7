/*
 * Holds the same card, conversation and name-value fields as BubbleCardPayload, but extends
 * DurationComponent, so its JSON also carries a duration. Fields are set through chained with
 * methods that each return this.
 */
package app.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.analytics.model.CardDetails;
import app.analytics.model.ChatConversation;
import app.analytics.model.NameValuePair;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Class to represent the details about a chat bubble.
 */
@Getter
@Setter
public class BubbleCardSummary extends DurationComponent {

    @Expose
    @SerializedName("card_identity")
    private CardDetails cardIdentity;

    @Expose
    @SerializedName("bubble_identity")
    private ChatConversation bubbleIdentity;

    @Expose
    @SerializedName("bubble_data")
    private List<NameValuePair> bubbleData = null;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up
     * when the object is serialized.
     */
    public BubbleCardSummary withBubbleData(List<NameValuePair> bubbleData) {
        this.bubbleData = bubbleData;
        return this;
    }

    public BubbleCardSummary withBubbleIdentity(ChatConversation bubbleIdentity) {
        this.bubbleIdentity = bubbleIdentity;
        return this;
    }

    public BubbleCardSummary withCardIdentity(CardDetails cardIdentity) {
        this.cardIdentity = cardIdentity;
        return this;
    }
}
